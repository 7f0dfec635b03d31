/*
 * Holds the result of an upload-right check: a success flag, a message and an upload id.
 */
package com.brisaria.church.model;

/**
 * Answer to the upload-right check: on success the id to upload under.
 */
public class CheckUploadRightResponse {
    private boolean success;
    private String message;
    /**
     * A primitive that reads 0 when unset; use it only after isSuccess returns true.
     */
    private long uploadId;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getUploadId() {
        return uploadId;
    }

    public void setUploadId(long uploadId) {
        this.uploadId = uploadId;
    }
}
