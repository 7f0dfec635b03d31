package com.brisaria.church;

import android.view.MotionEvent;
import android.view.View;

final class FinishOnTouchListener implements View.OnTouchListener {
    private ImageScaleActivity activity;

    FinishOnTouchListener(ImageScaleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Any touch event finishes the activity, including the first down. Returning true consumes
        // it.
        activity.finish();
        return true;
    }
}
