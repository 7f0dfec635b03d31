/*
 * Turns the tutorial player's result messages into day counting. Message 21, a finished play,
 * counts today at most once: it raises both counters, saves them with today's time, refreshes the
 * views and uploads the log. Message 22, a stop, only warns while the page is visible and today
 * has not been counted.
 */
package com.brisaria.church.warmup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.brisaria.church.util.UserSessionHolder;
import com.brisaria.church.AppUtils;

import java.util.Date;

final class WarmupMessageHandler extends Handler {
    WarmupMessageHandler(WarmupAudioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        Log.e("PlayNotificationService","receive message \t "+ UserSessionHolder.PreferenceHelper.getUserId(fragment.context) +" \t sumDays: " +fragment.sumDays+" \t keepDays: "+fragment.keepDays);
        // Day number of the fragment's fixed date, compared with the stored day numbers below.
        int todayNo = AppUtils.dateToInt(fragment.today);
        switch(msg.what){
            case 21:
                //判断收听意义
                Log.e("PlayNotificationService","last warm date:" + fragment.lastDayNo);
                // A second finished play on the same day changes nothing. With lastDayNo 21, today
                // 21 leaves the counters alone, while today 22 raises keep from 4 to 5 and the
                // total from 9 to 10.
                if (todayNo == fragment.lastDayNo) {

                } else {
                    fragment.sumDays ++;
                    fragment.keepDays ++;
                    fragment.lastDayNo = todayNo;
                    if (fragment.prefs == null) {
                        // Same per-user file name that onCreateView uses.
                        fragment.prefs = fragment.context.getSharedPreferences("warmup_log_" + UserSessionHolder.PreferenceHelper.getUserId(fragment.context), Context.MODE_PRIVATE);
                    }
                    fragment.prefs.edit().putInt(WarmupAudioFragment.keep, fragment.keepDays)
                            .putInt(WarmupAudioFragment.sum, fragment.sumDays)
                            .putLong(WarmupAudioFragment.lastDateKey, fragment.today.getTime()).apply();

                    fragment.updateDayViews(fragment.keepDays, fragment.sumDays);
                    // Uploads after saving, sending the time just stored.
                    fragment.service.updateWarmLog(fragment.warmupId,fragment.keepDays,fragment.sumDays,
                            fragment.prefs.getLong(WarmupAudioFragment.lastDateKey,0), new WarmupLogCallback(fragment));
                }

                break;
            case 22:
                Log.e("PlayNotificationService","warm up stop");
                //判断收听意义
                long warmLastTime = fragment.prefs.getLong(WarmupAudioFragment.lastDateKey, 0);
                // A stored 0 means nothing was counted yet and maps to day 0 instead of converting
                // the epoch.
                int warmLastNo = warmLastTime == 0 ? 0 : AppUtils.dateToInt(new Date(warmLastTime));
                if (todayNo != warmLastNo && fragment .isVisible() ) {
                    Toast.makeText(fragment.context, "开嗓音频未完整播放完一次，不计入开嗓时间统计" , Toast.LENGTH_SHORT).show();
                }

                break;
        }



    }

    private WarmupAudioFragment fragment;

}
