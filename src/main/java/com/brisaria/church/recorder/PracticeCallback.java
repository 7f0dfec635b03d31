/*
 * Retrofit callback for the start-practice request. A non-zero id from the server is stored as the
 * player's practiceId, and then onPracticeReady runs. A zero id leaves the player untouched, and a
 * failure is only logged.
 */
package com.brisaria.church.recorder;

import android.util.Log;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class PracticeCallback implements Callback {

    private PracticePlayerView player;

    PracticeCallback(PracticePlayerView player) {
        this.player = player;
    }

    @Override
    public final void success(Object o, Response response) {
        Long id = (Long) o;
        if (id != 0) {
            player.practiceId = id;
            player.onPracticeReady();
        }
    }

    @Override
    public final void failure(RetrofitError error) {
        Log.e("Player_view", "start practice failed------" + error.getMessage());
    }
}
