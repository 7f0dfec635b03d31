package com.brisaria.church;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisaria.base.AppUtils;
import com.brisaria.church.service.ChurchService;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Launcher: loads the start ad, shows it with a 3-2-1 countdown when it is active, then hands on
 * to the LaunchRouter. Skipping the countdown or coming back from the ad page hands on at once.
 */
public class SplashActivity extends Activity {
    /** How long the ad shows, in milliseconds; 0 would skip the ad. */
    private static final long AD_TIMEOUT = 3000L;

    Context context;
    boolean waiting = true;
    Bitmap adBitmap;
    ImageView splashImage;
    View linearLayout;
    TextView timeText;
    StartAdModel startAd;
    LaunchRouter launchRouter;
    Subscriber subscriber;
    private View.OnClickListener clickListener;

    static void setWaiting(SplashActivity activity, boolean waiting) {
        activity.waiting = waiting;
    }

    static Observable<String> startCountdown(SplashActivity activity) {
        return Observable.create(new CountdownOnSubscribe(activity));
    }

    View.OnClickListener getClickListener() {
        if (clickListener == null) {
            clickListener = new SplashClickListener(this);
        }
        return clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        context = this;
        splashImage = (ImageView) findViewById(R.id.church_splash_image);
        linearLayout = findViewById(R.id.church_linear);
        timeText = (TextView) findViewById(R.id.church_time);
        linearLayout.setOnClickListener(getClickListener());
        launchRouter = new LaunchRouter(this);
        subscriber = new CountdownSubscriber(this);
        ChurchService service = AppUtils.createRestAdapter("http://service.example").create(ChurchService.class);
        service.getStartAd()
                .subscribeOn(Schedulers.io())
                .flatMap(new SplashAdFunc(this, AD_TIMEOUT))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new SplashImageAction(this))
                .subscribe(subscriber);
    }

    /** Back from the ad page: the countdown was cancelled, so hand on now. */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (subscriber.isUnsubscribed() && !isFinishing()) {
            launchRouter.route();
        }
    }

    @Override
    protected void onDestroy() {
        subscriber.unsubscribe();
        super.onDestroy();
    }
}
