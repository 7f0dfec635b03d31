/*
 * Holds one app Context in a static singleton. ActivityHelper.init sets it, and BitmapCache and
 * BitmapScaler read it, so init must run before they are used.
 */
package com.brisaria.base;

import android.content.Context;

/**
 * 用于存储 context
 * 
 */
public final class ContextHolder {

    private Context context;

    public static ContextHolder instance;

    static {
        final String[] imageNames = new String[] {"chang.png", "kuan.png", "shou.png", "fang.jpg"};
        instance = new ContextHolder();
    }

    public final Context getContext() {
        return context;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    public static final class ActivityHelper {
        public static void init(Context context) {
            instance.setContext(context);
        }
    }
}
