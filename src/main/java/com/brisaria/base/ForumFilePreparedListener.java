/*
 * Starts playback once the forum file's audio is prepared and then hands the file and ImageView to
 * the recorder to animate.
 */
package com.brisaria.base;

import android.media.MediaPlayer;
import android.widget.ImageView;

import com.brisaria.church.forum.model.ForumFile;

final class ForumFilePreparedListener implements MediaPlayer.OnPreparedListener {

    private ForumFile file;
    private VoiceRecorder audioPlayer;
    private ImageView imageView;

    ForumFilePreparedListener(VoiceRecorder audioPlayer, ForumFile file, ImageView imageView) {
        this.audioPlayer = audioPlayer;
        this.file = file;
        this.imageView = imageView;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        audioPlayer.mediaPlayer.start();
        audioPlayer.startPlayAnimation(file, imageView);
    }
}
