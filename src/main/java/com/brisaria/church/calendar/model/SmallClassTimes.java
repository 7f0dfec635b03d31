/*
 * A bean for one bookable individual slot that carries each moment twice: as display text
 * (lessonDate, startTime, endTime) and as milliseconds (dateLong, startLong). Nothing here keeps
 * the two forms in step, so code that changes one form must change the other as well.
 */
package com.brisaria.church.calendar.model;

/**
 * One individual (small class) slot of a teacher. dateLong and startLong are in milliseconds; teachingWay is the name of a TeachingWay once reserved; teachingOption 2 allows face-to-face teaching.
 */
public class SmallClassTimes {
    private long individualId;
    private String lessonDate;
    /**
     * Sorting or comparing slots should use these millisecond values, because the text fields have
     * no format fixed in this class.
     */
    private long dateLong;
    private String startTime;
    private String endTime;
    private long startLong;
    /**
     * The reserved flag and teachingWay are separate fields; setting reserved to false does not
     * clear a teachingWay already stored.
     */
    private boolean reserved;
    private String teachingWay;
    /**
     * Only the value 2 has a stated meaning; any other value is stored unchanged.
     */
    private int teachingOption;

    public long getIndividualId() {
        return individualId;
    }

    public void setIndividualId(long individualId) {
        this.individualId = individualId;
    }

    public String getLessonDate() {
        return lessonDate;
    }

    public void setLessonDate(String lessonDate) {
        this.lessonDate = lessonDate;
    }

    public long getDateLong() {
        return dateLong;
    }

    public void setDateLong(long dateLong) {
        this.dateLong = dateLong;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public long getStartLong() {
        return startLong;
    }

    public void setStartLong(long startLong) {
        this.startLong = startLong;
    }

    public boolean isReserved() {
        return reserved;
    }

    public void setReserved(boolean reserved) {
        this.reserved = reserved;
    }

    public String getTeachingWay() {
        return teachingWay;
    }

    public void setTeachingWay(String teachingWay) {
        this.teachingWay = teachingWay;
    }

    public int getTeachingOption() {
        return teachingOption;
    }

    public void setTeachingOption(int teachingOption) {
        this.teachingOption = teachingOption;
    }
}
