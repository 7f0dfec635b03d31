/*
 * Carries the user, upload and exercise ids, all set by the constructor and each replaceable
 * through its setter. It has no behaviour beyond field access.
 */
package com.brisaria.church.player;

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
