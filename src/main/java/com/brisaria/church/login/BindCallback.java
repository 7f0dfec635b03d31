/*
 * Retrofit callback for the QQ and WeChat bind requests that InfoCompleteFragment sends from its
 * submit handler. It reads the form values straight from the fragment's package-private fields, so
 * those fields must still hold what was submitted when the reply arrives. A refused bind shows an
 * error and gives the submit button back; a successful one stores the session and user data,
 * closes the screen and may open IndexActivity.
 */
package com.brisaria.church.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.brisaria.base.GlobalState;
import com.brisaria.church.IndexActivity;
import com.brisaria.church.response.BindResponse;
import com.brisaria.church.util.AccountUtil;
import com.brisaria.church.util.UserSessionHolder.PreferenceHelper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Handles the QQ or WeChat bind result. On success it saves the id the server returns along with the photo
 * path sent in the bind.
 */
final class BindCallback implements Callback {
    private InfoCompleteFragment fragment;
    private String photoPath;

    BindCallback(InfoCompleteFragment fragment, String photoPath) {
        this.fragment = fragment;
        this.photoPath = photoPath;
    }

    @Override
    public final void success(Object object, Response response) {
        BindResponse resp = (BindResponse) object;
        // isSuccess false is a refusal in a reply that did arrive; network and HTTP errors go to
        // failure() below instead.
        if (!resp.isSuccess()) {
            String error = resp.getError();
            if (error.equals("fcode not found")) error = "F码不存在";
            Toast.makeText(fragment.context, error, Toast.LENGTH_SHORT).show();
            // The fragment disabled the button before sending, so each path that does not leave
            // the screen enables it again for a retry.
            fragment.submitButton.setEnabled(true);
        } else {
            AccountUtil.saveResponse(fragment.context, response);
            PreferenceHelper.saveUserInfo(resp.getId(), fragment.nickName, fragment.gender.name(), fragment.account, fragment.accountType, fragment.context, photoPath, fragment.city, fragment.year);
            ((Activity) fragment.context).finish();
            // The current screen is finished either way; IndexActivity opens only when
            // GlobalState.loading is false, with its static fCode set before the start.
            if (!GlobalState.loading) {
                Intent intent = new Intent(fragment.getActivity(), IndexActivity.class);
                IndexActivity.fCode = fragment.fCode;
                fragment.getActivity().startActivity(intent);
            }
        }
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        Toast.makeText(fragment.context, "提交失败请稍后再试", Toast.LENGTH_SHORT).show();
        fragment.submitButton.setEnabled(true);
    }
}
