/*
 * Handles taps on the video screen's advert image by switching the main activity to the tab at
 * index 3 and then showing its content area; the fragment's context must be a MainActivity.
 */
package com.brisaria.church.tutofree;

import android.view.View;

import com.brisaria.church.MainActivity;

final class AudioClickListener implements View.OnClickListener {
    private TutorialFreeVideoFragment fragment;

    AudioClickListener(TutorialFreeVideoFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        MainActivity activity = (MainActivity) fragment.activity;
        activity.selectTab(3);
        activity.showContent();
    }
}
