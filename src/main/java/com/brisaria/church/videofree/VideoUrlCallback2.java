/*
 * Retrofit callback for the local-video URL request. The response body holds a URL-encoded
 * address; it is decoded as UTF-8 and handed to TeacherFragment.playVideo. A failed request or a
 * failed decode shows a toast instead.
 */
package com.brisaria.church.videofree;

import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

final class VideoUrlCallback2 implements Callback<Response> {
    private TeacherFragment fragment;
    VideoUrlCallback2(TeacherFragment teacherFragment) {
        fragment = teacherFragment;
    }

    @Override
    public void success(Response o, Response response) {
        Response value = o;
        // The cast requires a buffered body of type TypedByteArray; any other body type throws
        // ClassCastException.
        TypedByteArray tba = (TypedByteArray) value.getBody();
        String encodedUrl = new String(tba.getBytes());
        try {
            String url = URLDecoder.decode(encodedUrl, "utf-8");
            fragment.playVideo(url);
        } catch (UnsupportedEncodingException e) {
            Toast.makeText(fragment.activity, "视频地址解析失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void failure(RetrofitError error) {
        Toast.makeText(fragment.activity, "请求视频地址失败", Toast.LENGTH_SHORT).show();
    }
}
