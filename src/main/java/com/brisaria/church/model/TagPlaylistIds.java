/*
 * Pairs a tag id with a playlist id. Both are set by the constructor and can be changed later
 * through setters, with no checks.
 */
package com.brisaria.church.model;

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
