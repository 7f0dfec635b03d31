/*
 * Turns a video-info response into a Video object and always saves it through localDao under the
 * exercise id. The object is sent to the fragment's handler as message 2 only when a notification
 * was requested. Message 2 is separate from the message 1 that AudioInfoCallback uses for audio on
 * the same kind of owner. A failed request shows a toast.
 */
package com.brisaria.church.recorder;

import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brisaria.base.AppUtils;
import com.brisaria.church.model.Video;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class VideoInfoCallback implements Callback
{
    private BaseExerciseFragment owner;
    private boolean notifyNeeded;

    VideoInfoCallback(BaseExerciseFragment owner, boolean notifyNeeded)
    {
        this.owner = owner;
        this.notifyNeeded = notifyNeeded;
    }

    @Override
    public final void success(Object result, Response response)
    {
        Map map = (Map) result;
        System.out.println("---");
        Gson gson = AppUtils.getGson();
        // The video entry is a plain Map value, so it is written back to JSON and read again as
        // Video to get a typed object.
        Video video = gson.fromJson(gson.toJson(map.get("video")), Video.class);
        // The save happens before and regardless of notifyNeeded, unlike AudioInfoCallback, which
        // saves only when caching.
        owner.localDao.saveVideo(null, Long.valueOf(owner.exercise.getId()), video);
        if (notifyNeeded)
        {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = video;
            owner.handler.sendMessage(msg);
        }
    }

    @Override
    public final void failure(RetrofitError error)
    {
        Toast.makeText(owner.context, "视频信息加载失败", Toast.LENGTH_SHORT).show();
    }
}
