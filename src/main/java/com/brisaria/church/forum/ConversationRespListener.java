/*
 * Forwards the first socket event argument, unchanged, to the detail fragment's handler as message
 * code 16, so the handler's thread does the work.
 */
package com.brisaria.church.forum;

import android.os.Message;

import io.socket.emitter.Emitter;

final class ConversationRespListener implements Emitter.Listener {

	private PostsDetailFragment owner;

	ConversationRespListener(PostsDetailFragment owner) {
		this.owner = owner;
	}

	@Override
	public void call(Object... args) {
		Message msgObj = new Message();
		msgObj.what = 16;
		msgObj.obj = args[0];
		owner.handler.sendMessage(msgObj);
	}
}
