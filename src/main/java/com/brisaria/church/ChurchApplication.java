package com.brisaria.church;

import android.app.Application;

import com.brisaria.church.util.UserSessionHolder;

/**
 * Gives code that runs outside an activity (the playback notification, the image loader) the
 * application context, and registers the RxJava error hook.
 */
public class ChurchApplication extends Application {
    // Rx's plugins live as long as the process, as this class does: the error hook is registered
    // once, when the class loads (a second registration throws).
    static {
        AppUtils.registerRxErrorHandler();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        UserSessionHolder.ContextHolder.init(this);
    }
}
