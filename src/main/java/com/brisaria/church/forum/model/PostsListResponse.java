/*
 * Describes one post of a list: its counts, title, creation time, flags for attached links, images
 * and audio, and the student and teacher shown with it. Equality and hash code rest on qTopicId
 * alone, so two instances with the same id count as one in a HashSet or List.contains even when
 * their other fields differ.
 */
package com.brisaria.church.forum.model;

/**
 * 帖子列表返回类
 */
public class PostsListResponse {
    private long qTopicId;
    private int likeNum;
    private int collectNum;
    private int totalPost;
    private String title;
    private long createTime;
    private boolean haveLink;
    private boolean haveImage;
    private boolean haveAudio;
    private ForumStudent student;
    private ForumTeacher replyTeacher;

    public long getqTopicId() {
        return qTopicId;
    }

    public void setqTopicId(long qTopicId) {
        this.qTopicId = qTopicId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isHaveAudio() {
        return haveAudio;
    }

    public void setHaveAudio(boolean haveAudio) {
        this.haveAudio = haveAudio;
    }

    public boolean isHaveImage() {
        return haveImage;
    }

    public void setHaveImage(boolean haveImage) {
        this.haveImage = haveImage;
    }

    public boolean isHaveLink() {
        return haveLink;
    }

    public void setHaveLink(boolean haveLink) {
        this.haveLink = haveLink;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public int getTotalPost() {
        return totalPost;
    }

    public void setTotalPost(int totalPost) {
        this.totalPost = totalPost;
    }

    public ForumStudent getStudent() {
        return student;
    }

    public void setStudent(ForumStudent student) {
        this.student = student;
    }

    public ForumTeacher getReplyTeacher() {
        return replyTeacher;
    }

    public void setReplyTeacher(ForumTeacher replyTeacher) {
        this.replyTeacher = replyTeacher;
    }

    /**
     * Because getClass() is compared rather than instanceof, a subclass instance never equals a
     * PostsListResponse with the same id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PostsListResponse response = (PostsListResponse) o;
        // The hash depends on this same id, so change qTopicId only while the object is outside
        // any hash-based collection.
        return qTopicId == response.qTopicId;
    }

    @Override
    public int hashCode() {
        // XORs the high and low 32 bits of the id, as Long.hashCode does: id 5 gives 5, and id
        // 4294967297 has 1 in both halves, which gives 0.
        return (int) (qTopicId ^ (qTopicId >>> 32));
    }
}
