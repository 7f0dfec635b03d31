/*
 * Runs cached-file playback off the main thread. It opens the saved file, stores the stream in the
 * activity's audioStream so decode closes it when the loop ends, and decodes through the
 * byte-transforming wrapper. A missing file is only logged, and no playback starts.
 */
package com.brisaria.church.player;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

class PlayingAudioTask extends AsyncTask<File, Void, Void> {
    final AudioTrackActivity activity;

    PlayingAudioTask(AudioTrackActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(File... params) {
        try {
            activity.audioStream = new FileInputStream(params[0]);
            activity.decode(activity.decryptLocalFile(activity.audioStream));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

}
