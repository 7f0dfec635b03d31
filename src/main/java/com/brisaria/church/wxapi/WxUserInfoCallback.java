/*
 * Builds a local Student for a user who is new to the server, from the WeChat profile response and
 * the tokens of the earlier token exchange. It saves the student through PreferenceHelper and
 * posts message 0 so the handler shows the info-complete form. A failed profile request shows a
 * toast and closes the activity.
 */
package com.brisaria.church.wxapi;

import android.util.Log;
import android.widget.Toast;

import com.brisaria.church.util.UserSessionHolder.PreferenceHelper;
import com.brisaria.base.AccountType;
import com.brisaria.church.constant.Gender;
import com.brisaria.church.model.Student;
import com.brisaria.church.response.WxUserMsg;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class WxUserInfoCallback implements Callback {
    private WXEntryActivity activity;
    private String accessToken;
    private String openId;

    WxUserInfoCallback(WXEntryActivity activity, String accessToken, String openId) {
        this.activity = activity;
        this.accessToken = accessToken;
        this.openId = openId;
    }

    @Override
    public final void success(Object o, Response response) {
        WxUserMsg msg = (WxUserMsg) o;
        Log.i("position", "msg: " + msg.toString());
        Student student = new Student();
        try {
            String sex = msg.getSex();
            // A missing, empty or "1" sex maps to Gender.男 and anything else to Gender.女; if
            // reading it throws, the catch applies the same default and the finally block still
            // fills in the rest.
            student.setSex((sex == null || sex.isEmpty() || sex.equals("1")) ? Gender.男 : Gender.女);
        } catch (Exception e) {
            student.setSex(Gender.男);
        } finally {
            String headimgurl = msg.getHeadimgurl();
            if (headimgurl != null && !headimgurl.equals("")) {
                // Replace the last path segment of the avatar URL to get other sizes
                String newUrl = headimgurl.substring(0, headimgurl.lastIndexOf('/') + 1);
                student.setSmallPhotoPath(newUrl + "46");
                student.setMiddlePhotoPath(newUrl + "96");
            }
            student.setAddress(msg.getCity());
            student.setAccessToken(accessToken);
            student.setOpenId(openId);
            student.setUnionId(msg.getUnionid());
            student.setRefreshToken(activity.refreshToken);
            student.setAccountType(AccountType.wechat);
            PreferenceHelper.saveStudent(student, activity.appContext);
        }
        activity.handler.sendEmptyMessage(0);
    }

    @Override
    public final void failure(RetrofitError error) {
        Toast.makeText(activity.appContext, "获取信息失败，请稍后再试！", Toast.LENGTH_SHORT).show();
        Log.i("position", "msg error: " + error.getMessage());
        activity.finish();
    }
}
