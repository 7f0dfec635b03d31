/*
 * Handles the join-room socket reply. It cancels the pending join request, parses the JSON and
 * signals the owner's handler with codes that depend on the reply.
 */
package com.brisaria.church.forum;

import com.brisaria.base.AppUtils;
import com.brisaria.church.forum.model.JoinRoomResponse;

import io.socket.emitter.Emitter;

/**
 * Listener for join room that should be received
 * after join room socket request
 */
final class JoinRoomListener implements Emitter.Listener {
    private ForumModifyFragment owner;

    JoinRoomListener(ForumModifyFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void call(Object... args) {
        owner.socketClient.cancelRequest("joinTopicRoomReq");
        JoinRoomResponse joinRoomResponse = AppUtils.getGson().fromJson(args[0].toString(), JoinRoomResponse.class);
        // A reply that parses to null, such as the JSON literal null, sends no message.
        if (joinRoomResponse != null) {
            // This check does not depend on success, so one reply can send both 1000 and 0.
            if (joinRoomResponse.getInfo() == null) {
                owner.handler.sendEmptyMessage(1000);
            }
            if (joinRoomResponse.isSuccess()) {
                owner.handler.sendEmptyMessage(0);
            }
        }
    }
}
