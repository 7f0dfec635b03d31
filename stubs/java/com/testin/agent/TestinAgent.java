/*
 * Stand-in for the Testin crash-reporting SDK (com.testin.agent), which no registry serves.
 * A plain stand-in: it logs the user tag that the app hands over for crash reports.
 */
package com.testin.agent;

import android.util.Log;

public class TestinAgent {
    public static void setUserInfo(String info) {
        Log.d("TestinAgent", "user " + info);
    }
}
