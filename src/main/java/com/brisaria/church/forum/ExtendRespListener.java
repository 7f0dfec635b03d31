/*
 * Forwards the first socket event argument to the detail fragment's handler as message code 5.
 * Unlike the comment and conversation listeners, it sends the argument's toString form rather than
 * the object.
 */
package com.brisaria.church.forum;

import android.os.Message;

import io.socket.emitter.Emitter;

//追问子线程监听
final class ExtendRespListener implements Emitter.Listener {

	private PostsDetailFragment owner;

	ExtendRespListener(PostsDetailFragment owner) {
		this.owner = owner;
	}

	@Override
	public void call(Object... args) {
		Message msgObj = new Message();
		msgObj.what = 5;
		msgObj.obj = args[0].toString();
		owner.handler.sendMessage(msgObj);
	}
}
