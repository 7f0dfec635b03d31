package com.brisaria.church.forum.model;

/**
 * Reply to adding or removing a collection (favourite) of a topic.
 */
public class ClickCollectResponse {

    private long qTopicId;
    private boolean success;

    public long getqTopicId() {
        return qTopicId;
    }

    public void setqTopicId(long qTopicId) {
        this.qTopicId = qTopicId;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
