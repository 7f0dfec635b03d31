package com.brisaria.church.forum.model;

/**
 * Response carrying the topic id and the returned comment.
 */
public class AddStudentCommentResp {
	private long			qTopicId;

	private Comment	comment;

	public long getqTopicId() {
		return qTopicId;
	}

	public void setqTopicId(long qTopicId) {
		this.qTopicId = qTopicId;
	}

	public Comment getComment() {
		return comment;
	}

	public void setComment(Comment comment) {
		this.comment = comment;
	}

}
