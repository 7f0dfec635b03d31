/*
 * Handles the password-reset reply. The button is enabled again on every outcome. Success pops
 * back to the previous screen, while failure shows the server message as a toast, or a generic
 * server-error text when the message is null.
 */
package com.brisaria.church.login;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.brisaria.base.model.IsSuccessMessage;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class ResetPssCallback implements Callback {
    private PassResetFragment fragment;
    private View button;

    ResetPssCallback(PassResetFragment fragment, View button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public final void success(Object o, Response response) {
        IsSuccessMessage message = (IsSuccessMessage) o;
        button.setEnabled(true);
        if (message.isSuccess()) {
            fragment.getFragmentManager().popBackStack();
        } else {
            String error = message.getMessage();
            if (error == null) {
                error = "服务器异常";
            } else if (error.equals("code not right")) {
                error = "验证码错误";
            }
            // A duration of 1 is the value of Toast.LENGTH_LONG.
            Toast.makeText(fragment.context, error, 1).show();
        }
    }

    @Override
    public final void failure(RetrofitError error) {
        button.setEnabled(true);
        Log.i("Login", "error" + error.getMessage());
    }
}
