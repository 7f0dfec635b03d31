/*
 * Retrofit callback for the fragment's target-audio address. On success it URL-decodes the body,
 * asks the notification controller for a player view and adds that view to the fragment's
 * player_zone. Failures are ignored.
 */
package com.brisaria.church.recorder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.brisaria.church.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

final class VideoViewCallback implements Callback {
    private ExerciseIntroFragment fragment;

    VideoViewCallback(ExerciseIntroFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void success(Object response, Response response2) {
        String jsonString = new String(((TypedByteArray) ((Response) response).getBody()).getBytes());
        try {
            String urlString = URLDecoder.decode(jsonString, "utf-8");
            View videoView=fragment.notificationController.showPracticeDescription(fragment.context, urlString);
            // The view may come back already attached; its old FrameLayout parent is emptied
            // because addView rejects a child that still has a parent.
            if(videoView.getParent() != null){
            	FrameLayout container = (FrameLayout) videoView.getParent();
            	container.removeAllViews();
            }
            FrameLayout zone = (FrameLayout) fragment.rootView.findViewById(R.id.player_zone);
            zone.addView(videoView);
        } catch (UnsupportedEncodingException e) {
            Toast.makeText(fragment.context, "视频地址解析失败", Toast.LENGTH_SHORT)
                 .show();
        }
    }

    @Override
    public final void failure(RetrofitError error) {
    }
}
