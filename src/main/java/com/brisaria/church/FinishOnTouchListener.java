/*
 * A touch listener that finishes the given ImageScaleActivity on the first touch event of any
 * kind, including the initial press.
 */
package com.brisaria.church;

import android.view.MotionEvent;
import android.view.View;

import com.brisaria.base.ImageScaleActivity;

public final class FinishOnTouchListener implements View.OnTouchListener {
    private ImageScaleActivity activity;

    public FinishOnTouchListener(ImageScaleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        activity.finish();
        // Returning true consumes the event, so no click handler on the view receives it.
        return true;
    }
}
