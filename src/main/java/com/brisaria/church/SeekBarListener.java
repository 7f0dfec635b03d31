/*
 * Lets the seek bar drive the shared MediaController's video. While the user drags, the dragging
 * flag is set, what-2 messages are removed from the player's handler, and each user move seeks at
 * once and updates the time label. On release, the flag clears, progress and the play button
 * refresh, the controller is shown with 3000, and a what-2 message is sent again.
 */
package com.brisaria.church;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private MediaController player;

    SeekBarListener(MediaController player) {
        this.player = player;
    }

    @Override
    public final void onStartTrackingTouch(SeekBar bar) {
        player.showController(3600000);
        player.dragging = true;
        player.handler.removeMessages(2);
    }

    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
        if (player.videoController == null || !fromuser) {
            return;
        }
        // The position is taken as thousandths of the duration, and the long cast keeps the
        // product from overflowing int. For example, a duration of 120000 and progress 250 seek to
        // 30000.
        long newPosition = (long) player.videoController.getDuration() * progress / 1000L;
        player.videoController.seekTo((int) newPosition);
        if (player.timeView != null) {
            player.timeView.setText(player.formatTime((int) newPosition));
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar bar) {
        player.dragging = false;
        player.updateProgress();
        player.updatePlayButton();
        player.showController(3000);
        player.handler.sendEmptyMessage(2);
    }
}
