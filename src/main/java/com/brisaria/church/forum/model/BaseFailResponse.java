package com.brisaria.church.forum.model;

/**
 * A failure reply from the forum server: success false and a message in info.
 */
public class BaseFailResponse {

    private boolean success;
    private String info;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
