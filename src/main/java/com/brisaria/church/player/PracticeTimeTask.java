/*
 * A Timer task that, on each run, reports practice time to practiceService only while the
 * PlayerView's player state is 1, passing practiceId, 3000 and practiceTime.
 */
package com.brisaria.church.player;

import java.util.TimerTask;

final class PracticeTimeTask extends TimerTask {

    private PlayerView playerView;

    PracticeTimeTask(PlayerView playerView) {
        this.playerView = playerView;
    }

    public final void run() {
        if (playerView.player.getState() == 1)
            playerView.practiceService.updatePracticeTime(playerView.practiceId, 3000, playerView.practiceTime, new PracticeTimeCallback(this));
    }
}
