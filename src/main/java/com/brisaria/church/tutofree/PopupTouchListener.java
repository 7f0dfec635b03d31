/*
 * Dismisses the lock popup on any touch of its content view; returning false leaves the event
 * unconsumed so the view's normal touch handling still runs.
 */
package com.brisaria.church.tutofree;

import android.view.MotionEvent;
import android.view.View;

final class PopupTouchListener implements View.OnTouchListener {
    private TutorialFreeFragment fragment;

    PopupTouchListener(TutorialFreeFragment fragmet) {
        fragment = fragmet;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.lockPopup.dismiss();
        return false;
    }
}
