/*
 * Moves player setup from AutoPlayTimerTask's background thread onto this handler's looper:
 * message 0 shows the player, message 1 re-reads the notification binder from MainActivity into
 * playerController so the next timer tick can find it.
 */
package com.brisaria.church.playlist;

import android.os.Handler;
import android.os.Message;

import com.brisaria.church.MainActivity;

final class PlayHandler extends Handler {
    private PlaylistDetailFragment fragment;

    PlayHandler(PlaylistDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                fragment.showPlayer();
                break;
            case 1:
                fragment.playerController = ((MainActivity) fragment.context).getNotificationBinder();
                break;
        }
    }
}
