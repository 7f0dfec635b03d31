/*
 * Steps 5000 ms back in the shared MediaController's video, then refreshes progress and shows the
 * controller with 3000, doing nothing without a video controller.
 */
package com.brisaria.church;

import android.view.View;

final class RewindClickListener implements View.OnClickListener {
    private MediaController player;

    RewindClickListener(MediaController player) {
        this.player = player;
    }

    @Override
    public final void onClick(View v) {
        if (player.videoController != null) {
            int pos = player.videoController.getPosition() - 5000;
            player.videoController.seekTo(pos);
            player.updateProgress();
            player.showController(3000);
        }
    }
}
