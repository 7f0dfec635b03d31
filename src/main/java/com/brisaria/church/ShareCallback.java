/*
 * Retrofit callback for a share request that only logs: the response body's text on success and
 * the error message on failure.
 */
package com.brisaria.church;

import android.util.Log;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class ShareCallback implements Callback<Object> {
    ShareCallback(MainActivity activity) {
    }

    @Override
    public final void success(Object obj, Response response) {
        Log.i("share", obj.toString());
    }

    @Override
    public final void failure(RetrofitError error) {
        Log.i("share", "share failed:" + error.getMessage());
    }
}
