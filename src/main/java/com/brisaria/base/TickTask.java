/*
 * Timer task that only asks uiHandler for message 10, the elapsed-time and bar refresh.
 */
package com.brisaria.base;

import java.util.TimerTask;

final class TickTask extends TimerTask {
    private VoiceRecorder outer;

    TickTask(VoiceRecorder owner) {
        this.outer = owner;
    }

    public final void run() {
        this.outer.uiHandler.sendEmptyMessage(10);
    }
}
