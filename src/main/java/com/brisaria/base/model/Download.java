/*
 * Plain data holder for one downloadable media item. It keeps descriptive text, several related
 * ids, the total and downloaded sizes, a status, the local and remote locations, and a checked
 * flag for selection in lists. There is no logic: every field is read and written only through its
 * getter and setter.
 */
package com.brisaria.base.model;

import com.brisaria.base.constant.DownloadStatus;
import com.brisaria.base.constant.SexType;

public class Download {
	private String fullTitle;
	private String description;
	private String globalScope;
	private String subScope;
	private String level;
	private String type;
	private String module;
	private String moduleImg;
	/**
	 * These ids default to 0 until set.
	 */
	private long mediaId;
	private long lessonId;
	private long playlistId;
	private long tutorialFreeId;
	/**
	 * The enum fields sexType and downloadStatus are null until set, so callers must handle null.
	 */
	private SexType sexType;
	/**
	 * Both sizes are int, so neither can go above 2147483647. downloadedSize starts at 0.
	 */
	private int size;
	private int downloadedSize;
	private DownloadStatus downloadStatus;
	/**
	 * downloadPath and mediaUrl are kept separately, so an item can hold both its local path and
	 * its remote address.
	 */
	private String downloadPath;
	private String mediaUrl;
	/**
	 * Defaults to false.
	 */
	private boolean checked;

	public String getGlobalScope() {
		return globalScope;
	}
	public void setGlobalScope(String globalScope) {
		this.globalScope = globalScope;
	}
	public String getSubScope() {
		return subScope;
	}
	public void setSubScope(String subScope) {
		this.subScope = subScope;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getModule() {
		return module;
	}
	public void setModule(String module) {
		this.module = module;
	}
	public long getMediaId() {
		return mediaId;
	}
	public void setMediaId(long mediaId) {
		this.mediaId = mediaId;
	}
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public int getDownloadedSize() {
		return downloadedSize;
	}
	public void setDownloadedSize(int downloadedSize) {
		this.downloadedSize = downloadedSize;
	}
	public DownloadStatus getDownloadStatus() {
		return downloadStatus;
	}
	public void setDownloadStatus(DownloadStatus downloadStatus) {
		this.downloadStatus = downloadStatus;
	}
	public String getMediaUrl() {
		return mediaUrl;
	}
	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}
	public String getModuleImg() {
		return moduleImg;
	}
	public void setModuleImg(String moduleImg) {
		this.moduleImg = moduleImg;
	}
	public String getDownloadPath() {
		return downloadPath;
	}
	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}
	public long getPlaylistId() {
		return playlistId;
	}
	public void setPlaylistId(long playlistId) {
		this.playlistId = playlistId;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public long getLessonId() {
		return lessonId;
	}
	public void setLessonId(long lessonId) {
		this.lessonId = lessonId;
	}
	public String getFullTitle() {
		return fullTitle;
	}
	public void setFullTitle(String fullTitle) {
		this.fullTitle = fullTitle;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public long getTutorialFreeId() {
		return tutorialFreeId;
	}
	public void setTutorialFreeId(long tutorialFreeId) {
		this.tutorialFreeId = tutorialFreeId;
	}
	public SexType getSexType() {
		return sexType;
	}
	public void setSexType(SexType sexType) {
		this.sexType = sexType;
	}

}
