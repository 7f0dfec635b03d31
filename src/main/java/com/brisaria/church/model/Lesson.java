/*
 * Holds a lesson's id, name, creation time, period, target audio details, description, full title
 * and tryOut flag, and orders lessons by period the same way Chapter does.
 */
package com.brisaria.church.model;

/**
 * A lesson of a chapter with its target audio. Lessons sort by period.
 */
public class Lesson implements Comparable<Lesson> {
    private long id;
    private String name;
    private long createTime;
    private int period;
    /**
     * targetAudioUrl, targetDuration and targetAudioSize are set one by one; nothing here keeps
     * the three describing the same file.
     */
    private String targetAudioUrl;
    /**
     * Text, like Audio's duration, so it has to be parsed before use in arithmetic.
     */
    private String targetDuration;
    private long targetAudioSize;
    private String description;
    private String fullTitle;
    /**
     * A primitive, so it is false unless set.
     */
    private boolean tryOut;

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

    public String getTargetAudioUrl() {
        return targetAudioUrl;
    }

    public void setTargetAudioUrl(String targetAudioUrl) {
        this.targetAudioUrl = targetAudioUrl;
    }

    public String getTargetDuration() {
        return targetDuration;
    }

    public void setTargetDuration(String targetDuration) {
        this.targetDuration = targetDuration;
    }

    public long getTargetAudioSize() {
        return targetAudioSize;
    }

    public void setTargetAudioSize(long targetAudioSize) {
        this.targetAudioSize = targetAudioSize;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFullTitle() {
        return fullTitle;
    }

    public void setFullTitle(String fullTitle) {
        this.fullTitle = fullTitle;
    }

    public boolean isTryOut() {
        return tryOut;
    }

    public void setTryOut(boolean tryOut) {
        this.tryOut = tryOut;
    }

    /**
     * Ignores every field but period; for example, 7 against 2 gives 1. Lessons of equal period
     * compare 0, and Collections.sort, being stable, keeps them in their earlier order.
     */
    @Override
    public int compareTo(Lesson another) {
        return period < another.period ? -1 : (period == another.period ? 0 : 1);
    }
}
