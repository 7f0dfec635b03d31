package com.brisaria.church.forum;

import android.os.Message;

import io.socket.emitter.Emitter;

/**
 * Listener for unread count that should be received
 * after unread count socket request
 */
final class UnreadCountListener implements Emitter.Listener {
    private ForumModifyFragment owner;

    UnreadCountListener(ForumModifyFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void call(Object... args) {
        owner.socketClient.cancelRequest("UnreadCountReq");
        Message message = new Message();
        message.what = 8;
        // The raw payload is passed on unparsed, and the handler for message 8 reads it.
        message.obj = args[0];
        owner.handler.sendMessage(message);
    }
}
