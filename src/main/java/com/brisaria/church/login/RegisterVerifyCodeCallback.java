package com.brisaria.church.login;

import android.util.Log;
import android.widget.Toast;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Reports the result of a registration code request. Success is only logged. Failure logs the HTTP
 * status and shows a toast for 403 (requests too frequent) and 409 (number already registered).
 */
final class RegisterVerifyCodeCallback implements Callback {
    private RegisterFragment fragment;

    RegisterVerifyCodeCallback(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void success(Object o, Response response) {
        Log.i("Login", "get verify code success");
    }

    @Override
    public final void failure(RetrofitError error) {
        // network errors carry no response
        int status = error.getResponse() != null ? error.getResponse().getStatus() : 0;
        Log.e("Login", "get verify code error:" + status);
        // Any other status, such as 500 or the 0 used when there is no response, is only logged.
        switch (status) {
            case 403:
                Toast.makeText(fragment.context, "请求频繁，请稍后再试", Toast.LENGTH_SHORT).show();
                break;
            case 409:
                Toast.makeText(fragment.context, "该手机号已注册", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
