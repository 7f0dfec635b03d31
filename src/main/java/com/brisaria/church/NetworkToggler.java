package com.brisaria.church;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Switches WiFi or mobile data on or off for the network prompts.
 */
public final class NetworkToggler {
    private final Context context;

    public NetworkToggler(Context context) {
        this.context = context;
    }

    public void setWifiEnabled(boolean enabled) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(enabled);
    }

    /**
     * Mobile data has no public switch; this calls the connectivity service's own one, which the
     * platform may refuse (then it only logs).
     */
    public void setMobileEnabled(boolean enabled) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            Method method = ConnectivityManager.class.getMethod("setMobileDataEnabled", boolean.class);
            method.invoke(manager, enabled);
        } catch (Exception e) {
            Log.w("NetworkToggler", "mobile data switch unavailable: " + e);
        }
    }
}
