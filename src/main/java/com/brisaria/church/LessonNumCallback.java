/*
 * A Retrofit callback that stores the lesson count from IndexResponse in the shared
 * GlobalState.index. The activity passed to the constructor is not kept.
 */
package com.brisaria.church;

import android.util.Log;

import com.brisaria.base.GlobalState;
import com.brisaria.church.response.IndexResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class LessonNumCallback implements Callback {

    LessonNumCallback(IndexActivity activity) {
    }

    @Override
    public final void success(Object o, Response response) {
        IndexResponse indexResponse = (IndexResponse) o;
        GlobalState.index = indexResponse.getLessonNum();
    }

    @Override
    public final void failure(RetrofitError error) {
        // On failure only a log line is written, so GlobalState.index keeps its previous value.
        Log.i("position", "failure" + error.getMessage());
    }
}
