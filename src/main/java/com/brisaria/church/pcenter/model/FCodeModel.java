package com.brisaria.church.pcenter.model;

/**
 * Reply to the own F-code request: on success the message holds the F-code.
 */
public class FCodeModel {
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
