/*
 * Records a student's warm-up progress (record id, last day practised, current run of days and
 * total days) and links it to the Warmup it belongs to, all as plain properties.
 */
package com.brisaria.church.model;

/**
 * The student's warm-up record: last day (ms), days kept in a row (duration) and days in total.
 */
public class StudentWarmup {
    private long id;
    /**
     * No method here derives duration or totalDays from this day. All three values are set
     * independently of each other.
     */
    private long lastDate;
    private int duration;
    private int totalDays;
    private Warmup warmup;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getLastDate() {
        return lastDate;
    }

    public void setLastDate(long lastDate) {
        this.lastDate = lastDate;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getTotalDays() {
        return totalDays;
    }

    public void setTotalDays(int totalDays) {
        this.totalDays = totalDays;
    }

    public Warmup getWarmup() {
        return warmup;
    }

    public void setWarmup(Warmup warmup) {
        this.warmup = warmup;
    }
}
