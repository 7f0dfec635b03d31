/*
 * Emits the splash countdown "3", "2", "1" one second apart and then completes. The sleeps block
 * whatever thread subscribes for about three seconds.
 */
package com.brisaria.church;

import rx.Observable;
import rx.Subscriber;

final class CountdownOnSubscribe implements Observable.OnSubscribe {
    CountdownOnSubscribe(SplashActivity activity) {
        super();
    }

    @Override
    public final void call(Object object) {
        Subscriber subscriber = ((Subscriber) object);
        try {
            subscriber.onNext("3");
            Thread.sleep(1000);
            subscriber.onNext("2");
            Thread.sleep(1000);
            subscriber.onNext("1");
            Thread.sleep(1000);
            subscriber.onCompleted();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
}
