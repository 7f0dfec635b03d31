/*
 * Receives message 0 from PollTask once a network is up. It stops the timer and the task, then
 * calls owner.callback.onNetworkReady on this handler's thread. Other message codes are ignored.
 */
package com.brisaria.church;

import android.os.Handler;
import android.os.Message;

final class PollHandler extends Handler {
    private NetworkPromptDialog owner;

    PollHandler(NetworkPromptDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 0:
                owner.timer.cancel();
                owner.pollTask.cancel();
                owner.callback.onNetworkReady();
                break;
            default:
                break;
        }
    }
}
