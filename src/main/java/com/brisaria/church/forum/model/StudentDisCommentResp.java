package com.brisaria.church.forum.model;

import java.util.List;

/**
 * These overrides only re-read or re-write fields inherited from Comment, so those fields
 * must stay visible to this subclass. childComment is the only state this class adds.
 */
public class StudentDisCommentResp extends Comment {
    /**
     * The element type is Comment, not this class.
     */
    private List<Comment> childComment;

    @Override
    public void setStudent(ForumStudent student) {
        this.student = student;
    }

    @Override
    public long getqCommentId() {
        return qCommentId;
    }

    @Override
    public void setqCommentId(long qCommentId) {
        this.qCommentId = qCommentId;
    }

    @Override
    public int getLikeNum() {
        return likeNum;
    }

    @Override
    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    @Override
    public boolean isHaveLiked() {
        return haveLiked;
    }

    @Override
    public void setHaveLiked(boolean haveLiked) {
        this.haveLiked = haveLiked;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public String getContent() {
        return this.content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public List<ForumFile> getFiles() {
        return this.files;
    }

    @Override
    public void setFiles(List<ForumFile> files) {
        this.files = files;
    }

    public List<Comment> getChildComment() {
        return childComment;
    }

    public void setChildComment(List<Comment> childComment) {
        this.childComment = childComment;
    }
}
