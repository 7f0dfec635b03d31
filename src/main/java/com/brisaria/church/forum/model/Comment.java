package com.brisaria.church.forum.model;

import java.util.List;

/**
 * A student comment on a topic. parentId is null for a top-level comment and holds the top-level
 * comment's id for a reply to it. createTime, haveLiked and likeNum are read directly by the
 * detail screen when it copies a comment into its list type.
 */
public class Comment {

    protected long qCommentId;
    protected Long parentId;
    protected ForumStudent student;
    protected String content;
    public long createTime;
    protected List<ForumFile> files;
    public boolean haveLiked;
    public int likeNum;

    public long getqCommentId() {
        return qCommentId;
    }

    public void setqCommentId(long qCommentId) {
        this.qCommentId = qCommentId;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public ForumStudent getStudent() {
        return student;
    }

    public void setStudent(ForumStudent student) {
        this.student = student;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public List<ForumFile> getFiles() {
        return files;
    }

    public void setFiles(List<ForumFile> files) {
        this.files = files;
    }

    public boolean isHaveLiked() {
        return haveLiked;
    }

    public void setHaveLiked(boolean haveLiked) {
        this.haveLiked = haveLiked;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }
}
