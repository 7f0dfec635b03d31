/*
 * Shows the warm-up audio page. It loads the user's stored day counters, asks the server for the
 * user's warm-up record through WarmupLoadCallback, and embeds the shared tutorial player view
 * from the notification binder once that binder exists. When the binder is not yet there, a Timer
 * polls through DayCheckTask and WarmupHandler, and attachPlayer then runs on the main thread. The
 * callbacks and WarmupMessageHandler read and write the package-private fields directly, updating
 * keepDays, sumDays, lastDayNo and prefs and refreshing the counters through updateDayViews. A
 * user id of 0 skips all counting and only attaches the player.
 */
package com.brisaria.church.warmup;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brisaria.church.util.UserSessionHolder;
import com.brisaria.church.AppUtils;
import com.brisaria.church.MainActivity;
import com.brisaria.church.R;
import com.brisaria.church.model.Audio;
import com.brisaria.church.recorder.AudioPlayer;
import com.brisaria.church.recorder.PracticePlayerView;
import com.brisaria.church.service.ChurchService;
import com.brisaria.church.util.NotificationHelper;
import com.brisaria.church.util.PlayNotificationService;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.Timer;

public class WarmupAudioFragment extends Fragment {

    private FrameLayout playerZone;
    private AudioPlayer audioPlayer;
    /**
     * May be null until MainActivity holds a binder; attachPlayer then starts polling instead of
     * attaching.
     */
    PlayNotificationService.NotificationBinder playerService;
    ImageButton toggleButton;
    ChurchService service;
    /**
     * Set by WarmupLoadCallback from the server's audio set; the demo plays on attach, and the
     * accompaniment plays when the toggle switches mode.
     */
    Audio demoAudio;
    Audio accompanimentAudio;
    /**
     * The hosting activity, set in both onCreate and onCreateView; several helpers cast it to
     * MainActivity.
     */
    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Read once here; WarmupHandler replaces it while DayCheckTask finds it null.
        playerService = ((MainActivity) context).getNotificationBinder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_warmup_audio, container, false);
        toggleButton = (ImageButton) view.findViewById(R.id.warmup_toggle_btn);
        toggleButton.setOnClickListener(new WarmupToggleListener(this));
        titleText = (TextView) view.findViewById(R.id.warmup_audio_title);
        sumDaysText = (TextView) view.findViewById(R.id.sum_days);
        keepDaysText = (TextView) view.findViewById(R.id.keep_day);
        final TextView moreTxt = (TextView) view.findViewById(R.id.more_exercise_txt);
        moreTxt.setOnClickListener(new MoreExerciseListener(this));
        playerZone = (FrameLayout) view.findViewById(R.id.player_zone);
        // Built for each view; the load callback and WarmupMessageHandler send their log uploads
        // through it.
        service = com.brisaria.base.AppUtils.createRestAdapter("http://api.example").create(ChurchService.class);

        // A uid of 0 means no signed-in user: no counters are read and the player is attached at
        // once with no demo audio, so nothing starts playing.
        long uid = UserSessionHolder.PreferenceHelper.getUserId(context);
        if (uid == 0) {
            attachPlayer();
        } else {
            // The per-user file is named after the uid and is reused if a callback already opened
            // it.
            if (prefs == null) {
                prefs = context.getSharedPreferences("warmup_log_" + uid, Context.MODE_PRIVATE);
            }
            keepDays = prefs.getInt(keep, 0);
            sumDays = prefs.getInt(sum, 0);
            // With no saved date this converts time 0, the epoch; the result is compared with the
            // server's day number in WarmupLoadCallback.
            lastDayNo = AppUtils.dateToInt(new Date(prefs.getLong(lastDateKey, Long.valueOf(0))));
            // The uid is passed as the callback's id, and the callback names its preferences file
            // after it, so it matches the file opened above.
            service.getStudentWarmup(uid, new WarmupLoadCallback(this, uid));
        }
        return view;
    }

    /**
     * Called from onCreateView, from WarmupLoadCallback once the audio is known, and from
     * WarmupHandler on message 0.
     */
    final void attachPlayer() {
        if (playerService == null) {
            // Polls every 30 ms after a 30 ms delay; DayCheckTask cancels this timer once the
            // binder appears and comes back here through the handler.
            timer.schedule(new DayCheckTask(this), 30, 30);
        } else {
            audioPlayer = playerService.getTutorialPlayer();
            if (audioPlayer != null) {
                FrameLayout container = playerZone;

                // The binder hands out one shared view that may still sit in an earlier container;
                // it is detached first because a view can have only one parent. That parent must
                // be a FrameLayout.
                final View tutorialView = playerService.showWarmUp(context);
                if (tutorialView.getParent() != null) {
                    FrameLayout viewParent = (FrameLayout) tutorialView.getParent();
                    viewParent.removeAllViews();
                }
                // Routes player results 21 and 22 to WarmupMessageHandler, which counts the day.
                audioPlayer.setResultHandler(new WarmupMessageHandler(this));
                container.addView(tutorialView);
                // The demo starts and the toggle button is shown only after the server has
                // supplied a demo track.
                if (demoAudio != null) {
                    audioPlayer.playAudioFromStart(demoAudio);
                    audioPlayer.setLabel(AudioPlayer.withTypeMark("示范", PracticePlayerView.MarkType.warmUp));
                    if (toggleButton != null) {
                        toggleButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Values of 1000 or more go through AppUtils.formatCount; 999 shows as "999". keepDays is also
     * published to WarmupTabFragment.shareDays for the share link.
     */
    final void updateDayViews(int keepDays, int warmupDays) {
        Log.e("PlayNotificationService","warm update view");
        sumDaysText.setText(warmupDays >= 1000 ? AppUtils.formatCount(warmupDays) : String.valueOf(warmupDays));
        keepDaysText.setText(keepDays >= 1000 ? AppUtils.formatCount(keepDays) : String.valueOf(keepDays));
        WarmupTabFragment.shareDays = keepDays;
    }

    /**
     * Requires audioPlayer to be set by attachPlayer. The label is the enum name of the audio
     * type, for example 伴奏.
     */
    final void playAudio(Audio audio) {
        audioPlayer.stop();
        audioPlayer.playAudioFromStart(audio);
        audioPlayer.setLabel(AudioPlayer.withTypeMark(audio.getType().name(), PracticePlayerView.MarkType.warmUp));
    }

    /**
     * Preference keys shared with WarmupLoadCallback and WarmupMessageHandler.
     */
    static final String keep = "keepDays";
    static final String sum = "sumDays";
    static final String lastDateKey = "lastDateKey";
    SharedPreferences prefs;
    long warmupId;
    /**
     * Day number from AppUtils.dateToInt for the last counted warm-up; days are compared by this
     * number rather than by timestamp.
     */
    int lastDayNo;
    int keepDays;
    int sumDays;
    /**
     * Flipped by WarmupToggleListener: true plays the accompaniment and false plays the demo.
     */
    boolean oldBirdMode;
    /**
     * Fixed when the fragment is created; WarmupMessageHandler uses it as today and does not read
     * the clock again.
     */
    Date today = new Date();
    private TextView sumDaysText;
    private TextView keepDaysText;
    TextView titleText;
    /**
     * Used only for the binder poll in attachPlayer.
     */
    Timer timer = new Timer();

    Handler handler = new WarmupHandler(this);

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(context);
        MobclickAgent.onPageStart("开嗓音频页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(context);
        MobclickAgent.onPageEnd("开嗓音频页面");
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the poll and drops queued handler messages so neither reaches the fragment after
        // destruction; the shared player is then stopped and its notification cancelled.
        timer.cancel();
        handler.removeCallbacksAndMessages(null);
        if(audioPlayer!=null){
            audioPlayer.stop();
        }
        NotificationHelper.INSTANCE.cancelNotification(context);
    }
}
