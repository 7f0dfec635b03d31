/*
 * Timer task that sends the seconds left to the fragment's handler. It sends 60, then 59, down to
 * 1, decrementing after each send. On the run after 1 it cancels itself.
 */
package com.brisaria.church.login;

import android.os.Message;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
    final PasswordResetFragment fragment;
    int secondsLeft = 60;

    CountdownTask(PasswordResetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (secondsLeft == 0) {
            cancel();
        } else {
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = secondsLeft;
            fragment.handler.sendMessage(msg);
            secondsLeft--;
        }
    }
}
