/*
 * Describes one group lesson date: the lesson id, banJiName, the date as text, the weekday as text
 * and the date as a long. It also holds a list of LittleLessonTimes entries under that date.
 * lessonDate and dateLong are stored separately, and neither is derived from the other here.
 */
package com.brisaria.church.calendar.model;

import java.util.List;

public class OneBigClassTimes {

    private long groupLessonId;
    private String banJiName;
    private String lessonDate;
    private String dayOfWeek;
    private long dateLong;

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

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public List<LittleLessonTimes> getLittleLessonTimes() {
        return littleLessonTimes;
    }

    public void setLittleLessonTimes(List<LittleLessonTimes> littleLessonTimes) {
        this.littleLessonTimes = littleLessonTimes;
    }

    /**
     * The list stays null until setLittleLessonTimes is called. Both the getter and the setter
     * pass the same list reference through.
     */
    private List<LittleLessonTimes> littleLessonTimes;

}
