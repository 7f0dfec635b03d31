/*
 * Handles the server's answer to a profile update sent from EditInfoFragment. On success it saves
 * the submitted values, read from the fragment's fields, into the session preferences and leaves
 * the edit screen. On a rejected or failed request it re-enables the submit button and shows a
 * toast, keeping the user on the form.
 */
package com.brisaria.church.pcenter;

import android.util.Log;
import android.widget.Toast;

import com.brisaria.church.util.UserSessionHolder;
import com.brisaria.base.model.EditStudentInfo;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class UpdateInfoCallback implements Callback {
    private EditInfoFragment fragment;
    private EditStudentInfo info;

    UpdateInfoCallback(EditInfoFragment fragment, EditStudentInfo info) {
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    public final void success(Object o, Response response) {
        HashMap result = (HashMap) o;
        if (fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
        }
        // The success flag arrives as a string, and Boolean.valueOf is true only for "true" in any
        // letter case, so a missing flag (null) counts as failure.
        Boolean success = Boolean.valueOf((String) result.get("success"));
        if (success) {
            String photoUrl = (String) result.get("imageUrl");
            // Without a new image URL from the server, the stored photo path is kept.
            if (photoUrl == null) {
                photoUrl = fragment.prefs.getString("photoPath", null);
            }
            UserSessionHolder.PreferenceHelper.updateUserInfo(info.getUserId(), fragment.name, fragment.gender, null, null, fragment.context, photoUrl, fragment.cityName, fragment.yearOfBirth);
            // Popping the back stack leaves the editor for the previous entry.
            fragment.getFragmentManager().popBackStack();
        } else {
            fragment.submitButton.setEnabled(true);
            String resultString = (String) result.get("message");
            // With no message the failure is silent, apart from the re-enabled button.
            if (resultString != null) {
                String toastText;
                // Two known server messages get specific texts, and any other message shows 提交失败.
                switch (resultString) {
                    case "nickName already exits": //昵称已存在
                        toastText = "昵称已被占用";
                        break;
                    case "fcode not found": //F码不存在
                        toastText = "F码不存在";
                        break;
                    default:
                        toastText = "提交失败";
                        break;
                }
                Toast.makeText(fragment.context, toastText, Toast.LENGTH_SHORT).show();
                Log.i("Login", toastText);
            }
        }
    }

    @Override
    public final void failure(RetrofitError error) {
        Log.i("Login", "error:" + error.getMessage());
        fragment.submitButton.setEnabled(true);
        if (fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
        }
        Toast.makeText(fragment.context, "请求失败，请稍候再试", Toast.LENGTH_SHORT).show();
    }
}
