/*
 * On done, rejoins the topic room and re-adds the socket response listeners that
 * ExtendActionListener removed before opening the teacher-reply screen.
 */
package com.brisaria.church.forum;


final class ExtendDoneCallback implements DoneCallback {
	
	private ExtendActionListener owner;
	
	ExtendDoneCallback(ExtendActionListener owner) {
		this.owner = owner;
	}

	@Override
	public void onDone() {
		owner.owner.joinTopicRoom();
		owner.owner.loadTeacherConversations();
	}
}
