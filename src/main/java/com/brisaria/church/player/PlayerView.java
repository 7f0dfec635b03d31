package com.brisaria.church.player;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brisaria.church.AppUtils;
import com.brisaria.church.R;
import com.brisaria.church.Util;
import com.brisaria.church.service.PlayerService;
import com.brisaria.church.util.PlayValidate;
import com.brisaria.church.util.UserSessionHolder;

import java.util.Timer;

/**
 * Panel that plays one (scrambled) MP3 through a StreamingAudioPlayer: play and pause buttons, a
 * seek bar and played / remaining times (layout player_view). An exercise's audio (exerciseId not
 * 0) plays only once validated (try-out lesson, or PlayValidate's login and purchase check); its
 * playing time is reported as practice every 3 s. The owner's handler gets what=100 when a track
 * has played to its end.
 */
public class PlayerView extends LinearLayout {

    private static final int PLAYBACK_COMPLETE = 3;
    private static final int UPDATE_DURATION = 11;
    private static final int ERROR = 12;

    StreamingAudioPlayer player;
    Context context;
    /** Seeking is allowed once playback has been started. */
    boolean seekable;
    /** The loading hint, shown until decoded audio arrives. */
    View progressView;
    int seekPosition;
    int durationMs;
    boolean seekRequested;
    PlayerService practiceService;
    long practiceId;
    /** The student the practice time is reported for. */
    long practiceTime;

    private ImageButton playButton;
    private ImageButton pauseButton;
    private SeekBar seekBar;
    private TextView timePlayed;
    private TextView timeRemain;
    private Handler handler;
    private boolean validated;
    private long exerciseId;
    private Timer practiceTimer;

