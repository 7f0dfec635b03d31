/*
 * Reports the result of a reset code request. A reply whose success flag is false is logged and
 * shown as a long toast that includes the server message. A network failure is only logged, and a
 * successful reply does nothing.
 */
package com.brisaria.church.login;

import android.util.Log;
import android.widget.Toast;

import com.brisaria.base.model.IsSuccessMessage;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class ResetVerifyCodeCallback implements Callback {
    private PassResetFragment fragment;

    ResetVerifyCodeCallback(PassResetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void success(Object o, Response response) {
        IsSuccessMessage message = (IsSuccessMessage) o;
        if (!message.isSuccess()) {
            Log.i("Login", "获取验证码失败:" + message.getMessage());
            Toast.makeText(fragment.context, "获取验证码失败:" + message.getMessage(), 1).show();
        }
    }

    @Override
    public final void failure(RetrofitError error) {
        Log.i("Login", "get verify code failed:" + error.getMessage());
    }
}
