package com.brisaria.base.model;

import com.brisaria.church.forum.model.ForumFile;

import com.brisaria.church.forum.model.ForumTeacher;

import com.brisaria.church.forum.model.ForumStudent;

import java.util.List;

/**
 * 未读消息中的老师讨论返回类
 */
public class ForumNoReadConversation {
    /**
     * Read and written through getQtopicid and setQtopicid, whose spelling differs from this field
     * name.
     */
    private long qTopicId;
    private long createTime;
    private String userTp;
    private ForumStudent student;
    private ForumTeacher teacher;
    /**
     * A primitive, so it is 0 when it was never set, while student and teacher stay null.
     */
    private long experienceId;
    private String content;
    private List<ForumFile> files;
    /**
     * Exposed as getPlayListIds and setPlayListIds although the field is playLists, so code that
     * goes through accessors sees the name playListIds.
     */
    private List<TagPlaylistIds> playLists;
    /**
     * The id lists may be null when never set, so callers check them before iterating.
     */
    private List<Long> warmupIds;
    private List<Long> exerciseIds;

    public long getExperienceId() {
        return experienceId;
    }

    public void setExperienceId(long experienceId) {
        this.experienceId = experienceId;
    }

    public ForumTeacher getTeacher() {
        return teacher;
    }

    public void setTeacher(ForumTeacher teacher) {
        this.teacher = teacher;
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

    public long getQtopicid() {
        return qTopicId;
    }

    public void setQtopicid(long qTopicId) {
        this.qTopicId = qTopicId;
    }

    public String getUserTp() {
        return userTp;
    }

    public void setUserTp(String userTp) {
        this.userTp = userTp;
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

    public void setFiles(ForumFile files) {
        this.files = (List<ForumFile>) files;
    }

    public void setFiles(List<ForumFile> files) {
        this.files = files;
    }

    public List<Long> getExerciseIds() {
        return exerciseIds;
    }

    public void setExerciseIds(List<Long> exerciseIds) {
        this.exerciseIds = exerciseIds;
    }

    public List<TagPlaylistIds> getPlayListIds() {
        return playLists;
    }

    public void setPlayListIds(List<TagPlaylistIds> playLists) {
        this.playLists = playLists;
    }

    public List<Long> getWarmupIds() {
        return warmupIds;
    }

    public void setWarmupIds(List<Long> warmupIds) {
        this.warmupIds = warmupIds;
    }
}
