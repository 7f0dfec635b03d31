/*
 * Pops the fragment back stack when a touch on the title view is released in its left quarter; on
 * a 400-pixel-wide view, a release at any x below 100 goes back.
 */
package com.brisaria.church.login;

import android.view.MotionEvent;
import android.view.View;

final class EdgeBackTouchListener implements View.OnTouchListener {
    private InfoCompleteFragment fragment;
    EdgeBackTouchListener(InfoCompleteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Action 1 is MotionEvent.ACTION_UP, so only the release counts.
        if (event.getAction() == 1) {
            if (event.getX() < view.getWidth() / 4) {
                fragment.getFragmentManager().popBackStack();
            }
        }
        // Returning true for every event, including the down, is what keeps the later release
        // events coming to this listener.
        return true;
    }
}
