/*
 * Callback for the phone user's updateInfo request from InfoCompleteFragment, reading submitted
 * values back from the fragment and from the EditStudentInfo it was given. The reply is a string
 * map: a true "success" saves the session and user under the info's user id, closes the screen and
 * may open IndexActivity; anything else may show a message.
 */
package com.brisaria.church.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.brisaria.base.GlobalState;
import com.brisaria.base.model.EditStudentInfo;
import com.brisaria.church.IndexActivity;
import com.brisaria.church.util.AccountUtil;
import com.brisaria.church.util.UserSessionHolder.PreferenceHelper;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class InfoSubmitCallback implements Callback {
    private InfoCompleteFragment fragment;
    private EditStudentInfo info;

    InfoSubmitCallback(InfoCompleteFragment fragment, EditStudentInfo info) {
        this.fragment = fragment;
        this.info = info;
    }


    @Override
    public final void success(Object object, Response response) {
        // Boolean.valueOf on a string is true only for "true" in any case, so a missing or other
        // value counts as failure.
        HashMap<String, String> bool = (HashMap<String, String>) object;
        // Enabled before the branch, so the button is usable again whatever the reply says.
        fragment.submitButton.setEnabled(true);
        if (Boolean.valueOf(bool.get("success"))) {
            AccountUtil.saveResponse(fragment.context, response);
            PreferenceHelper.saveUserInfo(info.getUserId(), fragment.nickName, fragment.gender.name(), fragment.account, fragment.accountType, fragment.context, null, fragment.city, fragment.year);
            ((Activity) fragment.context).finish();
            if (!GlobalState.loading) {
                Intent intent = new Intent(fragment.getActivity(), IndexActivity.class);
                IndexActivity.fCode = fragment.fCode;
                fragment.getActivity().startActivity(intent);
            }
        } else {
            String errorType = bool.get("message");
            // With no message key nothing is shown; the two known messages map to specific texts
            // and any other to a generic failure text.
            if (errorType != null) {
                String error = "提交失败";
                switch (errorType) {
                    case "nickName already exits":
                        error = "昵称已被占用";
                        break;
                    case "fcode not found":
                        error = "F码不存在";
                        break;
                }
                Toast.makeText(fragment.context, error, Toast.LENGTH_SHORT).show();
                Log.i("Login", error);
            }
        }
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        fragment.submitButton.setEnabled(true);
        // A null error logs an empty message instead of throwing.
        Log.e("Login", "submit info error:" + (retrofitError != null ? retrofitError.getMessage() : ""));
        Toast.makeText(fragment.context, "请求失败，请重试", Toast.LENGTH_SHORT).show();
    }
}
