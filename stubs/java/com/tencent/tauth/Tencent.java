/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.tauth), which no registry serves.
 * A plain sign-in stand-in: a sign-in answers, as a QQ client does once the user agrees, with a
 * new session (open id, access token, expiry) of the QQ user that the system property qq.openid
 * names (default: qq-lin-1, Lin's QQ account in stubs/server/data/login.json). It keeps the
 * session the app hands it; share requests end with an error, since no QQ client is reachable.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    private static final String TAG = "Tencent";
    static final int ERROR_UNAVAILABLE = -1;
    /** A QQ session's lifetime in seconds (90 days). */
    static final String EXPIRES_IN = "7776000";

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** The QQ user of qq.openid agrees: the session reaches the listener on the main thread, after login returns. */
    public int login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject session = new JSONObject();
        try {
            session.put("openid", System.getProperty("qq.openid", "qq-lin-1"));
            session.put("access_token", UUID.randomUUID().toString());
            session.put("expires_in", EXPIRES_IN);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Log.d(TAG, "login " + scope + " for " + token.getAppId() + " as " + session.optString("openid"));
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(session);
                }
            });
        }
        return 0;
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
