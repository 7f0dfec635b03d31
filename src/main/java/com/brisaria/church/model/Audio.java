/*
 * Describes one audio file: its id, name, url, duration text, ResourceType, create and update
 * times, byte size, mediaID and mediaIndex. The class only stores these values; it neither reads
 * nor checks the file itself.
 */
package com.brisaria.church.model;

import com.brisaria.church.constant.ResourceType;

/**
 * An audio resource (demo, accompaniment or homework). mediaIndex selects how the stored file is scrambled; size is the exact file length in bytes.
 */
public class Audio {
    private long id;
    private String name;
    private String url;
    /**
     * Kept as text, so any timing arithmetic has to parse it first; its format is whatever the
     * setter was given.
     */
    private String duration;
    /**
     * Null when never set, since it is an object, while the primitive fields read 0.
     */
    private ResourceType type;
    private long createTime;
    private long updateTime;
    /**
     * A long, so lengths above 2,147,483,647 bytes still fit.
     */
    private long size;
    private long mediaID;
    private int mediaIndex;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public ResourceType getType() {
        return type;
    }

    public void setType(ResourceType type) {
        this.type = type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getMediaID() {
        return mediaID;
    }

    public void setMediaID(long mediaID) {
        this.mediaID = mediaID;
    }

    public int getMediaIndex() {
        return mediaIndex;
    }

    public void setMediaIndex(int mediaIndex) {
        this.mediaIndex = mediaIndex;
    }
}
