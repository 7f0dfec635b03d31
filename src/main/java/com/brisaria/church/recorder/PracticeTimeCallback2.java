/*
 * Retrofit callback for the practice-time update that only logs the server's reply or the error
 * message; the constructor ignores its argument.
 */
package com.brisaria.church.recorder;

import android.util.Log;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class PracticeTimeCallback2 implements Callback<String> {

    PracticeTimeCallback2(ProgressTimerTask progressTimerTask) {
    }

    @Override
    public final void success(final String value, final Response response) {
        Log.i("Player_view", "更新练声时间结果-----" + value);
    }

    @Override
    public final void failure(final RetrofitError error) {
        Log.i("Player_view", "更新练声时间结果-----" + error.getMessage());
    }
}
