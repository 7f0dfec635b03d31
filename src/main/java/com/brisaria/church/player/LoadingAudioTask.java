/*
 * Runs network playback off the main thread: it opens the HTTP stream, stores it in the activity's
 * audioStream so decode can close it, then decodes through the wrapper that saves and transforms
 * each byte.
 */
package com.brisaria.church.player;

import android.os.AsyncTask;

class LoadingAudioTask extends AsyncTask<String, Void, String>{
    final AudioTrackActivity activity;

    LoadingAudioTask(AudioTrackActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        activity.audioStream = activity.downloadAudio(params[0]);
        activity.decode(activity.decryptNetworkStream(activity.audioStream));
        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

}
