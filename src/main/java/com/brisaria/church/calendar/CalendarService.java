/*
 * Worker-thread counterpart of CalendarBoardCastReceiver, and the service BootBroadcastReceiver's
 * alarm starts. It takes a screen-dim wake lock, requests upcoming class notices for the stored
 * account, and passes the result to CalendarServiceSubscriber, which shows the list and releases
 * the lock. Whether or not a request is made, it then asks CalendarPollingUtils to schedule the
 * next run, so the checks keep repeating.
 */
package com.brisaria.church.calendar;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.brisaria.church.util.UserSessionHolder;
import com.brisaria.base.AppUtils;
import com.brisaria.church.util.AccountUtil;

import retrofit.RestAdapter;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CalendarService extends IntentService {

    /**
     * Released by CalendarServiceSubscriber after the request ends; it is released here only when
     * no account number is stored.
     */
    PowerManager.WakeLock wakeLock;

    public CalendarService() {
        super("CalendarService");
    }

    private CalendarInterface calendarInterface;

    /**
     * Runs on the IntentService worker thread. The service stops when this method returns, while
     * the request finishes later and CalendarServiceSubscriber shows its dialog with the
     * application's context.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "wakeup");
        wakeLock.acquire();
        UserSessionHolder.ContextHolder.init(this);
        RestAdapter restAdapter = AppUtils.createRestAdapter("https://app.example");
        calendarInterface = restAdapter.create(CalendarInterface.class);
        final String authentication = AccountUtil.getAuthentication(this);
        final String accNo = UserSessionHolder.PreferenceHelper.getAccountNumber(this);
        final String bind = UserSessionHolder.PreferenceHelper.getBindType(this).name();
        // With an empty account number the request is skipped and the lock is freed at once, since
        // no subscriber callback will run.
        if (!android.text.TextUtils.isEmpty(accNo) && !bind.equals("")) {
            calendarInterface.getWithinTwentyHoursClass(authentication, accNo, bind, com.brisaria.church.AppUtils.timestamp())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CalendarServiceSubscriber(this));
        } else {
            wakeLock.release();
        }
        // The next check runs tomorrow at 20:00, whoever started this one.
        CalendarPollingUtils.startPollingService(this);
        Log.i("aaa", Thread.currentThread().hashCode() + " \t 111111111111");
    }
}
