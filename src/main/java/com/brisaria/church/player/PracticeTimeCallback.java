/*
 * Retrofit callback for the practice-time update that only logs the server's string reply or the
 * error message; the task passed to the constructor is not kept.
 */
package com.brisaria.church.player;

import android.util.Log;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class PracticeTimeCallback implements Callback {
    PracticeTimeCallback(PracticeTimeTask task) {
    }

    @Override
    public final void success(Object str, Response response) {
        Log.i("Player_view", "更新练声时间结果-----" + (String) str);
    }

    @Override
    public final void failure(RetrofitError error) {
        Log.i("Player_view", "更新练声时间结果-----" + error.getMessage());
    }
}
