package com.brisaria.base.model;

/**
 * 加入房间返回类
 */
public class ForumJoinRoomResponse {
    /**
     * Defaults to false until set; info is a separate field and may stay null.
     */
    private boolean success;
    private ForumJoinRoomInfo info;

    public boolean isSuccess() {
        return success;
    }

    public void setIsSuccess(boolean success) {
        this.success = success;
    }

    public ForumJoinRoomInfo getInfo() {
        return info;
    }

    public void setInfo(ForumJoinRoomInfo info) {
        this.info = info;
    }
}
