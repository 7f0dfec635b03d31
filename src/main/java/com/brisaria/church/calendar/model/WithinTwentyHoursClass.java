/*
 * Describes one class entry for a notice: its nId and nName, start time and classroom as text, and
 * an int noticeType.
 */
package com.brisaria.church.calendar.model;

public class WithinTwentyHoursClass {
    private long nId;
    private String nName;
    private String startTime;
    private String classRoom;
    /**
     * noticeType is a plain int. No values for it are defined in this class.
     */
    private int noticeType;

    public String getnName() {
        return nName;
    }

    public void setnName(String nName) {
        this.nName = nName;
    }

    public long getnId() {
        return nId;
    }

    public void setnId(long nId) {
        this.nId = nId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getClassRoom() {
        return classRoom;
    }

    public void setClassRoom(String classRoom) {
        this.classRoom = classRoom;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }
}
