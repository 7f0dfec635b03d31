/*
 * When a forum file finishes playing, clears its playing flag, stops the animation and then
 * notifies the recorder's audition listener, if one is set.
 */
package com.brisaria.base;

import android.media.MediaPlayer;

import com.brisaria.church.forum.model.ForumFile;

final class ForumFileCompletionListener implements MediaPlayer.OnCompletionListener {

    private VoiceRecorder audioPlayer;

    private ForumFile file;

    ForumFileCompletionListener(VoiceRecorder audioPlayer, ForumFile file) {
        this.audioPlayer = audioPlayer;
        this.file = file;
    }

    public final void onCompletion(MediaPlayer mp) {
        file.setIsPlaying(false);
        audioPlayer.stopAnimation();
        if (audioPlayer.auditionListener != null) {
            audioPlayer.auditionListener.onAudition(file);
        }
    }
}
