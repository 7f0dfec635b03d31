/*
 * Switches playback between the accompaniment and the demo audio. Each click flips oldBirdMode,
 * swaps the toggle icon and the title text, stops the player and restarts it from the beginning on
 * the chosen audio. The label is set to the title plus that audio's type. The button is only made
 * visible after audioPlayer has been assigned by PlayerHandler or TutorialFreeItemSubscriber.
 */
package com.brisaria.church.tutofree;

import android.view.View;

import com.brisaria.church.R;
import com.brisaria.church.model.Audio;
import com.brisaria.church.recorder.AudioPlayer;
import com.brisaria.church.recorder.PracticePlayerView;

final class ToggleClickListener implements View.OnClickListener {
    private TutorialFreeAudioFragment fragment;

    ToggleClickListener(TutorialFreeAudioFragment tutorialFreeAudioFragment) {
        fragment = tutorialFreeAudioFragment;
    }

    @Override public final void onClick(final View v) {
        // onCreateView resets the flag to false, so the first click on a fresh view selects the
        // accompaniment.
        fragment.oldBirdMode = !fragment.oldBirdMode;
        if (fragment.oldBirdMode) {
            fragment.toggleButton.setImageResource(R.drawable.btn_toggle_b);
            fragment.titleView.setText(R.string.old_bird);
            Audio audio = fragment.accompanimentAudio;
            // The current track is stopped before the other one starts from its beginning.
            fragment.audioPlayer.stop();
            fragment.audioPlayer.playAudioFromStart(audio);
            fragment.audioPlayer.setLabel(AudioPlayer.withTypeMark(fragment.title + ":" + audio.getType(),
                    PracticePlayerView.MarkType.experience));
        }
        else {
            fragment.toggleButton.setImageResource(R.drawable.btn_toggle_s);
            fragment.titleView.setText(R.string.new_bie);
            Audio audio = fragment.demoAudio;
            fragment.audioPlayer.stop();
            fragment.audioPlayer.playAudioFromStart(audio);
            fragment.audioPlayer.setLabel(AudioPlayer.withTypeMark(fragment.title + ":" + audio.getType(),
                    PracticePlayerView.MarkType.experience));
        }
    }
}
