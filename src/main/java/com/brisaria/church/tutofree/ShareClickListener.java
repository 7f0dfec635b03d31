/*
 * Forwards taps on the toolbar share button to the tutorial list fragment, which opens the share
 * dialog anchored at the tapped view.
 */
package com.brisaria.church.tutofree;

import android.view.View;

final class ShareClickListener implements View.OnClickListener {
    private TutorialFreeFragment fragment;

    ShareClickListener(TutorialFreeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.shareTutorial(v);
    }
}
