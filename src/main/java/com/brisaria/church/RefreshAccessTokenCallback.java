/*
 * Retrofit callback for the WeChat token refresh request: a transport failure or a non-zero
 * errcode sends the user to login through the shared VerifyToken, and errcode 0 lets them pass
 * without any further retry.
 */
package com.brisaria.church;

import com.brisaria.church.response.WXAccessTokenResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class RefreshAccessTokenCallback implements Callback<WXAccessTokenResponse> {
  final  VerifyToken verifyToken;

  RefreshAccessTokenCallback(VerifyToken verifyToken) {
    this.verifyToken = verifyToken;
  }

  @Override
  public void failure(RetrofitError error) {
    verifyToken.changeToLoginActivity();
  }

  @Override
  public void success(WXAccessTokenResponse wxAccessTokenResponse, Response response) {
    if (wxAccessTokenResponse.getErrcode() != 0) {
      verifyToken.changeToLoginActivity();
    } else {
      verifyToken.pass();
    }
  }
}
