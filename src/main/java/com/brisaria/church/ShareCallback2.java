/*
 * Retrofit callback for a share request that only logs the outcome under tag "share", the result's
 * toString on success or the error message on failure.
 */
package com.brisaria.church;

import android.util.Log;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class ShareCallback2 implements Callback<Object> {
    ShareCallback2(SharePopupWindow popupWindow) {}

    @Override
    public final void success(Object result, Response response) {
        Log.i("share", result.toString());
    }

    @Override
    public final void failure(RetrofitError error) {
        Log.i("share", "failed:" + error.getMessage());
    }
}
