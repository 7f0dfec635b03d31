/*
 * Stand-in for the Umeng update SDK (com.umeng.update), which no registry serves.
 * A plain stand-in: there is no update server behind it, so a check finds no newer version and
 * reports that to the listener.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class UmengUpdateAgent {
    static final int STATUS_NO_UPDATE = 1;

    private static boolean autoPopup = true;
    private static UmengUpdateListener listener;

    public static void setUpdateAutoPopup(boolean popup) {
        autoPopup = popup;
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void forceUpdate(Context context) {
        Log.d("UmengUpdateAgent", "update check: no update source");
        UpdateResponse response = new UpdateResponse();
        response.hasUpdate = false;
        if (listener != null) {
            listener.onUpdateReturned(STATUS_NO_UPDATE, response);
        }
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
        if (response != null && response.hasUpdate) {
            Toast.makeText(context, response.version + "\n" + response.updateLog, Toast.LENGTH_LONG).show();
        }
    }
}
