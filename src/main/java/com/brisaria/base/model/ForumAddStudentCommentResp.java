package com.brisaria.base.model;

/**
 * Response carrying the topic id and the returned comment.
 */
public class ForumAddStudentCommentResp {
	private long			qTopicId;

	private ForumComment	comment;

	public long getqTopicId() {
		return qTopicId;
	}

	public void setqTopicId(long qTopicId) {
		this.qTopicId = qTopicId;
	}

	public ForumComment getComment() {
		return comment;
	}

	public void setComment(ForumComment comment) {
		this.comment = comment;
	}

}
