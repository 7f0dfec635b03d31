/*
 * Applies AudioPlayer's messages on the looper that created the handler: 11 is progress, 3 is the
 * end of a decode, 12 is an error text and 23 means a decode started.
 */
package com.brisaria.church.recorder;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

final class PlayerHandler extends Handler {

    private AudioPlayer player;

    PlayerHandler(final AudioPlayer audioPlayer) {
        player = audioPlayer;
    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            case 11:
                player.positionSeconds = msg.arg1;
                player.updateProgress();
                if (player.hintText.getVisibility() == View.VISIBLE) {
                    // The seek hint hides once playback is within 1000 of the seek target
                    // progressSeconds.
                    if (Math.abs(player.progressSeconds - player.positionSeconds) < 1000) {
                        player.hintText.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case 3:
                Log.e("PlayNotificationService", "to zero");
                // A decode stopped for a backward seek has a non-zero position and paused set, so
                // the display is kept for the restart. A finished stream (arg1 0) or a plain stop
                // resets everything to 0.
                if (msg.arg1 == 0 || !player.paused) {
                    player.positionSeconds = 0;
                    player.updateProgress();
                    player.setButtonVisibility(false);
                    player.cancelTimers();
                    player.resetStartOffset(0);
                    player.hintText.setVisibility(View.INVISIBLE);
                }
                player.paused = false;
                if (player.resultHandler != null) {
                    // arg2 is the total decoded time: ending within 1000 of durationSeconds sends
                    // 21, otherwise 22.
                    player.resultHandler.sendEmptyMessage(Math.abs(player.durationSeconds - msg.arg2) > 1000 ? 22 : 21);
                }
                // Set last, so that a DelayedStartTask retry waiting on it can start the next
                // decode.
                player.readyToStart = true;
                break;
            case 12:
                player.showError((String) msg.obj, true);
                break;
            case 23:
                player.setButtonVisibility(true);
                break;

        }
    }

}
