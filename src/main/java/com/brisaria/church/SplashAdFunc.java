/*
 * Maps the fetched StartAdModel to the Observable that drives the splash screen. It stores the
 * model on the activity, and when the ad is active and the timeout is non-zero it loads the ad
 * image into adBitmap and returns the three-second countdown. Otherwise it returns one empty
 * string, which the subscribers treat as "no ad".
 */
package com.brisaria.church;

import com.squareup.picasso.Picasso;

import java.io.IOException;

import rx.Observable;
import rx.functions.Func1;

final class SplashAdFunc implements Func1 {
    private SplashActivity activity;
    private long timeout;

    SplashAdFunc(SplashActivity activity, long timeout) {
        super();
        this.activity = activity;
        this.timeout = timeout;
    }

    @Override
    public final Object call(Object model) {
        return this.loadAd(((StartAdModel) model));
    }

    private Observable<String> loadAd(StartAdModel startAd) {
        this.activity.startAd = startAd;
        Observable observable;
        // The timeout is only compared with 0; its value is not otherwise used here.
        if (startAd.isActive() && timeout != 0) {
            try {
                // Picasso's get() loads synchronously and is refused on the main thread. On an
                // IOException, no countdown starts and one empty string is emitted instead.
                this.activity.adBitmap = Picasso.with(this.activity.context).load("http://service.example" + this.activity.startAd.getImgPath()).get();
            } catch (IOException e) {
                e.printStackTrace();
                return Observable.just("");
            }
            observable = SplashActivity.startCountdown(this.activity);
        } else {
            observable = Observable.just("");
        }

        return observable;
    }
}
