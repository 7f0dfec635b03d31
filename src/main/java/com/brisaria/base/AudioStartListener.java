/*
 * Starts audio playback once the MediaPlayer is prepared and runs a frame animation on the given
 * ImageView.
 */
package com.brisaria.base;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.widget.ImageView;

final class AudioStartListener implements MediaPlayer.OnPreparedListener {

    private VoiceRecorder audioPlayer;
    private ImageView imageView;

    AudioStartListener(VoiceRecorder audioPlayer, ImageView imageView) {
        this.audioPlayer = audioPlayer;
        this.imageView = imageView;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        audioPlayer.mediaPlayer.start();
        imageView.setBackgroundResource(R.drawable.forum_record_play_left);
        // The background must be an animation drawable or this cast fails. The animation is stored
        // on the recorder so that it can be stopped later.
        audioPlayer.animation = (AnimationDrawable) imageView.getBackground();
        audioPlayer.animation.start();
    }
}
