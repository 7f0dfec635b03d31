/*
 * Stops the recorder's playback animation when the MediaPlayer reports that playback has ended.
 */
package com.brisaria.base;

import android.media.MediaPlayer;

final class AudioCompletionListener implements MediaPlayer.OnCompletionListener
{

    private VoiceRecorder audioPlayer;

    AudioCompletionListener(VoiceRecorder audioPlayer)
    {
        this.audioPlayer = audioPlayer;
    }


    public final void onCompletion(MediaPlayer player)
    {
        audioPlayer.stopAnimation();
    }
}
