/*
 * On any broadcast it receives, schedules CalendarService to start five minutes later through an
 * RTC_WAKEUP alarm, so the check also runs while the device sleeps. Request code 0 with
 * FLAG_UPDATE_CURRENT makes a repeated broadcast reuse the same pending intent, and setting an
 * alarm for an equal pending intent replaces the earlier alarm.
 */
package com.brisaria.church.calendar;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;

public class BootBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent myintent = new Intent(context, CalendarService.class);
        myintent.setAction("com.brisaria.church.calendar.SERVICE");
        PendingIntent operation = PendingIntent.getService(context, 0,
                myintent, PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar calendar = Calendar.getInstance();
        // Example: received at 08:00:00, the alarm fires at 08:05:00; Calendar.add rolls the hour
        // and day over as needed.
        calendar.add(Calendar.MINUTE, 5);
        // Below API 19 set() is exact; from 19 on set() may be batched and delayed, so setExact
        // keeps the five-minute target.
        if (Build.VERSION.SDK_INT < 19) {
            manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), operation);
        } else {
            manager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), operation);
        }
    }
}
