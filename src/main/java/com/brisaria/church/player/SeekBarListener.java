/*
 * Turns user drags of the seek bar into a seek on PlayerView's player.
 */
package com.brisaria.church.player;

import android.view.View;
import android.widget.SeekBar;

import com.brisaria.church.AppUtils;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    private PlayerView playerView;

    SeekBarListener(PlayerView playerView) {
        this.playerView = playerView;
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Ignores changes not made by the user and views that cannot seek. When the player is not
     * cacheable and the device is offline, it shows a message and stops. Otherwise it starts
     * playback if the player state is not 1, shows the progress view, converts progress to ms with
     * PlayerUtils.progressToTimer and seeks; seekRequested is set only for positions before
     * durationMs.
     */
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser || !playerView.seekable || !playerView.canSeek()) return;
        if (!playerView.player.isCacheable() && !AppUtils.INSTANCE.isOnline(playerView.context)) {
            PlayerView.showMessage(playerView, "wifi未连接", false);
            return;
        }
        final int playerViewStatus = playerView.player.getState();
        if (playerViewStatus != 1) {
            playerView.updatePlayUi(true);
            playerView.startPlayback();
        }
        playerView.progressView.setVisibility(View.VISIBLE);
        this.playerView.seekPosition = PlayerUtils.progressToTimer(progress, playerView.getSeekMax(), 1000);
        if (this.playerView.seekPosition < this.playerView.durationMs)
            this.playerView.seekRequested = true;
        this.playerView.player.seekTo(this.playerView.seekPosition);
    }


}
