package com.brisaria.church.forum.model;

import com.brisaria.church.forum.UserType;
import com.brisaria.church.model.TagPlaylistIds;

import java.util.List;

/**
 * Teacher message for a topic. The constructor stores the lists as given, so later changes by the
 * caller show up in this object.
 */
public class AddTeacherConversation {
    private UserType userTp;
    private long qTopicId;
    private String content;
    private List<String> linkUrls;
    private List<Long> exerciseIds;
    private List<TagPlaylistIds> playLists;
    private List<UpLoadFile> assetFileUploads;
    private List<Long> warmupIds;

    public AddTeacherConversation(UserType userTp, long qTopicId, String content, List<String> linkUrls,
            List<Long> exerciseIds, List<TagPlaylistIds> playLists, List<UpLoadFile> fileUploads,
            List<Long> warmupIds) {
        super();
        this.userTp = userTp;
        this.qTopicId = qTopicId;
        this.content = content;
        this.linkUrls = linkUrls;
        this.exerciseIds = exerciseIds;
        this.playLists = playLists;
        this.assetFileUploads = fileUploads;
        this.warmupIds = warmupIds;
    }

    /**
     * True if any of these has an entry: non-empty text, exercises, playlists, uploads or warmups.
     * linkUrls is not considered. Whitespace-only text counts as content, since only "" is
     * excluded.
     */
    public boolean hasContent() {
        return (content != null && !content.equals(""))
                || (exerciseIds != null && !exerciseIds.isEmpty())
                || (playLists != null && !playLists.isEmpty())
                || (assetFileUploads != null && !assetFileUploads.isEmpty())
                || (warmupIds != null && !warmupIds.isEmpty());
    }

    
    public UserType getUserTp() {
        return userTp;
    }

    public void setUserTp(UserType userTp) {
        this.userTp = userTp;
    }

    public long getqTopicId() {
        return qTopicId;
    }

    public void setqTopicId(long qTopicId) {
        this.qTopicId = qTopicId;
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

    public List<Long> getExerciseIds() {
        return exerciseIds;
    }

    public void setExerciseIds(List<Long> exerciseIds) {
        this.exerciseIds = exerciseIds;
    }

    /**
     * getPlayListIds and getPlayLists read the same field, so setting through either name changes
     * both.
     */
    public List<TagPlaylistIds> getPlayListIds() {
        return playLists;
    }

    public void setPlayListIds(List<TagPlaylistIds> playLists) {
        this.playLists = playLists;
    }

    public List<UpLoadFile> getAssetFileUploads() {
        return assetFileUploads;
    }

    public void setAssetFileUploads(List<UpLoadFile> assetFileUploads) {
        this.assetFileUploads = assetFileUploads;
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
