/*
 * Logs the result of the server call that reports a shared fcode under the share tag; the fragment
 * argument is not kept.
 */
package com.brisaria.church.pcenter;

import android.util.Log;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class ShareCallback implements Callback<Object> {
        ShareCallback(FCodeShareFragment fragment) {

        }

        @Override
        public final void success(Object s, Response response) {
            // On success only the toString of the parsed body is logged.
            Log.i("share", s.toString());
        }

        @Override
        public final void failure(RetrofitError retrofitError) {
            Log.i("share", "failed:" + retrofitError.getMessage());
        }
    }
