/*
 * Describes one submission of an assignment: when it was made, its submission number, score and
 * ReviewResult, the recorded Audio and whether the student has read it. Every member is a plain
 * accessor.
 */
package com.brisaria.church.model;

import com.brisaria.church.constant.ReviewResult;

/**
 * One submission of an assignment with its review result and recorded audio.
 */
public class SubAssignment {
    private long id;
    private long createTime;
    /**
     * This is the submission's ordinal. The personal center renders it as 第N次提交, so a period of 3
     * shows as 第3次提交.
     */
    private int period;
    private double score;
    private ReviewResult status;
    /**
     * LocalSubAssignmentLoader overwrites this with the cached Audio when the store holds one
     * under this submission's id.
     */
    private Audio audio;
    private boolean hasRead;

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

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public ReviewResult getStatus() {
        return status;
    }

    public void setStatus(ReviewResult status) {
        this.status = status;
    }

    public Audio getAudio() {
        return audio;
    }

    public void setAudio(Audio audio) {
        this.audio = audio;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }
}
