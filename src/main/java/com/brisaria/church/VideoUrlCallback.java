/*
 * Takes the response of a video URL request, reads its raw body as text, URL-decodes it as UTF-8
 * and hands the result to VideoController.setUrl. A decoding error shows a toast. A failed request
 * is logged under VideoPlayer and also shows a toast.
 */
package com.brisaria.church;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

final class VideoUrlCallback implements Callback {
    private VideoController urlCallback;
    private Context context;

    VideoUrlCallback(VideoController urlCallback, Context context) {
        this.urlCallback = urlCallback;
        this.context = context;
    }

    @Override
    public final void success(Object o, Response response) {
        // The result object itself is cast to Response and its body to TypedByteArray, so the
        // request must return the raw response.
        TypedByteArray body = (TypedByteArray) ((Response) o).getBody();
        // Uses the platform default charset to turn the bytes into text.
        String flvUrl = new String(body.getBytes());
        try {
            // Decoding turns escapes into characters, for example "a%2Fb" becomes "a/b".
            urlCallback.setUrl(URLDecoder.decode(flvUrl, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            Toast.makeText(context, "视频地址解析失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void failure(RetrofitError error) {
        Log.e("VideoPlayer", "get video url error:" + error.getMessage());
        Toast.makeText(context, "视频地址请求失败", Toast.LENGTH_SHORT).show();
    }
}
