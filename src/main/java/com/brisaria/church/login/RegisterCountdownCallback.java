/*
 * Turns each countdown tick into the register fragment's code-request label; at 1 second left it
 * enables the button again and restores the original text.
 */
package com.brisaria.church.login;

import android.os.Handler;
import android.os.Message;

final class RegisterCountdownCallback implements Handler.Callback {
    private RegisterFragment fragment;

    RegisterCountdownCallback(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1://发送开始倒数消息
                int left = msg.arg1;
                // With ticks from 60 down to 1, the label reads 60s…2s and then returns to its
                // original text.
                if (left == 1) {
                    fragment.codeRequestButton.setEnabled(true);
                    fragment.codeRequestButton.setText("获取验证码");
                } else {
                    fragment.codeRequestButton.setText(left + "s后重新获取");
                }
                break;
        }
        return true;
    }
}
