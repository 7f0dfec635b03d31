package com.brisaria.base.model;

import com.brisaria.church.forum.model.ForumTeacher;

/**
 * Response carrying the topic id, the teacher and the conversation for a teacher message.
 */
public class ForumAddTeacherConversationResp {
	private long					qTopicId;

	private ForumTeacher			teacher;

	private TeacherDisConversation	conversation;

	public long getqTopicId() {
		return qTopicId;
	}

	public void setqTopicId(long qTopicId) {
		this.qTopicId = qTopicId;
	}

	public ForumTeacher getTeacher() {
		return teacher;
	}

	public void setTeacher(ForumTeacher teacher) {
		this.teacher = teacher;
	}

	public TeacherDisConversation getConversation() {
		return conversation;
	}

	public void setConversation(TeacherDisConversation conversation) {
		this.conversation = conversation;
	}

}
