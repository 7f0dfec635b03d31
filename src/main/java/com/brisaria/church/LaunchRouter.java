/*
 * Picks the first screen from the session saved in shared preferences and needs an Activity as its
 * context, because every route finishes it. A stored id of 0 sends the user to SlideActivity.
 * Otherwise the saved account type picks the check. QQ sessions are checked locally through the
 * Tencent SDK. WeChat tokens are checked remotely through a Retrofit ChurchService, whose
 * callbacks call back into openIndex or openLogin. Phone accounts are judged by whether a name was
 * saved.
 */
package com.brisaria.church;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.brisaria.church.util.UserSessionHolder;
import com.brisaria.church.login.LoginActivity;
import com.brisaria.church.service.ChurchService;
import com.brisaria.church.util.AccountUtil;
import com.tencent.tauth.Tencent;
import com.testin.agent.TestinAgent;

import retrofit.RestAdapter;

public final class LaunchRouter {
    private Context context;
    ChurchService churchService;

    /**
     * Builds the Retrofit adapter with full request logging. churchService is package-visible so
     * TokenVerifyCallback can issue the refresh request on the same service.
     */
    public LaunchRouter(Context context) {
        this.context = context;
        RestAdapter adapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.FULL).setEndpoint("https://api.weixin.qq.com").build();
        churchService = adapter.create(ChurchService.class);
    }

    public final void route() {
        SharedPreferences prefs = UserSessionHolder.PreferenceHelper.getPreferences(context);
        long id = prefs.getLong("id", 0L);
        // 0 is the default when no id was stored, so it means no signed-in user.
        if (id == 0L) {
            ((Activity)context).finish();
            Intent intent = new Intent(context, SlideActivity.class);
            context.startActivity(intent);
        } else {
            // Each value is null when it was never stored.
            String username = prefs.getString("account", null);
            String openId = prefs.getString("openId", null);
            String accessToken = prefs.getString("accessToken", null);
            String expires = prefs.getString("expires", null);
            String refreshToken = prefs.getString("refreshToken", null);

            // Each branch ends in openIndex(), openLogin() or LoginActivity, except wechat, whose route is chosen
            // later in TokenVerifyCallback. Any other type leaves the screen as it is.
            switch (UserSessionHolder.PreferenceHelper.getAccountType(this.context)) {
                case qq: {
                    Tencent tc = Tencent.createInstance("YOUR_QQ_APP_ID", context);
                    tc.setOpenId(openId);
                    tc.setAccessToken(accessToken, expires);
                    // Only a valid QQ session skips login; otherwise openLogin() opens LoginActivity.
                    if (tc.isSessionValid()) {
                        openIndex();
                        Log.i("student", "session is still valid");
                        TestinAgent.setUserInfo(username);
                    } else {
                        openLogin();
                        Log.i("student", "session is not valid");
                    }
                    break;
                }
                case wechat: {
                    // A missing or empty token goes straight to login without any network request.
                    if (accessToken != null && !accessToken.isEmpty()) {
                        churchService.verifyAccessToken(accessToken, openId, new TokenVerifyCallback(this, refreshToken));
                    } else {
                        openLogin();
                    }
                    break;
                }
                case phone: {
                    String name = prefs.getString("name", null);
                    // A saved name marks a finished profile; without one, LoginActivity opens with
                    // show_info_fragment set to true.
                    boolean hasMoreInfo = name != null;
                    if (hasMoreInfo) {
                        openIndex();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("show_info_fragment", true);
                        intent.setClass(context, LoginActivity.class);
                        context.startActivity(intent);
                        ((Activity) context).finish();
                    }
                    break;
                }
                default:
                    break;
            }
            // Runs for every signed-in account type. For WeChat it runs right after the verify
            // request is issued, before its callback arrives.
            AccountUtil.setUserId(context, id);
        }
    }

    /**
     * Package-visible so the token callbacks can end the route. Finishing the launcher keeps it
     * out of the back stack.
     */
    final void openIndex() {
        Intent intent = new Intent();
        intent.setClass(context, IndexActivity.class);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    final void openLogin() {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
        ((Activity) context).finish();
    }
}
