/*
 * Carries the server's verdict on one uploaded part as a success flag plus a message string.
 * Neither value is checked here.
 */
package com.brisaria.church.model;

/**
 * Answer to one uploaded part of a recording.
 */
public class UploadPartDataResponse {
    private boolean success;
    private String message;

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
}
