/*
 * Timer task that posts one message per run carrying the seconds left, counting 60 down to 1. On
 * the run after 1 it cancels itself.
 */
package com.brisaria.church.login;

import android.os.Message;

import java.util.TimerTask;

final class RegisterCountdownTask extends TimerTask {
    private int secondsLeft = 60;
    private RegisterFragment fragment;

    RegisterCountdownTask(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (secondsLeft != 0) {
            Message m = new Message();
            m.what = 1;
            m.arg1 = this.secondsLeft;
            // Requires the fragment's countdownHandler, which is created in onCreate.
            fragment.countdownHandler.sendMessage(m);
            secondsLeft--;
        } else {
            this.cancel();
        }
    }
}
