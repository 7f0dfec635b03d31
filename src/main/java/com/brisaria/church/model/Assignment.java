/*
 * Plain holder for one assignment's id, creation time and two statistics, each read and written
 * through a matching getter and setter without checks.
 */
package com.brisaria.church.model;

/**
 * An assignment of the student with its submission count and average score.
 */
public class Assignment {
    private long id;
    private long createTime;
    /**
     * An int, so the average is a whole number; both statistics read 0 when never set.
     */
    private int averageScore;
    private int submitTimes;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getAverageScore() {
        return averageScore;
    }

    public void setAverageScore(int averageScore) {
        this.averageScore = averageScore;
    }

    public int getSubmitTimes() {
        return submitTimes;
    }

    public void setSubmitTimes(int submitTimes) {
        this.submitTimes = submitTimes;
    }
}
