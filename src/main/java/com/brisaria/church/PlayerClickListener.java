/*
 * On click, asks the shared MediaController to refresh its play state, then shows the controller
 * with 3000.
 */
package com.brisaria.church;

import android.view.View;

final class PlayerClickListener implements View.OnClickListener {
    private MediaController player;

    PlayerClickListener(MediaController player) {
        this.player = player;
    }

    @Override
    public final void onClick(View v) {
        player.refreshPlayState();
        player.showController(3000);
    }
}
