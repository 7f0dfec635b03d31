/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.connect), which no registry serves.
 * A profile request asks QQ's profile API (graph.qq.com, answered by the server stand-in from its
 * data) for the signed-in QQ user's profile and hands the answer to the listener on the main thread.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;

public class UserInfo {
    static final String USER_INFO_URL = "http://graph.qq.com/user/get_user_info";

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        if (!token.isSessionValid()) {
            listener.onError(new UiError(-1, "no valid QQ session", null));
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object answer;
                try {
                    InputStream in = new URL(USER_INFO_URL + "?access_token=" + token.getAccessToken()
                            + "&oauth_consumer_key=" + token.getAppId() + "&openid=" + token.getOpenId()).openStream();
                    try {
                        answer = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    answer = new UiError(-1, "QQ profile service is not reachable", e.toString());
                }
                final Object result = answer;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result instanceof UiError) {
                            listener.onError((UiError) result);
                        } else {
                            listener.onComplete(result);
                        }
                    }
                });
            }
        }).start();
    }
}
