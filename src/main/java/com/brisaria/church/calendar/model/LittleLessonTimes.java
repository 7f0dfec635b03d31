package com.brisaria.church.calendar.model;

/**
 * One time slot (start-end, as display texts) of a group lesson day.
 */
public class LittleLessonTimes {
    private String startTime;
    private String endTime;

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
}
