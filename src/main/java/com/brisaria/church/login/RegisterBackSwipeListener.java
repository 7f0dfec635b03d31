/*
 * Pops the fragment back stack when a touch on the register title ends in its left quarter; it
 * consumes every touch event.
 */
package com.brisaria.church.login;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

final class RegisterBackSwipeListener implements View.OnTouchListener {
    private RegisterFragment fragment;

    RegisterBackSwipeListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Integer division: a 402-pixel-wide view gives a limit of 100, so a release at x = 99
            // pops and one at x = 100 does not.
            if (event.getX() < view.getWidth() / 4) {
                Log.i("Login", "pop back");
                fragment.getFragmentManager().popBackStack();
            }
        }
        return true;
    }
}
