/*
 * Schedules CalendarService through AlarmManager to start at 20:00 on the next day, and cancels
 * that schedule on request. Both methods build the same intent, with one action and request code
 * 0, so the PendingIntent passed to cancel matches the one that was scheduled.
 */
package com.brisaria.church.calendar;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;

/**
 * 这个类使用AlarmManager推迟一个intentService或者service在将来的某个时刻在被启动。
 */
public class CalendarPollingUtils {
    /**
     * 开启服务
     */
    public static void startPollingService(Context context) {
        //获取AlarmManager系统服务
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // 包装要启动的Service的Intent
        Intent intent = new Intent(context, CalendarService.class);
        intent.setAction("com.brisaria.church.calendar.SERVICE");

        //包装要启动的Service，但是加入了延迟的功能
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();
        // The date moves forward one day before the hour is set, so the alarm always fires
        // tomorrow; a call at 08:00 or at 21:00 both give 20:00:00.000 on the next day.
        calendar.add(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 20);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);


        // 在次日20点触发服务，API 19及以上使用setExact()保证准时
        if (Build.VERSION.SDK_INT < 19) {
            alarmManager.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(), pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),pendingIntent);
        }
        Log.i("aaa","重新设置闹钟");
    }

    /**
     * 停止定时服务
     */
    public static void stopPollingService(Context context) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, CalendarService.class);
        intent.setAction("com.brisaria.church.calendar.SERVICE");
        // This must match the intent built in startPollingService, with the same service, action
        // and request code, or cancel finds nothing to remove.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        manager.cancel(pendingIntent);
    }
}
