/*
 * Toggles playback on the shared MediaController when clicked, then shows its controller with
 * 3000.
 */
package com.brisaria.church;

import android.view.View;

final class PlayButtonListener implements View.OnClickListener {
    private MediaController player;

    PlayButtonListener(MediaController player) {
        this.player = player;
    }

    @Override
    public final void onClick(View v) {
        player.togglePlayback();
        player.showController(3000);
    }
}
