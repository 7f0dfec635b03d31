/*
 * Logs the result of the fcode share report sent to the server after a sharing transaction: the
 * response body on success, the error message on failure.
 */
package com.brisaria.church.wxapi;

import android.util.Log;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class ShareCallback implements Callback<Object> {
    ShareCallback(WXEntryActivity activity) {
    }

    @Override
    public final void success(Object o, Response response) {
        Log.i("share", o.toString());
    }

    @Override
    public final void failure(RetrofitError error) {
        Log.i("share", "failed:" + error.getMessage());
    }
}
