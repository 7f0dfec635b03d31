/*
 * On a broadcast, takes a screen-dim wake lock, asks the server for upcoming class notices for the
 * stored account, and hands the result to CalendarBoardSubscriber. When the list has entries, that
 * subscriber calls showClassReminderDialog, which plays a sound and shows a system-level alert.
 * The subscriber reads this instance's context and wakeLock fields, so both are set before the
 * request is subscribed. The lock is released by the subscriber once the request ends, or straight
 * away when no account number is stored.
 */
package com.brisaria.church.calendar;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.view.WindowManager;

import com.brisaria.church.util.UserSessionHolder;
import com.brisaria.base.AppUtils;
import com.brisaria.church.R;
import com.brisaria.church.util.AccountUtil;

import retrofit.RestAdapter;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CalendarBoardCastReceiver extends BroadcastReceiver {
    /**
     * Kept so CalendarBoardSubscriber can open the dialog after onReceive has returned.
     */
    Context context;

    private CalendarInterface calendarInterface;

    /**
     * Released below when no account number is stored; otherwise CalendarBoardSubscriber releases
     * it in onNext or onError.
     */
    PowerManager.WakeLock wakeLock;

    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ON_AFTER_RELEASE keeps the screen lit a little longer after the lock is released, so the
        // dialog stays visible.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "wakeup");
        wakeLock.acquire();
        // Must be assigned before subscribing, because the subscriber reads this field on the main
        // thread when the result arrives.
        this.context = context;
        //初始化锁屏的时候可以使用的上下文
        UserSessionHolder.ContextHolder.init(context);
        RestAdapter restAdapter = AppUtils.createRestAdapter("https://app.example");
        calendarInterface = restAdapter.create(CalendarInterface.class);
        final String authentication = AccountUtil.getAuthentication(context);
        final String accNo = UserSessionHolder.PreferenceHelper.getAccountNumber(context);
        final String bind = UserSessionHolder.PreferenceHelper.getBindType(context).name();
        // With no stored account number no request is made, and the lock acquired above is
        // released at once because no subscriber will run.
        if (!android.text.TextUtils.isEmpty(accNo) && !bind.equals("")) {
            // The HTTP call runs on an io thread and the subscriber's callbacks run on the main
            // thread, where the dialog can be shown; timestamp() fills the random query value.
            calendarInterface.getWithinTwentyHoursClass(authentication, accNo, bind, com.brisaria.church.AppUtils.timestamp())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CalendarBoardSubscriber(this));
        } else {
            wakeLock.release();
        }
    }


    /**
     * The context passed here is a receiver's, not an activity's, so the window type is set to
     * TYPE_SYSTEM_ALERT before the dialog is shown; the dialog can be cancelled by the user.
     */
    public static void showClassReminderDialog(Context context) {
        playReminderSound(context);
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle("该上课啦．．．").setMessage("您二十四小时内有课程要学习额,快去查看吧").setCancelable(true).create();
        dialog.getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
        dialog.show();
    }

    /** Plays the reminder sound once and releases its player when it ends. */
    static void playReminderSound(Context context) {
        MediaPlayer player = MediaPlayer.create(context, R.raw.shake_ok);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Releasing in the completion listener frees the player, since no reference to it
                // is kept after this method returns.
                mp.release();
            }
        });
        player.start();
    }
}
