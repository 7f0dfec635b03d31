/*
 * Tracks one upload entry: its own id, uploadedId, uploadedSize, the owning userId, the recordPath
 * and encryptPath strings, a creation time, and the exercise id and name it belongs to. Two
 * constructors fill the same fields. The shorter one leaves id at 0 and the longer one sets it.
 * Neither sets uploadedSize, which stays 0 until setUploadedSize is called.
 */
package com.brisaria.church.model;

public class UploadRecord {

    /**
     * Left at 0 by the seven-argument constructor; only the eight-argument constructor or setId
     * gives it a value.
     */
    private long id;
    private long uploadedId;
    /**
     * An int, so it can hold no value above 2,147,483,647, unlike the long fields beside it.
     */
    private int uploadedSize;
    private long userId;
    private String recordPath;
    private String encryptPath;

    private long createTime;

    private long exerciseId;
    private String exerciseName;

    /**
     * Builds a record with no id: id and uploadedSize both start at 0, and every other field is
     * copied from the arguments.
     */
    public UploadRecord(long uploadedId, long userId, String recordPath, String encryptPath, long createTime, long exerciseId, String exerciseName) {
        this.uploadedId = uploadedId;
        this.userId = userId;
        this.recordPath = recordPath;
        this.encryptPath = encryptPath;
        this.createTime = createTime;
        this.exerciseId = exerciseId;
        this.exerciseName = exerciseName;
    }

    /**
     * Same as the constructor above, except that it also takes the id.
     */
    public UploadRecord(long id, long uploadedId, long userId, String recordPath, String encryptPath, long createTime, long exerciseId, String exerciseName) {
        this.id = id;
        this.uploadedId = uploadedId;
        this.userId = userId;
        this.recordPath = recordPath;
        this.encryptPath = encryptPath;
        this.createTime = createTime;
        this.exerciseId = exerciseId;
        this.exerciseName = exerciseName;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUploadedId() {
        return uploadedId;
    }

    public void setUploadedId(long uploadedId) {
        this.uploadedId = uploadedId;
    }

    public int getUploadedSize() {
        return uploadedSize;
    }

    public void setUploadedSize(int uploadedSize) {
        this.uploadedSize = uploadedSize;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getRecordPath() {
        return recordPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public String getEncryptPath() {
        return encryptPath;
    }

    public void setEncryptPath(String encryptPath) {
        this.encryptPath = encryptPath;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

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
}
