package com.brisaria.church.forum.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Request for adding a student comment to a topic.
 */
public class AddStudentCommentReq {
	/**
	 * The ids are boxed Long, so they can be left null.
	 */
	private Long					qTopicId;

	private String					content;

	private Long					qCommentId;

	/**
	 * Starts as an empty list so callers can add to it without a null check; the setter can still
	 * replace it with null.
	 */
	private List<UpLoadFile>	assetFileUploads	= new ArrayList<UpLoadFile>();

	public Long getqTopicId() {
		return qTopicId;
	}

	public void setqTopicId(Long qTopicId) {
		this.qTopicId = qTopicId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Long getqCommentId() {
		return qCommentId;
	}

	public void setqCommentId(Long qCommentId) {
		this.qCommentId = qCommentId;
	}

	public List<UpLoadFile> getAssetFileUploads() {
		return assetFileUploads;
	}

	public void setAssetFileUploads(List<UpLoadFile> assetFileUploads) {
		this.assetFileUploads = assetFileUploads;
	}

}
