/*
 * Polls on the Timer's own thread until the fragment has a player controller, passing work to the
 * fragment's handler instead of touching views: message 0 shows the player and cancels the timer,
 * message 1 asks the handler to fetch the controller again.
 */
package com.brisaria.church.playlist;

import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

final class AutoPlayTimerTask extends TimerTask {
    private PlaylistDetailFragment fragment;
    private Timer timer;

    AutoPlayTimerTask(PlaylistDetailFragment fragment, Timer timer) {
        this.fragment = fragment;
        this.timer = timer;
    }

    @Override
    public final void run() {
        if (fragment.playerController != null) {
            Message.obtain(fragment.handler, 0).sendToTarget();
            timer.cancel();
        } else {
            Message.obtain(fragment.handler, 1).sendToTarget();
        }
    }
}
