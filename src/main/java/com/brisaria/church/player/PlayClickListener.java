/*
 * Forwards clicks on its view to PlayerView.onPlayClicked.
 */
package com.brisaria.church.player;

import android.view.View;

final class PlayClickListener implements View.OnClickListener {

    private PlayerView playerView;

    PlayClickListener(PlayerView playerView) {
        this.playerView = playerView;
    }

    public final void onClick(View view) {
        playerView.onPlayClicked();
    }
}
