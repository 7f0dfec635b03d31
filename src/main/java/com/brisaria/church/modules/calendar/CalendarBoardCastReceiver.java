/*
 * Handles a broadcast by holding a dim screen wake lock, reading the user id and class type, and
 * asking the calendar API for lessons. The request runs on the io scheduler, and its results
 * arrive on the main thread after onReceive has returned. A non-empty list plays a sound and shows
 * a system-alert dialog. The wake lock is released at once when the id or type is empty, and
 * otherwise on completion or error.
 */
package com.brisaria.church.modules.calendar;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.view.WindowManager;

import com.bumptech.glide.g_2;
import com.bumptech.glide.load.c;
import com.brisaria.base.network.ApiClient;
import com.brisaria.church.R;
import com.brisaria.church.service.CalendarInterface;
import com.brisaria.church.utils.AuthUtil;
import com.brisaria.church.utils.CommonUtil;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 查询二十四小时内的课程并弹出上课提醒
 */
public class CalendarBoardCastReceiver extends BroadcastReceiver {
    private CalendarInterface calendarApi;
    Context context;

    /**
     * The lock is kept in a field so the subscriber callbacks, which run after onReceive returns,
     * can release it.
     */
    PowerManager.WakeLock wakeLock;

    @Override
    public void onReceive(final Context context, Intent intent) {
        PowerManager pm = (PowerManager) context.getSystemService(context.POWER_SERVICE);
        wakeLock = pm.newWakeLock
                (PowerManager.SCREEN_DIM_WAKE_LOCK
                        | PowerManager.ON_AFTER_RELEASE, "wakeup");
        wakeLock.acquire();
        this.context = context;
        c.a(context);
        calendarApi = ApiClient.forBaseUrl("https://service.example").create(CalendarInterface.class);

        String authHeader = AuthUtil.getAuthHeader(context);
        String userId = g_2.b.a_2.d(context);
        String classType = g_2.b.a_2.c(context).name();
        // userId and classType must be non-null, because equals is called on them. If either is
        // empty there is nothing to query, so the lock is released and no request is made.
        if (userId.equals("") || classType.equals("")) {
            wakeLock.release();
            return;
        }
        calendarApi.getWithinTwentyHoursClass(authHeader, userId, classType, CommonUtil.requestTime())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<?>>() {
                    @Override
                    public void onCompleted() {
                        if (wakeLock != null) wakeLock.release();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (wakeLock != null) wakeLock.release();
                    }

                    @Override
                    public void onNext(List<?> lessons) {
                        // Only a non-empty list triggers the reminder; onCompleted still releases
                        // the lock afterwards.
                        if (lessons != null && lessons.size() > 0)
                            showClassReminderDialog(context);
                    }
                });
    }

    public static void showClassReminderDialog(final Context context) {
        // The player releases itself when playback completes, so the caller needs no reference to
        // it.
        final MediaPlayer player = MediaPlayer.create(context, R.raw.shake_ok);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle("该上课啦．．．")
                .setMessage("您二十四小时内有课程要学习额,快去查看吧")
                .setCancelable(true).create();
        // TYPE_SYSTEM_ALERT lets the dialog appear from a non-activity context such as a
        // receiver's, which has no activity window token. It requires the system alert window
        // permission.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
    }
}
