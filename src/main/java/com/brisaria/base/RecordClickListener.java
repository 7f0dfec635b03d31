/*
 * Handles the three audition-zone buttons, telling them apart by view id. Audition plays the temp
 * mp3 through the owner's shared MediaPlayer. Cancel switches back to the recorder zone. Send
 * passes the take to the SendListener when it lasts at least one whole second, then hides the
 * panel.
 */
package com.brisaria.base;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;

import com.brisaria.church.forum.model.ForumFile;

import java.io.IOException;

final class RecordClickListener implements View.OnClickListener {
    private VoiceRecorder outer;

    RecordClickListener(VoiceRecorder owner) {
        this.outer = owner;
    }

    public final void onClick(View view) {
        if (view.getId() == R.id.forum_audition_btn) {
            this.outer.stopAnimation();
            ForumFile auditionFile = new ForumFile();
            auditionFile.setLeft(true);
            // A throwaway left-side ForumFile and the audition image become current, so a later
            // stopAnimation resets that image to the left still background.
            this.outer.currentFile = auditionFile;
            this.outer.currentView = this.outer.auditionImage;
            if (this.outer.mediaPlayer == null) {
                this.outer.mediaPlayer = new MediaPlayer();
            }

            // reset puts a reused player back to idle, which setDataSource requires.
            this.outer.mediaPlayer.reset();
            this.outer.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            this.outer.mediaPlayer.setLooping(false);

            try {
                this.outer.mediaPlayer.setDataSource(this.outer.tempPath);
                this.outer.mediaPlayer.prepareAsync();
                this.outer.mediaPlayer
                        .setOnPreparedListener(new AudioStartListener(this.outer, this.outer.auditionImage));
                this.outer.mediaPlayer.setOnCompletionListener(new AudioCompletionListener(this.outer));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (view.getId() == R.id.forum_cancel_btn) {
            this.outer.recorderZone.setVisibility(View.VISIBLE);
            this.outer.auditionZone.setVisibility(View.INVISIBLE);
        } else if (view.getId() == R.id.forum_send_btn) {
            if (this.outer.listener != null) {
                // recordMillis / 1000L is long division, so ceil adds nothing: 999 ms gives 0 and
                // nothing is sent, while 1500 ms gives 1.
                if (((int) Math.ceil(this.outer.recordMillis / 1000L)) != 0) {
                    this.outer.listener.onSend(this.outer.buildUploadFiles());
                }
            }

            // The panel hides whether or not anything was sent.
            this.outer.rootView.setVisibility(View.GONE);
        }

    }
}
