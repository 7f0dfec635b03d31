/*
 * Forwards clicks on its view to PlayerView.onPauseClicked.
 */
package com.brisaria.church.player;

import android.view.View;

final class PauseClickListener implements View.OnClickListener {

    private PlayerView playerView;

    PauseClickListener(PlayerView playerView) {
        this.playerView = playerView;
    }

    public final void onClick(View view) {
        playerView.onPauseClicked();
    }
}
