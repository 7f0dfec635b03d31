/*
 * Handles the server's warm-up record for the user. It reconciles the day counters with the
 * locally saved ones by comparing day numbers, then picks the demo and accompaniment tracks and
 * attaches the player. A newer server day overwrites the local counters and preferences, an older
 * one makes the client upload its own counters through updateWarmLog, and an equal day keeps the
 * local values.
 */
package com.brisaria.church.warmup;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.brisaria.church.AppUtils;
import com.brisaria.church.constant.ResourceType;
import com.brisaria.church.model.Audio;
import com.brisaria.church.model.StudentWarmup;
import com.brisaria.church.model.Warmup;

import java.util.Date;
import java.util.Set;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class WarmupLoadCallback implements Callback<StudentWarmup> {
    WarmupLoadCallback(WarmupAudioFragment fragment, long warmupId) {
        this.fragment = fragment;
        this.warmupId = warmupId;
    }

    @Override
    public final void success(StudentWarmup studentWarmup, Response response) {
        // A null body does nothing, so no audio is set and the player is not attached.
        if (studentWarmup != null) {
            long lastDate = studentWarmup.getLastDate();
            int saveNo = AppUtils.dateToInt(new Date(lastDate));
            Log.i("PlayNotificationService","saved no:"+saveNo+"-----------last no:"+fragment.lastDayNo);
            Warmup svWarmup = studentWarmup.getWarmup();
            // Record id used by the later updateWarmLog calls.
            fragment.warmupId = studentWarmup.getId();
            // For example, a saved day 20 with server day 21 takes the server's counters, while a
            // saved day 22 with server day 21 sends the local counters up.
            if (fragment.lastDayNo < saveNo){
                fragment.lastDayNo = saveNo;
                fragment.keepDays = studentWarmup.getDuration();
                fragment.sumDays = studentWarmup.getTotalDays();
                // Opened with the id given at construction, which onCreateView sets to the user
                // id, so this is the same file.
                if (fragment.prefs == null) {
                    fragment.prefs = fragment.context.getSharedPreferences("warmup_log_" + warmupId, Context.MODE_PRIVATE);
                }
                fragment.prefs.edit().putInt(WarmupAudioFragment.keep, fragment.keepDays)
                        .putInt(WarmupAudioFragment.sum, fragment.sumDays)
                        .putLong(WarmupAudioFragment.lastDateKey, studentWarmup.getLastDate()).apply();
                fragment.updateDayViews(fragment.keepDays, fragment.sumDays);
            }else if (fragment.lastDayNo > saveNo){
                // Uploads the locally saved date, not the server's.
                fragment.service.updateWarmLog(fragment.warmupId,fragment.keepDays,fragment.sumDays,
                        fragment.prefs.getLong(WarmupAudioFragment.lastDateKey,0), new WarmupLogCallback(fragment));
            }
            //最后开嗓日早于参考日期，则重新计开嗓日
            if (fragment.lastDayNo < AppUtils.dateToInt(com.brisaria.base.AppUtils.getPreviousDay(new Date(),5, 1))) {
                fragment.keepDays = 0;
            }
            Set<Audio> audioSet = svWarmup.getAudioSet();
            // A later entry of the same type overwrites an earlier one, so the winner depends on
            // the set's order; other types are ignored.
            for (Audio audio : audioSet) {
                if (audio.getType() == ResourceType.示范) {
                    fragment.demoAudio = audio;
                } else if (audio.getType() == ResourceType.伴奏) {
                    fragment.accompanimentAudio = audio;
                }
            }
            // Refreshes again so a reset run shows; attachPlayer then plays the demo if one was
            // found.
            fragment.updateDayViews(fragment.keepDays, fragment.sumDays);
            fragment.attachPlayer();
            Log.e("PlayNotificationService","warm up load audio complete");
        }
    }

    private WarmupAudioFragment fragment;
    private long warmupId;

    @Override
    public final void failure(RetrofitError error) {
        // On failure the counters read from preferences stay in the fields but are not displayed,
        // and the player is not attached.
        Log.e("PlayNotificationService", "获取信息失败：" + error.getMessage());
        Toast.makeText(fragment.context, "开嗓数据加载失败,待会再来试试吧", Toast.LENGTH_SHORT).show();
    }

}
