/*
 * Holds one entry of a teacher discussion: posted content with link URLs, files, exercise, warm-up
 * and tagged playlist references, the poster's user type, a creation time and like state. Values
 * are only stored and returned through getter and setter pairs, with nothing validated or
 * computed, and TeacherDisConversationResp groups a list of these.
 */
package com.brisaria.church.forum.model;

import com.brisaria.church.forum.UserType;
import com.brisaria.church.model.TagPlaylistIds;

import java.util.List;

public class TeacherDisConversation {

    /**
     * The list setters keep the caller's list reference and the getters hand back that same
     * object, so a change made through either side shows in both.
     */
    private List<TagPlaylistIds> playLists;
    private List<Long> warmupIds;

    public Long getqConversationId() {
        return qConversationId;
    }

    public void setqConversationId(Long qConversationId) {
        this.qConversationId = qConversationId;
    }

    private Long qConversationId;

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    /**
     * Primitive, so it reads 0 until set, unlike the boxed haveLiked below.
     */
    private int likeNum;

    private long createTime;
    private UserType userTp;
    private String content;
    private List<String> linkUrls;
    private List<ForumFile> files;
    private List<Long> exerciseIds;

    public Boolean getHaveLiked() {
        return haveLiked;
    }

    public void setHaveLiked(Boolean haveLiked) {
        this.haveLiked = haveLiked;
    }

    /**
     * Boxed Boolean, so it can be null as a third state besides true and false; unboxing it into a
     * boolean while null throws NullPointerException.
     */
    private Boolean haveLiked;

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
