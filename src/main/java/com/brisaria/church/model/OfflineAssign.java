/*
 * Holds one homework exercise as plain get/set properties: its id and name, the practice time
 * required and done, the submission count and the average score. No method relates one field to
 * another, and each setter stores its argument unchanged.
 */
package com.brisaria.church.model;

/**
 * An exercise of an offline lesson's homework: required and completed practice time, submissions, average score.
 */
public class OfflineAssign {
    private long exerciseId;
    private String exerciseName;
    private int duration;
    /**
     * Kept apart from duration. No method here compares the two or caps completedDuration at
     * duration.
     */
    private int completedDuration;
    private int submitTimes;
    /**
     * Reads 0.0 until setAverageScore runs, because a primitive double field defaults to zero.
     */
    private double averageScore;

    public long getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(long exerciseId) {
        this.exerciseId = exerciseId;
    }

    public String getExerciseName() {
        return exerciseName;
    }

    public void setExerciseName(String exerciseName) {
        this.exerciseName = exerciseName;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCompletedDuration() {
        return completedDuration;
    }

    public void setCompletedDuration(int completedDuration) {
        this.completedDuration = completedDuration;
    }

    public int getSubmitTimes() {
        return submitTimes;
    }

    public void setSubmitTimes(int submitTimes) {
        this.submitTimes = submitTimes;
    }

    public double getAverageScore() {
        return averageScore;
    }

    public void setAverageScore(double averageScore) {
        this.averageScore = averageScore;
    }
}
