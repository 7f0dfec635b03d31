/*
 * Retrofit callback for starting a practice session: a non-zero id in the reply is stored on
 * PlayerView and playback starts. An id of 0 does nothing, and failures are only logged.
 */
package com.brisaria.church.player;

import android.util.Log;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class StartPracticeCallback implements Callback {
    private PlayerView playerView;

    StartPracticeCallback(PlayerView playerView) {
        this.playerView = playerView;

    }

    public final void success(Object practiceIdObj, Response response) {
        Long practiceId = (Long) practiceIdObj;
        if (practiceId != 0) {
            playerView.practiceId = practiceId;
            playerView.startPlayback();
        }
    }

    public final void failure(RetrofitError error) {
        Log.e("Player_view", "start practice failed------" + error.getMessage());
    }
}
