/*
 * Handles clicks on the splash screen: it unsubscribes the countdown, then either goes straight on
 * through launchRouter or opens the ad's external link.
 */
package com.brisaria.church;

import android.view.View;

final class SplashClickListener implements View.OnClickListener {
    private SplashActivity activity;

    SplashClickListener(SplashActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Unsubscribing first stops the countdown from calling route() again after this click has
        // navigated.
        this.activity.subscriber.unsubscribe();
        switch(v.getId()) {
            // Clicks on any other view only cancel the countdown.
            case R.id.church_linear:
                this.activity.launchRouter.route();
                break;
            case R.id.church_splash_image:
                AdWebViewActivity.start(this.activity, this.activity.startAd.getExternalLink());
                break;
        }

    }
}
