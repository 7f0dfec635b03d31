package com.brisaria.church.forum.model;

/**
 * Reply to createTopicReq: the new topic's id, title and author. A failure reply has none of
 * these.
 */
public class CreatePostsResponse {

    private long qTopicId;
    private String title;
    private long createTime;
    private ForumStudent student;

    public long getqTopicId() {
        return qTopicId;
    }

    public void setqTopicId(long qTopicId) {
        this.qTopicId = qTopicId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public ForumStudent getStudent() {
        return student;
    }

    public void setStudent(ForumStudent student) {
        this.student = student;
    }
}
