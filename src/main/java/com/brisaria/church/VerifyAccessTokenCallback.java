/*
 * Retrofit callback that checks a stored WeChat access token. errcode 0 passes, any other errcode
 * asks VerifyToken to refresh with the saved refresh token, and a transport failure or JSON parse
 * error sends the user to login. The refresh callback does not retry, so at most one refresh
 * follows.
 */
package com.brisaria.church;

import com.google.gson.JsonSyntaxException;
import com.brisaria.church.response.WXAccessTokenResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class VerifyAccessTokenCallback implements Callback<WXAccessTokenResponse> {
  final String refreshToken;
  final VerifyToken verifyToken; //外围类的对象引用

  VerifyAccessTokenCallback(VerifyToken verifyToken, String refreshToken) {
    this.verifyToken = verifyToken;
    this.refreshToken = refreshToken;
  }

  @Override
  public void failure(RetrofitError error) {
    verifyToken.changeToLoginActivity();
  }

  @Override
  public void success(WXAccessTokenResponse wxAccessTokenResponse, Response response) {
    try {
      int errCode = wxAccessTokenResponse.getErrcode();
      if (errCode == 0) {
        verifyToken.pass();
      } else {
        verifyToken.refreshAccessToken(refreshToken);
      }
    } catch (JsonSyntaxException e) {
      verifyToken.changeToLoginActivity();
    }
  }
}
