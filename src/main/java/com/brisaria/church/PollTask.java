/*
 * On each Timer tick, on the Timer's own thread, sends message 0 to the dialog's handler whenever
 * AppUtils reports a network.
 */
package com.brisaria.church;

import java.util.TimerTask;

final class PollTask extends TimerTask {
    private NetworkPromptDialog owner;

    PollTask(NetworkPromptDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (AppUtils.isNetworkAvailable(owner.context)) {
            owner.handler.sendEmptyMessage(0);
        }
    }
}
