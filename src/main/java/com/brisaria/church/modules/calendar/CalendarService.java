/*
 * Repeats the receiver's lesson query on the IntentService worker thread, for example when started
 * by the alarm BootBroadcastReceiver sets, under a dim screen wake lock. The query is subscribed
 * on the io scheduler, so onHandleIntent returns right after subscribing. The callbacks then
 * release the lock and, for a non-empty list, show the shared reminder dialog on the main thread.
 */
package com.brisaria.church.modules.calendar;

import android.app.IntentService;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.bumptech.glide.g_2;
import com.bumptech.glide.load.c;
import com.brisaria.base.network.ApiClient;
import com.brisaria.church.service.CalendarInterface;
import com.brisaria.church.utils.AuthUtil;
import com.brisaria.church.utils.CommonUtil;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 访问服务器获取二十四小时内的课程
 */
public class CalendarService extends IntentService {
    private CalendarInterface calendarApi;
    PowerManager.WakeLock wakeLock;

    /**
     * IntentService needs a no-argument constructor; the string names its worker thread.
     */
    public CalendarService() {
        super("CalendarService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = pm.newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK
                        | PowerManager.ON_AFTER_RELEASE, "wakeup");
        wakeLock.acquire();
        c.a(this);
        calendarApi = ApiClient.forBaseUrl("https://service.example").create(CalendarInterface.class);

        String authHeader = AuthUtil.getAuthHeader(this);
        String userId = g_2.b.a_2.d(this);
        String classType = g_2.b.a_2.c(this).name();

        // If either value is empty no request is made, and the else branch releases the lock
        // because no callback will.
        if (!userId.equals("") && !classType.equals("")) {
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
                            // The service is stopped by now, so the dialog gets the application's
                            // context, which relies on the system alert window type.
                            if (lessons != null && lessons.size() > 0)
                                CalendarBoardCastReceiver.showClassReminderDialog(getApplicationContext());
                        }
                    });
        } else {
            wakeLock.release();
        }
        Log.i("aaa", Thread.currentThread().hashCode() + " \t 111111111111");
    }
}
