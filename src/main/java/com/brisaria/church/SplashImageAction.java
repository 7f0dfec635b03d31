/*
 * Shows the loaded ad when the first non-empty value arrives while SplashActivity is still
 * waiting.
 */
package com.brisaria.church;

import android.view.View;

import rx.functions.Action1;

final class SplashImageAction implements Action1 {
    private SplashActivity activity;

    SplashImageAction(SplashActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void call(Object value) {
        String s = ((String) value);
        if (!s.isEmpty() && this.activity.waiting) {
            // Clearing waiting makes this run once, although the countdown emits "3", "2" and "1".
            SplashActivity.setWaiting(this.activity, false);
            this.activity.splashImage.setImageBitmap(this.activity.adBitmap);
            this.activity.splashImage.setOnClickListener(this.activity.getClickListener());
            this.activity.linearLayout.setVisibility(View.VISIBLE);
        }
    }
}
