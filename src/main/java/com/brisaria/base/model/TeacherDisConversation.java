/*
 * Describes one teacher-discussion entry: its poster's user type, creation time, text, like count
 * and liked flag, plus attached links, files, exercise ids, tag and playlist pairs, and warm-up
 * ids. It is a plain holder with no logic. Its lists are stored and returned as given, so edits to
 * a returned list change this object, and any list may be null if never set.
 */
package com.brisaria.base.model;

import com.brisaria.church.forum.model.ForumFile;

import com.brisaria.base.constant.UserType;

import java.util.List;

/**
 * 老师讨论列表返回类
 */
public class TeacherDisConversation {
    /**
     * The boxed Long lets the id be null, which a primitive long could not represent.
     */
    private Long qConversationId;
    private int likeNum;
    private long createTime;
    private UserType userTp;
    /**
     * The boxed Boolean may be null, and unboxing it straight into a boolean then throws
     * NullPointerException, so check for null first.
     */
    private Boolean haveLiked;
    private String content;
    private List<String> linkUrls;
    private List<ForumFile> files;
    private List<Long> exerciseIds;
    /**
     * Each entry is a TagPlaylistIds pair holding a tag id and a playlist id.
     */
    private List<TagPlaylistIds> playLists;
    private List<Long> warmupIds;

    public Long getqConversationId() {
        return qConversationId;
    }

    public void setqConversationId(Long qConversationId) {
        this.qConversationId = qConversationId;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public Boolean getHaveLiked() {
        return haveLiked;
    }

    public void setHaveLiked(Boolean haveLiked) {
        this.haveLiked = haveLiked;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public UserType getUserTp() {
        return userTp;
    }

    public void setUserTp(UserType userTp) {
        this.userTp = userTp;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getLinkUrls() {
        return linkUrls;
    }

    public void setLinkUrls(List<String> linkUrls) {
        this.linkUrls = linkUrls;
    }

    public List<ForumFile> getFiles() {
        return files;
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

    public List<TagPlaylistIds> getPlayLists() {
        return playLists;
    }

    public void setPlayLists(List<TagPlaylistIds> playLists) {
        this.playLists = playLists;
    }

    public List<Long> getWarmupIds() {
        return warmupIds;
    }

    public void setWarmupIds(List<Long> warmupIds) {
        this.warmupIds = warmupIds;
    }
}
