/*
 * Runnable posted through the player's handler after 100 ms to try startPlayback again.
 */
package com.brisaria.church.player;

import java.util.TimerTask;

final class RetryPlayTask extends TimerTask {
    private StreamingAudioPlayer player;

    RetryPlayTask(StreamingAudioPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        player.startPlayback();
    }
}
