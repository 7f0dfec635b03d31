/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.connect), which no registry serves.
 * Profile requests need the QQ service, which this stand-in cannot reach: they end with an error.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (listener == null) {
            return;
        }
        if (!token.isSessionValid()) {
            listener.onError(new UiError(-1, "no valid QQ session", null));
        } else {
            listener.onError(new UiError(-1, "QQ profile service is not available", null));
        }
    }
}
