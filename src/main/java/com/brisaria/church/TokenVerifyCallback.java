/*
 * Handles the check of the saved WeChat access token. An errcode of 0 opens the index screen. Any
 * other errcode requests a new token with the saved refresh token and leaves the final route to
 * TokenRefreshCallback. A failed request, or a JsonSyntaxException thrown inside this branch,
 * opens login instead.
 */
package com.brisaria.church;

import com.google.gson.JsonSyntaxException;
import com.brisaria.church.response.WXAccessTokenResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class TokenVerifyCallback implements Callback {
    private LaunchRouter launcher;
    private String refreshToken;

    TokenVerifyCallback(LaunchRouter launcher, String refreshToken) {
        this.launcher = launcher;
        this.refreshToken = refreshToken;
    }

    @Override
    public final void success(Object o, Response response) {

        WXAccessTokenResponse resp = (WXAccessTokenResponse)o;
        try {
            if (resp.getErrcode() == 0) {
                launcher.openIndex();
            } else {
                // The refresh goes through the router's own churchService, so both callbacks route
                // with the same LaunchRouter.
                launcher.churchService.refreshAccessToken("YOUR_WECHAT_APP_ID", "refresh_token", refreshToken,
                        new TokenRefreshCallback(launcher));
            }
        } catch (JsonSyntaxException e) {
            launcher.openLogin();
        }
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        launcher.openLogin();
    }
}
