/*
 * Turns an audio-info response into an Audio object. When caching is requested, it stores the
 * object in the shared cache under the exercise and play-version key, sends it to the fragment's
 * handler as message 1, and saves it through localDao. A failed request shows a toast only when
 * nothing is cached for that key.
 */
package com.brisaria.church.recorder;

import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brisaria.base.AppUtils;
import com.brisaria.church.model.Audio;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class AudioInfoCallback implements Callback
{
    private BaseExerciseFragment owner;
    private boolean cacheResult;

    AudioInfoCallback(BaseExerciseFragment owner, boolean cache)
    {
        this.owner = owner;
        this.cacheResult = cache;
    }

    @Override
    public final void success(Object result, Response response)
    {
        Map map = (Map) result;

        Gson gson = AppUtils.getGson();
        // The response is a plain Map, so the audio entry is written back to JSON and read again
        // as Audio to get a typed object.
        Audio audio = gson.fromJson(gson.toJson(map.get("audio")), Audio.class);
        // With caching off the parsed audio is dropped, so neither the page nor localDao sees it.
        if (cacheResult)
        {
            //加入缓存
            com.brisaria.church.fragment.ExerciseFragment.AudioCache.cache.put(BaseExerciseFragment.buildAudioKey(owner.exercise, owner.playVersion), audio);
            //通知页面更新音频信息
            Message.obtain(owner.handler, 1, audio).sendToTarget();
            owner.localDao.saveAudio(owner.exercise.getId(), audio);
        }
    }

    @Override
    public final void failure(RetrofitError error)
    {
        // A cached copy still gives the page audio info, so the failure is only reported when that
        // copy is absent; toast duration 0 is the short length.
        if (com.brisaria.church.fragment.ExerciseFragment.AudioCache.cache.get(BaseExerciseFragment.buildAudioKey(owner.exercise, owner.playVersion)) == null)
        {
            Toast.makeText(owner.context, "音频信息加载失败", 0).show();
        }
    }
}
