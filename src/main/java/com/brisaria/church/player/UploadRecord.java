/*
 * Holds one recording's upload bookkeeping: the local and encrypted file paths, the user, the
 * exercise, the creation time, a remote upload id and the number of bytes already uploaded. The
 * two constructors differ only in whether the local id is supplied. Neither one sets uploadedSize,
 * which stays 0 until setUploadedSize.
 */
package com.brisaria.church.player;

public class UploadRecord {
    /**
     * Local id; it stays 0 when the seven-argument constructor is used, until setId is called.
     */
    private long id;
    private long uploadedId;
    private int uploadedSize; // 已上传的尺寸，bytes
    private long userId; // 用户ID
    private String recordPath; // 录音路径
    private String encryptPath; // 加密后的录音路径
    private long createTime; // 录音时间
    private long exerciseId; // 练习题ID
    private String exerciseName; // 练习题名称

    /**
     * Sets every field except id and uploadedSize, which keep their default of 0.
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
     * Sets every field except uploadedSize, which stays 0.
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

    /**
     * Being an int, the count cannot exceed Integer.MAX_VALUE bytes, about 2 GB.
     */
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
