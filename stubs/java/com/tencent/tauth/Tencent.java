/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.tauth), which no registry serves.
 * A plain sign-in stand-in: it keeps the session (token, expiry, open id) the app hands it, and
 * answers sign-in and share requests with an error, since no QQ service is reachable through it.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    private static final String TAG = "Tencent";
    static final int ERROR_UNAVAILABLE = -1;

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** No QQ client can be reached: the request ends with an error. */
    public int login(Activity activity, String scope, IUiListener listener) {
        Log.d(TAG, "login " + scope + " for " + token.getAppId());
        if (listener != null) {
            listener.onError(new UiError(ERROR_UNAVAILABLE, "QQ sign-in is not available", null));
        }
        return ERROR_UNAVAILABLE;
    }

    /** Sign-in results come back only from a QQ client; with none, the request was cancelled. */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
        return false;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return token;
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public void logout(Context context) {
        token.setAccessToken(null, "0");
        token.setOpenId(null);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share("QQ", listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share("Qzone", listener);
    }

    private void share(String target, IUiListener listener) {
        Log.d(TAG, "share to " + target + " is not available");
        if (listener != null) {
            listener.onError(new UiError(ERROR_UNAVAILABLE, "QQ share is not available", null));
        }
    }
}
