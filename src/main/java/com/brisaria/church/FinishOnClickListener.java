package com.brisaria.church;

import android.view.View;

/**
 * Closes the image viewer on any click.
 */
final class FinishOnClickListener implements View.OnClickListener {
    private ImageScaleActivity activity;

    FinishOnClickListener(ImageScaleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
