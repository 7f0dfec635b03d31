/*
 * Timer task that calls AudioPlayer.startDecoding again on the timer's thread once its delay has
 * passed.
 */
package com.brisaria.church.recorder;

import java.util.TimerTask;

final class DelayedStartTask extends TimerTask {

    private AudioPlayer player;

    DelayedStartTask(final AudioPlayer audioPlayer) {
        player = audioPlayer;
    }

    @Override
    public final void run() {
        player.startDecoding();
    }
}
