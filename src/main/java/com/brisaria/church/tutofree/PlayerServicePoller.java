/*
 * Timer task, run every 30 ms on the fragment's Timer thread. Once playService is set, it posts
 * message 0 to start playback and cancels the timer. Until then, it posts message 1 so the handler
 * can fetch the binder.
 */
package com.brisaria.church.tutofree;

import android.os.Message;

import java.util.TimerTask;

final class PlayerServicePoller extends TimerTask {
    private TutorialFreeAudioFragment fragment;

    PlayerServicePoller(TutorialFreeAudioFragment tutorialFreeAudioFragment) {
        fragment = tutorialFreeAudioFragment;
    }

    @Override public final void run() {
        if (fragment.playService != null) {
            Message.obtain(fragment.handler, 0).sendToTarget();
            fragment.timer.cancel();
        }
        else {
            Message.obtain(fragment.handler, 1).sendToTarget();
        }
    }
}
