/*
 * Holds one reminder entry: name, int type, start time and room as text, and a long id. Start time
 * is a String, so any parsing or ordering is left to the caller.
 */
package com.brisaria.church.model;

public class CalendarWithinTwentyHoursClass {

	// 班级或小课名字
	private String nName;

	// 类型：班级或小课
	private int noticeType;

	// 上课时间
	private String startTime;

	// 上课地点
	private String classRoom;

	// 班级(或小课)id
	private long nId;

	/**
	 * The accessor name keeps the field's lowercase n prefix.
	 */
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

	/**
	 * Any int is stored as is; no allowed values are checked here.
	 */
	public void setNoticeType(int noticeType) {
		this.noticeType = noticeType;
	}

}
