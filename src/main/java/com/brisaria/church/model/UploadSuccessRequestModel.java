/*
 * Holds three ids, for the user, the upload and the exercise, and carries them together as one
 * request. The constructor sets all three at once, and the setters can change each one afterwards.
 * No check is made, so zero ids are kept as given.
 */
package com.brisaria.church.model;

public class UploadSuccessRequestModel {

    private long userId;
    private long uploadId;
    private long exerciseId;

    public UploadSuccessRequestModel(long userId, long uploadId, long exerciseId) {
        this.userId = userId;
        this.uploadId = uploadId;
        this.exerciseId = exerciseId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUploadId() {
        return uploadId;
    }

    public void setUploadId(long uploadId) {
        this.uploadId = uploadId;
    }

    public long getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(long exerciseId) {
        this.exerciseId = exerciseId;
    }
}
