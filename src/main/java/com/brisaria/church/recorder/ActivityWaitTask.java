/*
 * Polls from the timer thread until the owning fragment has its playback binder. While it is
 * missing, this posts message 1 so the handler looks the binder up again. Once it is there, this
 * posts message 0 with the view and stops the timer.
 */
package com.brisaria.church.recorder;

import android.os.Message;
import android.view.View;

import java.util.TimerTask;

final class ActivityWaitTask extends TimerTask {
    private View view;
    private ExerciseFragment owner;

    ActivityWaitTask(ExerciseFragment owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void run() {
        if (owner.playbackService != null) {
            Message.obtain(owner.handler, 0, view).sendToTarget();
            // Cancelling here stops the 30 ms polling after the single message that triggers pager
            // setup.
            owner.timer.cancel();
        } else {
            Message.obtain(owner.handler, 1).sendToTarget();
        }
    }
}
