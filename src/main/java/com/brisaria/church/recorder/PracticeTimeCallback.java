/*
 * Receives the reply to a practice-time update and only logs it: the returned text on success or
 * the error message on failure.
 */
package com.brisaria.church.recorder;

import android.util.Log;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class PracticeTimeCallback implements Callback
{
    PracticeTimeCallback(PracticeTimeTask task)
    {
    }

    @Override
    public final void success(Object result, Response response)
    {
        // The cast expects the service method to declare a String result.
        String text = (String) result;
        Log.i("Recorder_view", "更新练声时间结果-----" + text);
    }

    @Override
    public final void failure(RetrofitError retrofitError)
    {
        Log.i("Recorder_view", "更新练声时间结果-----" + retrofitError.getMessage());
    }
}
