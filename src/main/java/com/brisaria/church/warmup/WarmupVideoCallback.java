/*
 * Receives the warm-up record for the video page and, if the page still has a video controller,
 * hands it the video URL with the activity and REST service. A failure is ignored, so the player
 * gets no source.
 */
package com.brisaria.church.warmup;

import com.brisaria.church.model.StudentWarmup;
import com.brisaria.church.model.Video;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class WarmupVideoCallback implements Callback<StudentWarmup> {
    WarmupVideoCallback(WarmupVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void success(StudentWarmup studentWarmup, Response response) {

        Video video = studentWarmup.getWarmup().getVideo();
        if (fragment.videoAdapter!=null) {
            // The controller is created in onCreateView before the request is sent.
            fragment.videoAdapter.loadVideoUrl(video.getUrl(),fragment.activity,fragment.service);
        }
    }

    private WarmupVideoFragment fragment;

    @Override
    public final void failure(RetrofitError error) {

    }
}