    private final Handler playerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_DURATION:
                    progressView.setVisibility(View.INVISIBLE);
                    if (seekRequested && msg.arg1 >= seekPosition) {
                        seekRequested = false;
                    }
                    updateProgress(msg.arg1);
                    break;
                case ERROR:
                    showMessage(PlayerView.this, (String) msg.obj, true);
                    break;
                case PLAYBACK_COMPLETE:
                    // A run stopped for a seek or by stop() keeps its position (arg1); a run that
                    // reached the end of the stream, or failed, reports 0.
                    if (msg.arg1 == 0) {
                        progressView.setVisibility(View.INVISIBLE);
                        updatePlayUi(false);
                        cancelPracticeTimer();
                        updateProgress(0);
                        if (handler != null && Math.abs(durationMs - msg.arg2) <= 1000) {
                            handler.sendEmptyMessage(100);
                        }
                    }
                    break;
            }
        }
    };

    public PlayerView(Context context) {
        super(context);
        init(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.player_view, this, true);
        playButton = (ImageButton) findViewById(R.id.btn_play);
        playButton.setOnClickListener(new PlayClickListener(this));
        pauseButton = (ImageButton) findViewById(R.id.btn_pause);
        pauseButton.setOnClickListener(new PauseClickListener(this));
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        timePlayed = (TextView) findViewById(R.id.time_played);
        timeRemain = (TextView) findViewById(R.id.time_remain);
        progressView = findViewById(R.id.loading_txt);
        if (!isInEditMode()) {
            practiceService = Util.createRestAdapter().create(PlayerService.class);
        }
        updateProgress(0);
    }

    public final void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Points the panel at a new track, stopping the current one.
     *
     * @param url        address of the scrambled MP3
     * @param sampleRate output rate of the track
     * @param mediaIndex scramble mode of the bytes (-1: plain)
     * @param cachePath  file the stream is saved to while playing
     * @param size       exact byte length of the file
     * @param durationMs length of the audio
     * @param exerciseId exercise the audio belongs to; 0 plays without validation or practice
     * @param autoPlay   start playing at once
     * @param downloadPath file a finished download of the audio is kept in (may be null)
     */
    public final void setAudio(String url, int sampleRate, int mediaIndex, String cachePath, int size,
                               int durationMs, long exerciseId, boolean autoPlay, String downloadPath) {
        stop();
        if (player != null) {
            player.release();
        }
        player = new StreamingAudioPlayer(url, sampleRate, mediaIndex, cachePath, size, durationMs, downloadPath);
        player.setHandler(playerHandler);
        this.durationMs = durationMs;
        this.exerciseId = exerciseId;
        practiceId = 0;
        seekable = false;
        seekRequested = false;
        updateProgress(0);
        if (autoPlay) {
            onPlayBtnClick();
        }
    }

    public final void setValidated(boolean validated) {
        this.validated = validated;
    }

    public final boolean isInitialised() {
        return player != null;
    }

    /**
     * Plays (or resumes) the track, after the validation an exercise's audio needs.
     */
    public final void onPlayBtnClick() {
        if (player == null) {
            return;
        }
        if (!validated && exerciseId != 0) {
            PlayValidate.pv.config(context, this, exerciseId);
            PlayValidate.pv.setPlayer(this);
            PlayValidate.pv.play();
            return;
        }
        if (!player.isCacheable() && !AppUtils.isOnline(context)) {
            showMessage(this, "wifi未连接", false);
            return;
        }
        long userId = UserSessionHolder.PreferenceHelper.getUserId(context);
        if (exerciseId != 0 && practiceId == 0 && userId != 0) {
            practiceTime = userId;
            // StartPracticeCallback keeps the practice id and then starts playback.
            practiceService.startPractice(exerciseId, userId, new StartPracticeCallback(this));
        } else {
            startPlayback();
        }
    }

    final void onPlayClicked() {
        onPlayBtnClick();
    }

    final void onPauseClicked() {
        if (player != null && player.getState() == 1) {
            player.pause();
        }
        updatePlayUi(false);
        cancelPracticeTimer();
    }

    final boolean canSeek() {
        return player != null && (validated || exerciseId == 0);
    }

    final int getSeekMax() {
        return durationMs;
    }

    final void updatePlayUi(boolean playing) {
        playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
        pauseButton.setVisibility(playing ? View.VISIBLE : View.GONE);
    }

    /**
     * Starts the track from its state: resumes a paused one, restarts an idle or ended one.
     */
    final void startPlayback() {
        int state = player.getState();
        if (state == 2) {
            player.resume();
        } else if (state != 1) {
            progressView.setVisibility(View.VISIBLE);
            player.play();
        }
        seekable = true;
        updatePlayUi(true);
        if (practiceId != 0 && practiceTimer == null) {
            practiceTimer = new Timer();
            practiceTimer.scheduleAtFixedRate(new PracticeTimeTask(this), 100, 3000);
        }
    }

    public final void stop() {
        if (player != null) {
            player.stopDecode();
            if (player.getState() == 1) {
                player.pause();
            }
        }
        cancelPracticeTimer();
        if (playButton != null) {
            updatePlayUi(false);
            progressView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Back to the start: stopped, at position 0, seeking off until played again.
     */
    public final void reset() {
        stop();
        seekable = false;
        seekRequested = false;
        updateProgress(0);
    }

    private void cancelPracticeTimer() {
        if (practiceTimer != null) {
            practiceTimer.cancel();
            practiceTimer = null;
        }
    }

    private void updateProgress(int positionMs) {
        timePlayed.setText(PlayerUtils.milliSecondsToTimer(positionMs));
        timeRemain.setText("-" + PlayerUtils.milliSecondsToTimer(durationMs - positionMs));
        seekBar.setProgress(PlayerUtils.getProgressPercentage(positionMs, durationMs, 1000));
    }

    static void showMessage(PlayerView view, String message, boolean isError) {
        view.progressView.setVisibility(View.INVISIBLE);
        if (isError) {
            message = "很抱歉,发生异常【" + message + "】请重试.如果异常仍然出现，请联系我们.";
        }
        Toast.makeText(view.context, message, Toast.LENGTH_LONG).show();
    }
}
