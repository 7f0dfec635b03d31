/*
 * Pairs a tag id with a playlist id. Both must be given at construction because no no-argument
 * constructor exists, and the setters can change them later.
 */
package com.brisaria.base.model;

public class TagPlaylistIds {
    private long tagId;
    private long playListId;

    public TagPlaylistIds(long tagId, long playListId) {
        this.tagId = tagId;
        this.playListId = playListId;
    }

    public long getTagId() {
        return tagId;
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }

    public long getPlayListId() {
        return playListId;
    }

    public void setPlayListId(long playListId) {
        this.playListId = playListId;
    }
}
