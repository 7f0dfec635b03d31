package com.brisaria.church.forum.model;

/**
 * 加入房间返回类
 */
public class JoinRoomResponse {
    /**
     * Defaults to false until set; info is a separate field and may stay null.
     */
    private boolean success;
    private JoinRoomInfo info;

    public boolean isSuccess() {
        return success;
    }

    public void setIsSuccess(boolean success) {
        this.success = success;
    }

    public JoinRoomInfo getInfo() {
        return info;
    }

    public void setInfo(JoinRoomInfo info) {
        this.info = info;
    }
}
