/*
 * Holds a teacher's profile (name, photo path, Role, rank, description and creation time) plus two
 * alternative sources for an introduction video. One source is an external URL. The other is a
 * local URL with its duration. Every method is a plain accessor, so no method here reads
 * useLocalVideo to pick between the sources.
 */
package com.brisaria.church.model;

import com.brisaria.church.constant.Role;

/**
 * A teacher with an introduction video (external or local).
 */
public class Teacher {
    private long id;
    private String name;
    /**
     * A raw long, like SubAssignment.createTime. This class fixes no unit for it.
     */
    private long createTime;
    private String photoPath;
    private Role roleType;
    private String rank;
    private String description;
    private String externalVideoUrl;
    /**
     * This flag is stored alongside both video sources. Setting it clears neither externalVideoUrl
     * nor the local fields.
     */
    private boolean useLocalVideo;
    private String localVideoUrl;
    /**
     * Stored as text. Nothing here parses it into a time span.
     */
    private String localVideoDuration;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public Role getRoleType() {
        return roleType;
    }

    public void setRoleType(Role roleType) {
        this.roleType = roleType;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getExternalVideoUrl() {
        return externalVideoUrl;
    }

    public void setExternalVideoUrl(String externalVideoUrl) {
        this.externalVideoUrl = externalVideoUrl;
    }

    public boolean isUseLocalVideo() {
        return useLocalVideo;
    }

    public void setUseLocalVideo(boolean useLocalVideo) {
        this.useLocalVideo = useLocalVideo;
    }

    public String getLocalVideoUrl() {
        return localVideoUrl;
    }

    public void setLocalVideoUrl(String localVideoUrl) {
        this.localVideoUrl = localVideoUrl;
    }

    public String getLocalVideoDuration() {
        return localVideoDuration;
    }

    public void setLocalVideoDuration(String localVideoDuration) {
        this.localVideoDuration = localVideoDuration;
    }
}
