/*
 * A Timer task that calls owner.startDecodeTask() on the Timer thread, giving the 100 ms retry
 * used while a previous decode is still finishing.
 */
package com.brisaria.church.player;

import java.util.TimerTask;

final class DelayedStartTask extends TimerTask {

    private AudioStreamPlayer owner;

    DelayedStartTask(AudioStreamPlayer owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.startDecodeTask();
    }
}
