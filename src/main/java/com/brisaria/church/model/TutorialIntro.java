/*
 * Mutable bean for a tutorial entry: an id, title, image and video details, timestamps, order and
 * flags. It has no logic; each field is read and written only through its getter and setter pair,
 * and no value is validated.
 */
package com.brisaria.church.model;

public class TutorialIntro {
	private long id;
	private String title;
	private boolean showLine;
	private String imgPath;
	private String originalImgName;
	private String externalVideoPath;
	/**
	 * Both timestamps are plain longs; this class checks no unit or range.
	 */
	private long createTime;
	private long updateTime;
	/**
	 * This is the only field with a non-default start value, so a new instance is active until
	 * setActive(false) is called.
	 */
	private boolean active = true;
	/**
	 * Nothing here ties this flag to which video fields are filled. The external path and the
	 * local name, URL and size can all be set at once, so readers must check the flag themselves.
	 */
	private boolean useLocalVideo;
	private String localVideoName;
	private String localVideoUrl;
	/**
	 * A long, so sizes above the int range fit.
	 */
	private long localVideoSize;
	/**
	 * Defaults to 0 like the other numeric fields when never set.
	 */
	private int tutorialOrder;
	private boolean mobileUse;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isShowLine() {
		return showLine;
	}

	public void setShowLine(boolean showLine) {
		this.showLine = showLine;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getOriginalImgName() {
		return originalImgName;
	}

	public void setOriginalImgName(String originalImgName) {
		this.originalImgName = originalImgName;
	}

	public String getExternalVideoPath() {
		return externalVideoPath;
	}

	public void setExternalVideoPath(String externalVideoPath) {
		this.externalVideoPath = externalVideoPath;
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

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isUseLocalVideo() {
		return useLocalVideo;
	}

	public void setUseLocalVideo(boolean useLocalVideo) {
		this.useLocalVideo = useLocalVideo;
	}

	public String getLocalVideoName() {
		return localVideoName;
	}

	public void setLocalVideoName(String localVideoName) {
		this.localVideoName = localVideoName;
	}

	public String getLocalVideoUrl() {
		return localVideoUrl;
	}

	public void setLocalVideoUrl(String localVideoUrl) {
		this.localVideoUrl = localVideoUrl;
	}

	public long getLocalVideoSize() {
		return localVideoSize;
	}

	public void setLocalVideoSize(long localVideoSize) {
		this.localVideoSize = localVideoSize;
	}

	public int getTutorialOrder() {
		return tutorialOrder;
	}

	public void setTutorialOrder(int tutorialOrder) {
		this.tutorialOrder = tutorialOrder;
	}

	public boolean isMobileUse() {
		return mobileUse;
	}

	public void setMobileUse(boolean mobileUse) {
		this.mobileUse = mobileUse;
	}
}
