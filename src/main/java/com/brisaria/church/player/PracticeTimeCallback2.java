/*
 * Retrofit callback for the practice-time update sent by PracticeTimerTask. Both the result and
 * any failure message are only logged, and the timer task given to the constructor is not kept.
 */
package com.brisaria.church.player;

import android.util.Log;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class PracticeTimeCallback2 implements Callback<String> {
    PracticeTimeCallback2(PracticeTimerTask timerTask) {
    }

    @Override
    public void success(String result, Response response) {
        Log.i("Recorder_view", "更新练声时间结果-----" + result);
    }

    @Override
    public void failure(RetrofitError error) {
        Log.i("Recorder_view", "更新练声时间结果-----" + error.getMessage());
    }
}
