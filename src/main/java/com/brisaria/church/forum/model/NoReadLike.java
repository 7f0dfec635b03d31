/*
 * Records one unread like as flat values: the topic id, the liked post's id and its postTp text,
 * the liker's name and the time, each set through its own setter with no checks.
 */
package com.brisaria.church.forum.model;

/**
 * An unread like: who liked which post of the user, and when.
 */
public class NoReadLike {

    private long qTopicId;
    private long postId;
    private String postTp;
    /**
     * Only a name string, unlike NoReadComment, which carries the full ForumStudent.
     */
    private String studentName;
    private long createTime;

    public long getqTopicId() {
        return qTopicId;
    }

    public void setqTopicId(long qTopicId) {
        this.qTopicId = qTopicId;
    }

    public long getPostId() {
        return postId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public String getPostTp() {
        return postTp;
    }

    public void setPostTp(String postTp) {
        this.postTp = postTp;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
