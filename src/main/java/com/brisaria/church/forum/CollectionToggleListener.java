package com.brisaria.church.forum;

import android.os.Message;

import com.brisaria.base.AppUtils;
import com.brisaria.church.forum.model.ClickCollectResponse;

import io.socket.emitter.Emitter;

/**
 * Listener for collect/cancel-collect that should be received
 * after collect/cancel-collect socket request
 */
final class CollectionToggleListener implements Emitter.Listener {
    private ForumModifyFragment owner;

    CollectionToggleListener(ForumModifyFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void call(Object... args) {
        // Picks the request name from the state before the toggle below, so it matches the request
        // that was sent.
        String type = owner.haveCollected ? "deleteCollectionReq" : "addCollectionReq";
        owner.socketClient.cancelRequest(type);
        ClickCollectResponse response = AppUtils.getGson().fromJson(args[0].toString(), ClickCollectResponse.class);
        // The state flips and message 6 is sent only on success. A failed response sends 7,
        // which re-enables the icon and reports the failure.
        if (response.isSuccess()) {
            owner.haveCollected = !owner.haveCollected;
            Message message = new Message();
            message.what = 6;
            owner.handler.sendMessage(message);
        } else {
            owner.handler.sendEmptyMessage(7);
        }
    }
}
