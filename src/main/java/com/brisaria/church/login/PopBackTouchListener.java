/*
 * Touch listener for the reset screen's return header. When the finger lifts within the left
 * quarter of the view's width, it pops the fragment back stack.
 */
package com.brisaria.church.login;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class PopBackTouchListener implements View.OnTouchListener {
    final PasswordResetFragment fragment;

    PopBackTouchListener(PasswordResetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Integer division: on a 400 px wide view, a lift at x below 100 goes back.
            if (event.getX() < v.getWidth() / 4) {
                Log.i("Login", "pop back");
                fragment.getFragmentManager().popBackStack();

            }
        }
        // Every event is consumed, so no click handling reaches the view.
        return true;
    }
}
