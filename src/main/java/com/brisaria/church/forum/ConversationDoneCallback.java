/*
 * On done, rejoins the topic room and re-adds the socket response listeners that
 * ExtendActionListener removed before opening the student screen.
 */
package com.brisaria.church.forum;


final class ConversationDoneCallback implements DoneCallback {
	
	private ExtendActionListener owner;

	ConversationDoneCallback(ExtendActionListener owner) {
		this.owner = owner;
	}

	@Override
	public void onDone() {
		owner.owner.joinTopicRoom();
		owner.owner.loadTeacherConversations();
	}
}
