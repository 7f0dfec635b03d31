/*
 * Turns the class-notice response for CalendarService into a reminder. For a non-empty list it
 * plays the sound and builds a dialog that holds one inflated row per course; with either result
 * it then releases the service's wake lock. Each row shows the course name and start time,
 * noticeType 2 also reveals a message line saying the class was cancelled, and any other type than
 * 0, 1 or 2 leaves the row's text unset. The isHeld checks skip release when the lock is no longer
 * held, because releasing an unheld lock throws.
 */
package com.brisaria.church.calendar;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisaria.church.R;
import com.brisaria.church.calendar.model.WithinTwentyHoursClass;

import java.util.List;

import rx.Subscriber;

final class CalendarServiceSubscriber extends Subscriber {

    /**
     * The service whose wakeLock field is released here; its context is used only through
     * getApplicationContext.
     */
    private CalendarService service;

    CalendarServiceSubscriber(CalendarService service) {
        this.service = service;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        if (service.wakeLock.isHeld()) {
            service.wakeLock.release();
        }
    }

    @Override
    public void onNext(Object o) {
        List<WithinTwentyHoursClass> courseList = (List<WithinTwentyHoursClass>) o;
        if (!courseList.isEmpty()) {
            // The service is stopped by now: the dialog takes the application's context.
            Context context = service.getApplicationContext();
            CalendarBoardCastReceiver.playReminderSound(context);
            //显示二十四小时内的课程
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(true);
            // Inflated without a parent; each course row is added to its calendar_twenty_linear
            // container below.
            View view = LayoutInflater.from(context).inflate(R.layout.calendar_twenty_class, null);
            LinearLayout calendarTwentyLinear = (LinearLayout) view.findViewById(R.id.calendar_twenty_linear);
            // Rows keep the server's order, and each one is inflated fresh from
            // calendar_twenty_class_item.
            for (WithinTwentyHoursClass withInTwentyHoursClass : courseList) {
                View courseView = LayoutInflater.from(context).inflate(R.layout.calendar_twenty_class_item, null);
                TextView calendarTwentyName = (TextView) courseView.findViewById(R.id.calendar_twenty_name);
                TextView calendarTwentyTime = (TextView) courseView.findViewById(R.id.calendar_twenty_time);
                TextView calendarTwentyMessage = (TextView) courseView.findViewById(R.id.calendar_twenty_message);
                LinearLayout calendarTwentyMessageLinear = (LinearLayout) courseView.findViewById(R.id.calendar_twenty_message_linear);
                // Types 0 and 1 fall through to the same branch; type 2 additionally makes the
                // message container VISIBLE and fills its text.
                switch (withInTwentyHoursClass.getNoticeType()) {
                    case 0:
                    case 1: {
                        calendarTwentyName.setText(withInTwentyHoursClass.getnName());
                        calendarTwentyTime.setText(withInTwentyHoursClass.getStartTime());
                        break;
                    }
                    case 2: {
                        calendarTwentyName.setText(withInTwentyHoursClass.getnName());
                        calendarTwentyTime.setText(withInTwentyHoursClass.getStartTime());
                        calendarTwentyMessageLinear.setVisibility(View.VISIBLE);
                        calendarTwentyMessage.setText("很抱歉,该节课因课程冲突而取消");
                        break;
                    }
                }
                calendarTwentyLinear.addView(courseView);
            }

            builder.setView(view);
            AlertDialog alertDialog = builder.create();
            // TYPE_SYSTEM_ALERT is needed because the context is not an activity. It
            // requires SYSTEM_ALERT_WINDOW.
            alertDialog.getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
            alertDialog.show();
            Log.d("aaa", "YOU KE 11111111111111111111111" + System.currentTimeMillis());
        } else {
            Log.d("aaa", "sssMEIYOU KECHENG0000000000" + System.currentTimeMillis());


        }
        // Reached for both empty and non-empty lists, so the lock is released either way.
        if (service.wakeLock.isHeld()) {
            service.wakeLock.release();
        }
    }

}
