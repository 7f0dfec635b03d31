package com.brisaria.church;

import android.app.Application;

import com.brisaria.church.util.UserSessionHolder;

/**
 * Gives code that runs outside an activity (the playback notification, the image loader) the
 * application context.
 */
public class ChurchApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        UserSessionHolder.ContextHolder.init(this);
    }
}
