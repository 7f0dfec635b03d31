package com.brisaria.church.pcenter.model;

/**
 * Reply to a withdrawal request: whether it was accepted, and the server's message.
 */
public class WithDrawResponse {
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
