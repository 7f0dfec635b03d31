package com.brisaria.church.forum;

import com.common.lib.ui.fragment.callback.DoneCallback;

final class ExtendDoneCallback implements DoneCallback {
	
	private ExtendActionListener owner;
	
	ExtendDoneCallback(ExtendActionListener owner) {
		this.owner = owner;
	}

	/**
	 * Runs when the teacher page finishes, restoring the room membership and listeners dropped on
	 * leaving.
	 */
	@Override
	public void onDone() {
		owner.owner.joinTopicRoom();
		owner.owner.loadTeacherConversations();
	}
}
