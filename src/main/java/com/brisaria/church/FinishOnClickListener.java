/*
 * A click listener that finishes the given ImageScaleActivity, closing the screen on any tap of
 * the view it is set on.
 */
package com.brisaria.church;

import android.view.View;

import com.brisaria.base.ImageScaleActivity;

public final class FinishOnClickListener implements View.OnClickListener {
    private ImageScaleActivity activity;

    public FinishOnClickListener(ImageScaleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
