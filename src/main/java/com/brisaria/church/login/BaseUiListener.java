/*
 * Receives Tencent SDK results for the login fragment. A null response, an empty JSON object or an
 * error shows an error dialog, and any other response goes to doComplete, which is empty here and
 * left for subclasses. Cancellation is ignored.
 */
package com.brisaria.church.login;

import android.content.Context;

import com.brisaria.church.Util;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

class BaseUiListener implements IUiListener {
    final LoginTypeFragment fragment;
    private Context context;

    public BaseUiListener(LoginTypeFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void onComplete(Object response) {
        if (null == response) {
            Util.showResultDialog(context, "返回为空", "登录失败");
            return;
        }
        // The SDK is expected to pass a JSONObject; any other type throws ClassCastException at
        // this cast.
        JSONObject jsonResponse = (JSONObject) response;
        if (jsonResponse.length() == 0) {
            Util.showResultDialog(context, "返回为空", "登录失败");
            return;
        }
        doComplete(jsonResponse);
    }

    protected void doComplete(JSONObject values) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError(UiError e) {
        Util.showResultDialog(context, e.errorMessage, "登录失败");
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
