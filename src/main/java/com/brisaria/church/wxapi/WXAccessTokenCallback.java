/*
 * Handles the app server's reply to exchanging a WeChat authorization code for tokens. A
 * successful reply always stores the refresh token on the activity. For an already registered user
 * it saves the session and a wechat-typed Student locally, then posts message 1 so the handler
 * opens the main screen. For a new user it asks WeChat for the profile through WxUserInfoCallback,
 * which later posts message 0. An unsuccessful reply or a transport failure shows a toast and
 * closes the activity.
 */
package com.brisaria.church.wxapi;

import android.widget.Toast;

import com.brisaria.church.util.UserSessionHolder.PreferenceHelper;
import com.brisaria.base.AccountType;
import com.brisaria.church.model.Student;
import com.brisaria.church.response.WXAccessTokenResponse;
import com.brisaria.church.response.WXAccessTokenResponseWrapper;
import com.brisaria.church.util.AccountUtil;
import com.brisaria.church.util.AuthUtil;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class WXAccessTokenCallback implements Callback {
    private WXEntryActivity activity;

    WXAccessTokenCallback(WXEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void success(Object o, Response response) {
        WXAccessTokenResponseWrapper wxAccessTokenResponseWrapper = (WXAccessTokenResponseWrapper) o;
        if (wxAccessTokenResponseWrapper.isSuccess()) {
            WXAccessTokenResponse wxAccessTokenResponse = wxAccessTokenResponseWrapper.getWxAccessTokenResponse();
            // Stored on the activity and not only on the student, because WxUserInfoCallback reads
            // it later when it builds a new user's record.
            activity.refreshToken = wxAccessTokenResponse.getRefresh_token();
            if (wxAccessTokenResponseWrapper.isRegister()) {
                AccountUtil.saveSession(activity.appContext, response);
                Student student = wxAccessTokenResponseWrapper.getStudent();
                student.setRefreshToken(activity.refreshToken);
                student.setAccessToken(wxAccessTokenResponse.getAccess_token());
                student.setOpenId(wxAccessTokenResponse.getOpenid());
                student.setUnionId(wxAccessTokenResponse.getUnionid());
                student.setAccountType(AccountType.wechat);
                PreferenceHelper.saveStudent(student, activity.appContext);
                AuthUtil.writeStudentAccount(activity.appContext, student);
                AccountUtil.saveAccountId(activity.appContext, student.getId());
                activity.handler.sendEmptyMessage(1);

            } else {
                // Goes to the WeChat API host with the access token and open id; the locale
                // argument sets the language of the returned profile fields.
                activity.churchService.getWXUserMSg(wxAccessTokenResponse.getAccess_token(), wxAccessTokenResponse.getOpenid(),
                        "zh_CN", new WxUserInfoCallback(activity, wxAccessTokenResponse.getAccess_token(), wxAccessTokenResponse.getOpenid()));
            }
        } else {
            Toast.makeText(activity.appContext, "获取信息失败，请稍候再试", Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }

    @Override
    public final void failure(RetrofitError error) {
        Toast.makeText(activity.appContext, "获取用户信息失败，请稍候再试", Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
