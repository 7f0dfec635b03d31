package com.brisaria.church.recorder;

import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Retrofit callback for the video address request. On success it builds the fragment's player for
 * the decoded address and lays it out. Both error paths only show a toast.
 */
final class VideoUrlCallback implements Callback {
    private VideoFragment target;

    VideoUrlCallback(VideoFragment videoFragment) {
        target = videoFragment;
    }

    @Override
    public final void success(Object response, Response response2) {
        // The body is read from the first argument, which must be a Response with a TypedByteArray
        // body, or the casts throw.
        String jsonString = new String(((TypedByteArray) ((Response) response).getBody()).getBytes());
        try {
            String urlString = URLDecoder.decode(jsonString, "utf-8");
            // The player is built before startDownload, which sizes its view.
            target.initVideoController(urlString);
            target.startDownload();
        } catch (UnsupportedEncodingException e) {
            Toast.makeText(target.activityContext, "视频地址解析失败", Toast.LENGTH_SHORT)
                 .show();
        }
    }

    @Override
    public final void failure(RetrofitError error) {
        Toast.makeText(target.activityContext, "视频地址请求失败", Toast.LENGTH_SHORT)
             .show();
    }
}
