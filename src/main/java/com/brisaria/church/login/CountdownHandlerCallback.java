/*
 * Runs on the handler's thread and turns countdown messages (what 1, arg1 holding the seconds
 * left) into the text of the fragment's code-request button.
 */
package com.brisaria.church.login;

import android.os.Handler;
import android.os.Message;

class CountdownHandlerCallback implements Handler.Callback {
    final PasswordResetFragment fragment;

    CountdownHandlerCallback(PasswordResetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The count 1 is never shown: the button is re-enabled and relabelled instead, so
                // the visible count goes from 60s down to 2s.
                if (msg.arg1 == 1) {
                    fragment.codeRequestTxt.setEnabled(true);
                    fragment.codeRequestTxt.setText("获取验证码");
                } else {
                    fragment.codeRequestTxt.setText(msg.arg1 + "s后重新获取");
                }
                break;
            default:
                break;
        }
        return true;
    }
}
