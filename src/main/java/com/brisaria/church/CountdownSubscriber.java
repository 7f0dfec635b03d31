/*
 * Drives SplashActivity from the countdown: each non-empty value goes to timeText, and completion
 * or an error both hand over to launchRouter.route().
 */
package com.brisaria.church;

import rx.Subscriber;

final class CountdownSubscriber extends Subscriber {
    private SplashActivity activity;

    CountdownSubscriber(SplashActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onNext(Object object) {
        String text = ((String) object);
        // Empty strings, such as the placeholder SplashAdFunc emits, leave the text unchanged.
        if (!text.isEmpty()) {
            this.activity.timeText.setText(text);
        }

    }

    @Override
    public final void onCompleted() {
        this.activity.launchRouter.route();
    }

    @Override
    public final void onError(Throwable throwable) {
        this.activity.launchRouter.route();
    }
}
