/*
 * Receives the audio list for a playlist, installs it in PlaylistDetailFragment as an AudioAdapter
 * and starts player setup. A first-row click is posted 10 ms later. The player is shown at once if
 * the controller exists; otherwise a Timer polls for it every 30 ms through AutoPlayTimerTask. The
 * loading dialog is dismissed on both success and failure.
 */
package com.brisaria.church.playlist;

import android.os.Handler;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.brisaria.church.AppUtils;
import com.brisaria.church.R;

import java.util.List;
import java.util.Timer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class PlaylistCallback implements Callback {
    final PlaylistDetailFragment fragment;

    PlaylistCallback(PlaylistDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void success(Object result, Response response) {
        List<AudioWithExerciseName> resultList = (List<AudioWithExerciseName>) result;
        // If the response arrives after the fragment was detached, no adapter is set, but the
        // dialog is still dismissed below.
        if (fragment.isAdded()) {
            ArrayAdapter<AudioWithExerciseName> adapter =
                    fragment.new AudioAdapter(fragment.context, R.layout.item_audio, resultList);
            fragment.setListAdapter(adapter);
            // auto-play the first item shortly after the adapter is set
            new Handler().postDelayed(new AutoPlayRunnable(this), 10);
            if (fragment.playerController != null) {
                fragment.showPlayer();
            } else {
                Timer timer = new Timer();
                timer.schedule(new AutoPlayTimerTask(fragment, timer), 30, 30);// poll until the player controller is available
            }
        }
        fragment.loadingDialog.dismiss();
    }

    @Override
    public void failure(RetrofitError error) {
        Log.e("Playlist", "下载播放列表异常" + error.getMessage());
        fragment.loadingDialog.dismiss();
        AppUtils.showToast("加载异常:" + error.getMessage(), fragment.context);
    }
}
