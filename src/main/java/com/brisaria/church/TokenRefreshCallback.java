/*
 * Ends the WeChat launch route after a token refresh. An errcode of 0 opens the index screen,
 * while any other errcode or a failed request opens login, each through the LaunchRouter.
 */
package com.brisaria.church;

import com.brisaria.church.response.WXAccessTokenResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class TokenRefreshCallback implements Callback {
    private LaunchRouter launcher;

    TokenRefreshCallback(LaunchRouter launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void success(Object o, Response response) {
        WXAccessTokenResponse resp = (WXAccessTokenResponse) o;
        if (resp.getErrcode() != 0) {
            launcher.openLogin();
        } else {
            launcher.openIndex();
        }
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        launcher.openLogin();
    }
}
