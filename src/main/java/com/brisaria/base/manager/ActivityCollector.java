package com.brisaria.base.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps track of the open activities. Activities are held weakly, so a finished activity is not
 * kept alive by the collector.
 */
public enum ActivityCollector {
    INSTANCE;

    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public synchronized void addActivity(Activity activity) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).get() == null) {
                activities.remove(i);
            }
        }
        activities.add(new WeakReference<>(activity));
    }
}
