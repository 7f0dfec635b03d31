/*
 * Switches the audio page between its two modes for signed-in users: each click inverts
 * oldBirdMode, swaps the toggle image and title, and restarts playback with the accompaniment or
 * the demo track. Clicks from users with id 0 have no effect.
 */
package com.brisaria.church.warmup;

import android.view.View;

import com.brisaria.church.util.UserSessionHolder;
import com.brisaria.church.R;

final class WarmupToggleListener implements View.OnClickListener {
    WarmupToggleListener(WarmupAudioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (UserSessionHolder.PreferenceHelper.getUserId(fragment.context) != 0) {
            fragment.oldBirdMode = !fragment.oldBirdMode;
            if (fragment.oldBirdMode) {
                fragment.toggleButton.setImageResource(R.drawable.btn_toggle_b);
                fragment.titleText.setText(R.string.old_bird);
                fragment.playAudio(fragment.accompanimentAudio);
            } else {
                fragment.toggleButton.setImageResource(R.drawable.btn_toggle_s);
                fragment.titleText.setText(R.string.new_bie);
                fragment.playAudio(fragment.demoAudio);
            }
        }
    }

    private WarmupAudioFragment fragment;

}
