/*
 * Retrofit callback for the verification code request. A response reporting failure is logged and
 * shown to the user with the server message, while a success needs no action. Transport failures
 * are only logged, and the countdown started before the request keeps running in both cases.
 */
package com.brisaria.church.login;

import android.util.Log;
import android.widget.Toast;

import com.brisaria.base.model.IsSuccessMessage;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class VerifyCodeCallback implements Callback<IsSuccessMessage> {
    final PasswordResetFragment fragment;

    VerifyCodeCallback(PasswordResetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void success(IsSuccessMessage resultMsg, Response response) {
        if (!resultMsg.isSuccess()) {
            Log.i("Login", "获取验证码失败:" + resultMsg.getMessage());
            Toast.makeText(fragment.mContext, "获取验证码失败:" + resultMsg.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void failure(RetrofitError error) {
        Log.i("Login", "get verify code failed:" + error.getMessage());
    }
}
