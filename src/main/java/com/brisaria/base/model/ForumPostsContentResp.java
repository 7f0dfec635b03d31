package com.brisaria.base.model;

import com.brisaria.church.forum.model.ForumStudent;

import java.util.List;

/**
 * 帖子内容返回类
 */
public class ForumPostsContentResp {
    /**
     * A long here, unlike the String qTopicId in ForumJoinRoomInfo.
     */
    private long qTopicId;
    private long createTime;
    /**
     * The liked and collected flags are primitive and default to false when unset.
     */
    private boolean haveLiked;
    private ForumStudent student;
    private String title;
    private int likeNum;
    private int collectNum;
    /**
     * totalPost, teacherReplyCount and studentReplyCount are set separately. Nothing in this class
     * keeps them consistent with each other.
     */
    private int totalPost;
    private int teacherReplyCount;
    private int studentReplyCount;
    private boolean haveCollected;
    /**
     * May be null when unset, so callers check it before iterating.
     */
    private List<ForumPostsContentExtend> topicExtends;

    public ForumStudent getStudent() {
        return student;
    }

    public void setStudent(ForumStudent student) {
        this.student = student;
    }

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

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getTotalPost() {
        return totalPost;
    }

    public void setTotalPost(int totalPost) {
        this.totalPost = totalPost;
    }

    public boolean isHaveLiked() {
        return haveLiked;
    }

    public void setHaveLiked(boolean haveLiked) {
        this.haveLiked = haveLiked;
    }

    public List<ForumPostsContentExtend> getTopicExtends() {
        return topicExtends;
    }

    public void setTopicExtends(List<ForumPostsContentExtend> topicExtends) {
        this.topicExtends = topicExtends;
    }

    public int getTeacherReplyCount() {
        return teacherReplyCount;
    }

    public void setTeacherReplyCount(int teacherReplyCount) {
        this.teacherReplyCount = teacherReplyCount;
    }

    public boolean isHaveCollected() {
        return haveCollected;
    }

    public void setHaveCollected(boolean haveCollected) {
        this.haveCollected = haveCollected;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public int getStudentReplyCount() {
        return studentReplyCount;
    }

    public void setStudentReplyCount(int studentReplyCount) {
        this.studentReplyCount = studentReplyCount;
    }
}
