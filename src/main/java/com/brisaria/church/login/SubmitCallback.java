/*
 * Retrofit callback for the password reset submission. It keeps the submit button so both outcomes
 * can re-enable it. On success the reset screen is popped off the back stack. Otherwise the server
 * message is shown as a toast: a null message becomes a generic server error text, and "code not
 * right" becomes a wrong-code text. Network failures are only logged.
 */
package com.brisaria.church.login;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.brisaria.base.model.IsSuccessMessage;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class SubmitCallback implements Callback<IsSuccessMessage> {
    final PasswordResetFragment fragment;
    final View view;

    SubmitCallback(PasswordResetFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void success(IsSuccessMessage regMsg, Response response) {
        view.setEnabled(true);
        if (regMsg.isSuccess()) {
            fragment.getFragmentManager().popBackStack();
        } else {
            String s = regMsg.getMessage();
            if (s == null) {
                s = "服务器异常";
            } else if (s.equals("code not right")) {
                s = "验证码错误";
            }
            Toast.makeText(fragment.mContext, s, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void failure(RetrofitError error) {
        view.setEnabled(true);
        Log.i("Login", "error" + error.getMessage());
    }
}
