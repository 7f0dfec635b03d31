package com.brisaria.base;

/**
 * App-wide switches.
 */
public final class AppConfig {

    /**
     * Ask before playing or recording over a mobile (non-wifi) connection.
     */
    public static boolean showMobileNetworkWarning = true;

    private AppConfig() {
    }
}
