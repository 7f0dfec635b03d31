/*
 * Skips 15000 ms forward in the shared MediaController's video, then refreshes the progress
 * display and shows the controller with 3000, doing nothing without a video controller.
 */
package com.brisaria.church;

import android.view.View;

final class ForwardClickListener implements View.OnClickListener {
    private MediaController player;

    ForwardClickListener(MediaController player) {
        this.player = player;
    }

    @Override
    public final void onClick(View v) {
        if (player.videoController != null) {
            int pos = player.videoController.getPosition() + 15000;
            player.videoController.seekTo(pos);
            player.updateProgress();
            player.showController(3000);
        }
    }
}
