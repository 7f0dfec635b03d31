/*
 * Click handler that switches the hosting activity to section index 3 and shows it; the fragment's
 * context must be a MainActivity or the cast fails.
 */
package com.brisaria.church.warmup;

import android.view.View;

import com.brisaria.church.MainActivity;

final class MoreExerciseListener implements View.OnClickListener {
    MoreExerciseListener(WarmupAudioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        MainActivity activity = (MainActivity) fragment.context;
        activity.selectSection(3);
        activity.showSection();
    }

    private WarmupAudioFragment fragment;

}
