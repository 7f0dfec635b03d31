/*
 * Retrofit callback for starting a practice. A non-zero id returned by the server is stored on the
 * view as its practiceId before recording begins. Failures are only logged.
 */
package com.brisaria.church.player;

import android.util.Log;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class StartPracticeCallback2 implements Callback<Long> {
    private RecorderView view;

    StartPracticeCallback2(RecorderView view) {
        this.view = view;
    }

    @Override
    public void success(Long result, Response response) {
        // A zero id means no practice was created, so recording is not started. The Long is
        // unboxed, so a null result would throw.
        if (result != 0) {
            view.practiceId = result;
            view.startRecording();
        }
    }

    @Override
    public void failure(RetrofitError error) {
        Log.e("Player_view", "start practice failed------" + error.getMessage());
    }
}
