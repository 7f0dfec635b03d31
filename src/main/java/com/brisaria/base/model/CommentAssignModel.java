/*
 * Carries a comment on a sub-assignment: who posted it (user id and type), its text, and the
 * attached upload files.
 */
package com.brisaria.base.model;

import java.util.List;

public class CommentAssignModel {
	private long	userId;
	private String	userTp;
	private String	content;
	private long	subAssignmentId;
	/**
	 * Package-private, unlike the other fields, and null until set. It takes lists such as the one
	 * built by AudioRecordUtil.getUploadFiles.
	 */
	List<UpLoadFile>	assetFileUploads;
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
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
	public long getSubAssignmentId() {
		return subAssignmentId;
	}
	public void setSubAssignmentId(long subAssignmentId) {
		this.subAssignmentId = subAssignmentId;
	}
	public List<UpLoadFile> getAssetFileUploads() {
		return assetFileUploads;
	}
	public void setAssetFileUploads(List<UpLoadFile> assetFileUploads) {
		this.assetFileUploads = assetFileUploads;
	}
}
