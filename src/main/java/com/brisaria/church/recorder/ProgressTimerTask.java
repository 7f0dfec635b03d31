/*
 * Timer task that reports 3000 ms of practice for the current practice and exercise ids on each
 * tick, but only while getSelectedIndex() returns 1.
 */
package com.brisaria.church.recorder;

import java.util.TimerTask;

final class ProgressTimerTask extends TimerTask {

    private AudioPlayer player;

    ProgressTimerTask(final AudioPlayer audioPlayer) {
        this.player = audioPlayer;
    }

    @Override
    public final void run() {
        if (player.getSelectedIndex() == 1) {
            player.playerService.updatePracticeTime(player.practiceId, 3 * 1000, player.exerciseId, new PracticeTimeCallback2(this));
        }

    }
}
