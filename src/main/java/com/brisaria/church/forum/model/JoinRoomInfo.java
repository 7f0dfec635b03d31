package com.brisaria.church.forum.model;

public class JoinRoomInfo {
    private long userId;
    /**
     * Held as a String here, while the other forum models keep qTopicId as a long.
     */
    private String qTopicId;
    private String userTp;

    public String getqTopicId() {
        return qTopicId;
    }

    public void setqTopicId(String qTopicId) {
        this.qTopicId = qTopicId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserTp() {
        return userTp;
    }

    public void setUserTp(String userTp) {
        this.userTp = userTp;
    }
}
