/*
 * Result sink for the updateWarmLog uploads from WarmupLoadCallback and WarmupMessageHandler; both
 * outcomes are only logged, with the server's message on success, so a failed upload is neither
 * retried nor shown to the user.
 */
package com.brisaria.church.warmup;

import android.util.Log;

import com.brisaria.church.response.CommonResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class WarmupLogCallback implements Callback<CommonResponse> {
    WarmupLogCallback(WarmupAudioFragment fragment) {
    }

    @Override
    public final void success(CommonResponse commonResponse, Response response) {
        Log.i("PlayNotificationService", commonResponse.getMessage());
    }

    @Override
    public final void failure(RetrofitError error) {
        Log.i("PlayNotificationService", "update warmup log failed:" + error.getMessage());
    }
}
