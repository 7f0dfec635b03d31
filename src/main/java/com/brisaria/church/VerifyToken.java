/*
 * Decides the first screen after launch from saved login data. doVerify reads SharedPreferences:
 * no saved id opens SlideActivity; otherwise the account type picks a local QQ session check, a
 * phone-account check, or an asynchronous WeChat token check. The WeChat path's Retrofit callbacks
 * call back into pass, refreshAccessToken or changeToLoginActivity. pass initialises the session
 * holder and opens IndexActivity. The context must be an Activity, because the routes cast it in
 * order to finish it.
 */
package com.brisaria.church;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.brisaria.church.login.LoginActivity;
import com.brisaria.church.model.Student;
import com.brisaria.church.service.ChurchService;
import com.brisaria.church.util.AuthUtil;
import com.brisaria.church.util.UserSessionHolder;
import com.brisaria.church.util.UserSessionHolder.PreferenceHelper;
import com.tencent.tauth.Tencent;
import com.testin.agent.TestinAgent;

import retrofit.RestAdapter;

public class VerifyToken {
  private ChurchService churchService2Tencent;
  private DBManager manager;
  private Student student;
  private Context context;

  public VerifyToken(Context context) {
    this.context = context;
    // Loads the last logged-in student and builds a Retrofit service against the WeChat API host.
    manager = new DBManager(context);
    this.student = manager.getLastLoginStudent();
    // Token requests and responses must not end up in the log
    this.churchService2Tencent = new RestAdapter.Builder()
        .setLogLevel(RestAdapter.LogLevel.NONE)
        .setEndpoint("https://api.weixin.qq.com").build()
        .create(ChurchService.class);
  }

  private void changeToIndexActivity() {
    ((Activity) context).finish();
    Intent intent = new Intent();
    intent.setClass(context, IndexActivity.class);
    context.startActivity(intent);
  }

  final void changeToLoginActivity() {
    ((Activity) context).finish();
    Intent intent = new Intent();
    intent.setClass(context, LoginActivity.class);
    context.startActivity(intent);
  }

  final void pass() {
    // Session state is initialised before IndexActivity opens.
    UserSessionHolder.ContextHolder.init(context);
    changeToIndexActivity();
  }

  final void refreshAccessToken(String refreshToken) {
    // Uses the refresh grant; the callback passes on errcode 0 and otherwise sends the user to
    // login, with no retry.
    churchService2Tencent.refreshAccessToken("YOUR_WECHAT_APP_ID", "refresh_token", refreshToken,
        new RefreshAccessTokenCallback(this));
  }

  private void verifyAccessToken(String accessToken, String refreshToken, String openId) {
    // Asynchronous: the result arrives in VerifyAccessTokenCallback, which may refresh once using
    // refreshToken.
    churchService2Tencent.verifyAccessToken(accessToken, openId,
        new VerifyAccessTokenCallback(this, refreshToken));
  }

  private void verifyPhoneAccount(boolean phone_bound) {
    // phone_bound is true when a name is saved; otherwise LoginActivity opens with
    // show_info_fragment set.
    if (phone_bound) {
      pass();
    } else {
      ((Activity) context).finish();
      Intent intent = new Intent();
      intent.putExtra("show_info_fragment", true);
      intent.setClass(context, LoginActivity.class);
      context.startActivity(intent);
    }
  }

  private void verifyQq(String testinAccount, String openId, String accessToken, String expires) {
    // The check is local: the saved openId, token and expiry are loaded into a Tencent instance,
    // and isSessionValid decides.
    Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
    mTencent.setOpenId(openId);
    mTencent.setAccessToken(accessToken, expires);

    if (mTencent.isSessionValid()) {
      UserSessionHolder.ContextHolder.init(context);
      pass();
      Log.i("student", "session is still valid");
      // The saved account value identifies the user to Testin.
      TestinAgent.setUserInfo(testinAccount);//设置Testin用户
    } else {
      changeToLoginActivity();
      Log.i("student", "session is not valid");
    }
  }

  private void verifyWeixin(String accessToken, String refreshToken, String openId) {
    // A null or empty token goes to login without a network call.
    if (accessToken == null || accessToken.isEmpty()) {
      changeToLoginActivity();
    } else {
      verifyAccessToken(accessToken, refreshToken, openId);
    }
  }

  public void doVerify() {
    SharedPreferences sharedPreferences = PreferenceHelper.getPreferences(context);
    // 0, the default, means no saved user.
    long id = sharedPreferences.getLong("id", 0);
    if (id == 0) {
      ((Activity) context).finish();
      Intent intent = new Intent(context, SlideActivity.class);
      context.startActivity(intent);
    } else {
      String phone = sharedPreferences.getString("account", null);
      String openId = sharedPreferences.getString("openId", null);
      String accessToken = sharedPreferences.getString("accessToken", null);
      String expires = sharedPreferences.getString("expires", null);
      String refreshToken = sharedPreferences.getString("refreshToken", null);
      // An account type outside these three cases opens no new screen here.
      switch (PreferenceHelper.getAccountType(context)) {
        case qq:
          verifyQq(phone, openId, accessToken, expires);
          break;
        case wechat:
          verifyWeixin(accessToken, refreshToken, openId);
          break;
        case phone:
          String name = sharedPreferences.getString("name", null);
          verifyPhoneAccount(name != null);
          break;
      }
      // Runs for every saved id right after the dispatch, before any WeChat result has arrived.
      AuthUtil.verifyMember(context, id);
    }
  }
}
