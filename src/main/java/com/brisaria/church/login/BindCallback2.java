/*
 * Handles the server reply to a bind submission made from InfoCompleteFragment. An unsuccessful
 * reply shows its error text as a toast, with one known server message swapped for a Chinese one.
 * A successful reply passes the response, the returned id and the stored openId to saveAndJumpTo.
 */
package com.brisaria.church.login;

import android.widget.Toast;

import com.brisaria.church.response.BindResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class BindCallback2 implements Callback {
    private InfoCompleteFragment fragment;
    private String openId;

    BindCallback2(InfoCompleteFragment fragment, String openId) {
        this.fragment = fragment;
        this.openId = openId;
    }

    @Override
    public final void success(Object o, Response response) {
        BindResponse r = (BindResponse) o;
        if (!r.isSuccess()) {
            String error = r.getError();
            if (error.equals("fcode not found")) {
                error = "F码不存在";
            }
            Toast.makeText(fragment.context, error, Toast.LENGTH_SHORT).show();
            // Only the error and failure paths enable the button again; the success path leaves it
            // as it is.
            fragment.submitButton.setEnabled(true);
        } else {
            fragment.saveAndJumpTo(response, r.getId(), openId);
        }
    }

    @Override
    public final void failure(RetrofitError error) {
        Toast.makeText(fragment.context, "提交失败请稍后再试", Toast.LENGTH_SHORT).show();
        fragment.submitButton.setEnabled(true);
    }
}
