/*
 * Holds a tutorial chapter's id, name, creation time and period, and orders chapters by period
 * alone.
 */
package com.brisaria.church.model;

/**
 * A chapter of a tutorial. Chapters sort by period.
 */
public class Chapter implements Comparable<Chapter> {
    private long id;
    private String name;
    private long createTime;
    private int period;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    /**
     * Compares with explicit branches rather than subtraction, so extreme periods cannot overflow;
     * for example, period 3 against 5 gives -1 and 5 against 5 gives 0, while name, id and time
     * are ignored.
     */
    @Override
    public int compareTo(Chapter another) {
        return period < another.period ? -1 : (period == another.period ? 0 : 1);
    }
}
