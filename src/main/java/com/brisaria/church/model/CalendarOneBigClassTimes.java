/*
 * Describes one group lesson: its id, class name, date held both as a String and as a long,
 * weekday text, and a list of individual-lesson time slots. Every value is set separately through
 * setters, so nothing here keeps the two date forms or the weekday in agreement.
 */
package com.brisaria.church.model;

import com.brisaria.church.calendar.model.LittleLessonTimes;

import java.util.List;

public class CalendarOneBigClassTimes {

	// 大课id
	private long groupLessonId;

	// 班级名字
	private String banJiName;

	// 上课日期时间
	private String lessonDate;

	// 小课的时间列表
	private List<LittleLessonTimes> littleLessonTimes;

	// 上课日期时间
	private long dateLong;

	// 星期几
	private String dayOfWeek;

	/**
	 * Independent of lessonDate; changing one does not change the other.
	 */
	public long getDateLong() {
		return dateLong;
	}

	public void setDateLong(long dateLong) {
		this.dateLong = dateLong;
	}

	public long getGroupLessonId() {
		return groupLessonId;
	}

	public void setGroupLessonId(long groupLessonId) {
		this.groupLessonId = groupLessonId;
	}

	public String getBanJiName() {
		return banJiName;
	}

	public void setBanJiName(String banJiName) {
		this.banJiName = banJiName;
	}

	public String getLessonDate() {
		return lessonDate;
	}

	public void setLessonDate(String lessonDate) {
		this.lessonDate = lessonDate;
	}

	/**
	 * A plain String and not the Week enum; no conversion or check is done.
	 */
	public String getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(String dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	/**
	 * Returns the stored list reference, not a copy; null until set.
	 */
	public List<LittleLessonTimes> getLittleLessonTimes() {
		return littleLessonTimes;
	}

	public void setLittleLessonTimes(List<LittleLessonTimes> littleLessonTimes) {
		this.littleLessonTimes = littleLessonTimes;
	}

}
