/*
 * Holds one unread comment for the notice list: the topic and comment ids it belongs to, the
 * ForumStudent who wrote it, when, its text and its attached files. Its accessors spell the topic
 * id getqTopicId and setqTopicId, unlike getQtopicid in NoReadConversation.
 */
package com.brisaria.church.forum.model;

import java.util.List;

/**
 * An unread comment made by another student on the user's topic or comment.
 */
public class NoReadComment {

    private long qTopicId;
    private long qCommentId;
    private ForumStudent student;
    private long createTime;
    private String content;
    /**
     * Null until setFiles is called; the list passed in is stored as given, so the caller's later
     * changes to it show here.
     */
    private List<ForumFile> files;

    public long getqTopicId() {
        return qTopicId;
    }

    public void setqTopicId(long qTopicId) {
        this.qTopicId = qTopicId;
    }

    public long getqCommentId() {
        return qCommentId;
    }

    public void setqCommentId(long qCommentId) {
        this.qCommentId = qCommentId;
    }

    public ForumStudent getStudent() {
        return student;
    }

    public void setStudent(ForumStudent student) {
        this.student = student;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<ForumFile> getFiles() {
        return files;
    }

    public void setFiles(List<ForumFile> files) {
        this.files = files;
    }
}
