/*
 * Stand-in for the Umeng update SDK (com.umeng.update), which no registry serves.
 * A check asks the server stand-in for the latest version (data: startLatestVersion in
 * stubs/server/data/start.json), compares it with the app's versionName and reports the outcome
 * to the listener on the main thread: an update when the latest is newer, none otherwise.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;

public class UmengUpdateAgent {
    static final int STATUS_UPDATE = 0;
    static final int STATUS_NO_UPDATE = 1;
    static final int STATUS_TIME_OUT = 3;
    static final String LATEST_URL = "http://app.example/umeng/latest_version.json";

    private static boolean autoPopup = true;
    private static UmengUpdateListener listener;

    public static void setUpdateAutoPopup(boolean popup) {
        autoPopup = popup;
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void forceUpdate(final Context context) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final UpdateResponse response = new UpdateResponse();
                int status;
                try {
                    String current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                    JSONObject latest = new JSONObject(read(new URL(LATEST_URL)));
                    response.version = latest.getString("version");
                    response.updateLog = latest.optString("updateLog");
                    response.hasUpdate = compare(response.version, current) > 0;
                    status = response.hasUpdate ? STATUS_UPDATE : STATUS_NO_UPDATE;
                } catch (Exception e) {
                    Log.d("UmengUpdateAgent", "update check failed: " + e);
                    status = STATUS_TIME_OUT;
                }
                final int result = status;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (autoPopup && response.hasUpdate) {
                            showUpdateDialog(context, response);
                        }
                        if (listener != null) {
                            listener.onUpdateReturned(result, response);
                        }
                    }
                });
            }
        }).start();
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
        if (response != null && response.hasUpdate) {
            // This stub shows only a long toast with the version and its update log. The Umeng
            // SDK's showUpdateDialog instead opens an update dialog that lets the user start the
            // download.
            Toast.makeText(context, response.version + "\n" + response.updateLog, Toast.LENGTH_LONG).show();
        }
    }

    /** Compares dotted versions number by number ("1.10" is newer than "1.9"; a missing part is 0). */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static String read(URL url) throws Exception {
        InputStream in = url.openStream();
        try {
            return new String(in.readAllBytes(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
