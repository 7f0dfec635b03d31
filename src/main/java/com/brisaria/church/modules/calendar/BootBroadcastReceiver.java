/*
 * Responds to any broadcast it receives by scheduling CalendarService to start five minutes later
 * with a wake-up real-time alarm. The pending intent uses request code 0 and FLAG_UPDATE_CURRENT,
 * so a repeated broadcast replaces the one pending alarm instead of adding another.
 */
package com.brisaria.church.modules.calendar;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;

/**
 * 开机启动接受服务
 */
public class BootBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        //开机启动接受广播类
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        Intent i = new Intent(context, CalendarService.class);
        i.setAction("com.brisaria.church.modules.calendar.SERVICE");
        PendingIntent pi = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, 5); //统一延时5分钟执行
        // setExact exists only from API 19, so older versions fall back to set.
        if (Build.VERSION.SDK_INT < 19)
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        else
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
    }
}
