package com.brisaria.church.player;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brisaria.church.AppUtils;
import com.brisaria.church.NetworkPromptDialog;
import com.brisaria.church.R;
import com.brisaria.church.Util;
import com.brisaria.church.service.PlayerService;
import com.brisaria.church.util.PlayValidate;
import com.brisaria.church.util.UserSessionHolder;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * Panel for singing along an accompaniment (layout recorder_view): the accompaniment can be
 * played on its own (play / pause), or played while the microphone is recorded to an MP3
 * (record / pause / continue, through AudioStreamPlayer). A finished take can be listened to,
 * reset (deleted) or uploaded as homework. An exercise's accompaniment needs validation first
 * (PlayValidate); recording needs RECORD_AUDIO and storage access, asked for by sending what=13 to
 * the owner's handler. Practice time is reported every 3 s while recording or playing.
 */
public class RecorderView extends LinearLayout implements View.OnClickListener {

    AudioStreamPlayer player;
    PlayerService practiceService;
    long practiceId;
    long exerciseId;
    /** The student the practice time is reported for. */
    long studentId;
    /** A finished take is there to upload (set by message 14). */
    boolean uploaded;
    /** Position of the accompaniment in ms. */
    int position;
    /** The accompaniment is playing on its own. */
    boolean playing;

    TextView statusText;
    TextView recordButton;
    TextView listenTryButton;
    TextView resetButton;
    TextView uploadButton;

    private Context context;
    private View root;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private SeekBar seekBar;
    private TextView timePlayed;
    private TextView timeRemain;
    private Handler handler;
    private final Handler viewHandler;
    private boolean validated;
    private int durationMs;
    private String recordPath;
    private Timer practiceTimer;
    private MediaPlayer auditionPlayer;

    public RecorderView(Context context) {
        super(context);
        viewHandler = new RecorderHandler(this);
        initView(context);
    }

    public RecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewHandler = new RecorderHandler(this);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.recorder_view, this, true);
        playButton = (ImageButton) findViewById(R.id.btn_play);
        playButton.setOnClickListener(this);
        pauseButton = (ImageButton) findViewById(R.id.btn_pause);
        pauseButton.setOnClickListener(this);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        seekBar.setMax(1000);
        // Progress only: the accompaniment cannot be sought.
        seekBar.setEnabled(false);
        timePlayed = (TextView) findViewById(R.id.time_played);
        timeRemain = (TextView) findViewById(R.id.time_remain);
        statusText = (TextView) findViewById(R.id.loading_txt);
        recordButton = (TextView) findViewById(R.id.record_btn);
        recordButton.setOnClickListener(this);
        listenTryButton = (TextView) findViewById(R.id.listen_try_btn);
        listenTryButton.setOnClickListener(this);
        resetButton = (TextView) findViewById(R.id.reset_btn);
        resetButton.setOnClickListener(this);
        uploadButton = (TextView) findViewById(R.id.up_btn);
        uploadButton.setOnClickListener(this);
        if (!isInEditMode()) {
            practiceService = Util.createRestAdapter().create(PlayerService.class);
        }
        resetButtons();
    }

    public final void setHandler(Handler handler) {
        this.handler = handler;
    }

    public final void setValidated(boolean validated) {
        this.validated = validated;
    }

    /**
     * Points the panel at an accompaniment.
     *
     * @param durationMs   length of the accompaniment
     * @param recordPath   MP3 file the take is recorded into
     * @param cachePath    file the accompaniment is kept in
     * @param url          address of the scrambled accompaniment
     * @param size         exact byte length of the accompaniment file
     * @param mediaIndex   scramble mode of its bytes
     * @param exerciseId   exercise it belongs to; 0 needs no validation and reports no practice
     * @param root         view the validation popups are anchored to
     * @param downloadPath file a finished download of the accompaniment is kept in
     */
    public final void init(Context context, int durationMs, String recordPath, String cachePath, String url,
                           int size, int mediaIndex, long exerciseId, View root, String downloadPath) {
        stop();
        this.context = context;
        this.durationMs = durationMs;
        this.recordPath = recordPath;
        this.exerciseId = exerciseId;
        this.root = root;
        if (player != null) {
            player.release();
        }
        player = new AudioStreamPlayer(recordPath, cachePath, url, mediaIndex, durationMs, size, 44100, downloadPath);
        player.setHandler(viewHandler);
        practiceId = 0;
        position = 0;
        playing = false;
        updateProgress();
        resetButtons();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_play) {
            startPlayback();
        } else if (id == R.id.btn_pause) {
            player.pausePlayback();
            playing = false;
            setControllerVisibility(false);
            cancelTimer(false);
        } else if (id == R.id.record_btn) {
            onRecordBtnClick();
        } else if (id == R.id.listen_try_btn) {
            if (auditionPlayer != null) {
                stopAudition();
            } else if (player.getRecordState() == 2) {
                // The take is only paused: listening to it ends it.
                new AuditionDialogTask(this, context, "录音尚未完成，确定要试听吗？", "确定", "取消").showDialog();
            } else {
                startAudition();
            }
        } else if (id == R.id.reset_btn) {
            new ResetDialogTask(this, context, "确定要重置录音吗？", "确定", "取消").showDialog();
        } else if (id == R.id.up_btn) {
            upload();
        }
    }

    /**
     * Record button: validates first where needed, then goes on in afterValidate.
     */
    public final void onRecordBtnClick() {
        if (player == null) {
            return;
        }
        if (!validated && exerciseId != 0) {
            PlayValidate.pv.config(context, root != null ? root : this, exerciseId);
            PlayValidate.pv.setRecorder(this);
            PlayValidate.pv.play();
            return;
        }
        afterValidate();
    }

    /**
     * Starts, pauses or continues the take once playing is allowed; asks the owner for the
     * recording permissions (what=13) when they are missing.
     */
    public final void afterValidate() {
        if (Build.VERSION.SDK_INT >= 23
                && (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            if (handler != null) {
                handler.sendEmptyMessage(13);
            }
            return;
        }
        switch (player.getRecordState()) {
            case 1:
                player.pause();
                setButtonState(recordButton, R.drawable.play_btn_recording_off, R.string.going_on, true);
                setControlsEnabled(true);
                cancelTimer(false);
                break;
            case 2:
                player.resume();
                setButtonState(recordButton, R.drawable.play_btn_recording_on, R.string.pause, true);
                setControlsEnabled(false);
                startTimer();
                break;
            default:
                if (!player.isCached() && !AppUtils.isNetworkAvailable(context)) {
                    new NetworkPromptDialog(context).show();
                    return;
                }
                if (playing) {
                    player.pausePlayback();
                    playing = false;
                    setControllerVisibility(false);
                }
                long userId = UserSessionHolder.PreferenceHelper.getUserId(context);
                if (exerciseId != 0 && practiceId == 0 && userId != 0) {
                    studentId = userId;
                    // StartPracticeCallback2 keeps the practice id and then starts recording.
                    practiceService.startPractice(exerciseId, userId, new StartPracticeCallback2(this));
                } else {
                    startRecording();
                }
                break;
        }
    }

    final void startRecording() {
        player.deleteRecord();
        position = 0;
        setButtonState(recordButton, R.drawable.play_btn_recording_on, R.string.pause, true);
        setButtonState(uploadButton, R.drawable.play_btn_upload_disable, 0, false);
        uploaded = false;
        setControlsEnabled(false);
        statusText.setText("正在下载伴奏,请稍候...");
        player.play();
        startTimer();
    }

    /**
     * Plays the accompaniment on its own (from the start, or on from a pause).
     */
    private void startPlayback() {
        if (player == null) {
            return;
        }
        if (!validated && exerciseId != 0) {
            PlayValidate.pv.config(context, root != null ? root : this, exerciseId);
            PlayValidate.pv.setRecorder(this);
            PlayValidate.pv.play();
            return;
        }
        if (!player.isCached() && !AppUtils.isOnline(context)) {
            showMessage("wifi未连接", false);
            return;
        }
        if (player.getPlaybackState() == 22) {
            player.resumePlayback();
        } else {
            player.startPlayback();
        }
        playing = true;
        setControllerVisibility(true);
        if (practiceId != 0) {
            startTimer();
        }
    }

    /**
     * Plays the recorded take; message 7 restores the buttons when it ends.
     */
    final void startAudition() {
        if (player.getRecordState() == 1 || player.getRecordState() == 2) {
            // A running or paused take is finished first.
            player.stop();
        }
        if (playing) {
            player.pausePlayback();
            playing = false;
            setControllerVisibility(false);
        }
        auditionPlayer = new MediaPlayer();
        try {
            auditionPlayer.setDataSource(recordPath);
            auditionPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopAudition();
                }
            });
            auditionPlayer.prepare();
            auditionPlayer.start();
            setButtonState(listenTryButton, R.drawable.play_btn_audition_on, R.string.stop, true);
            setButtonState(resetButton, R.drawable.play_btn_reset_disable, 0, false);
            setButtonState(recordButton, 0, 0, false);
            setButtonState(uploadButton, R.drawable.play_btn_upload_disable, 0, false);
            setControlsEnabled(false);
        } catch (IOException e) {
            auditionPlayer.release();
            auditionPlayer = null;
            Toast.makeText(context, "录音无法播放,请重置", Toast.LENGTH_LONG).show();
        }
    }

    private void stopAudition() {
        if (auditionPlayer != null) {
            auditionPlayer.release();
            auditionPlayer = null;
        }
        viewHandler.sendEmptyMessage(7);
    }

    private void upload() {
        File record = new File(recordPath);
        if (!record.exists()) {
            return;
        }
        if (!AppUtils.isNetworkAvailable(context)) {
            new NetworkPromptDialog(context).show();
            return;
        }
        statusText.setText("正在上传...");
        statusText.setVisibility(View.VISIBLE);
        setControlsEnabled(false);
        setButtonState(uploadButton, R.drawable.play_btn_upload_disable, 0, false);
        practiceService.uploadRecord(new TypedFile("audio/mpeg", record), exerciseId, record.length(),
                UserSessionHolder.PreferenceHelper.getUserId(context), new Callback<Map<String, Object>>() {
                    @Override
                    public void success(Map<String, Object> result, Response response) {
                        viewHandler.sendMessage(Message.obtain(viewHandler, 10, result));
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Map<String, Object> result = new HashMap<>();
                        result.put("success", Boolean.FALSE);
                        result.put("msg", "上传失败:" + error.getMessage());
                        viewHandler.sendMessage(Message.obtain(viewHandler, 10, result));
                    }
                });
    }

    /**
     * Deletes the take and puts the panel back to "nothing recorded".
     */
    public final void reset() {
        if (auditionPlayer != null) {
            auditionPlayer.release();
            auditionPlayer = null;
        }
        if (player != null) {
            player.stop();
            player.deleteRecord();
        }
        uploaded = false;
        position = 0;
        updateProgress();
        resetButtons();
    }

    public final void stop() {
        if (auditionPlayer != null) {
            auditionPlayer.release();
            auditionPlayer = null;
        }
        if (player != null) {
            player.stop();
            if (playing) {
                player.pausePlayback();
            }
        }
        playing = false;
        cancelTimer(true);
        if (playButton != null) {
            setControllerVisibility(false);
            statusText.setVisibility(View.INVISIBLE);
        }
    }

    private void resetButtons() {
        setButtonState(recordButton, R.drawable.play_btn_recording_off, R.string.record, true);
        setButtonState(listenTryButton, R.drawable.play_btn_audition_disable, R.string.listen_try, false);
        setButtonState(resetButton, R.drawable.play_btn_reset_disable, R.string.reset, false);
        setButtonState(uploadButton, R.drawable.play_btn_upload_disable, 0, false);
        setControlsEnabled(true);
        statusText.setVisibility(View.INVISIBLE);
    }

    final void setButtonState(TextView button, int drawableId, int stringId, boolean enabled) {
        if (drawableId > 0) {
            button.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
        }
        if (stringId > 0) {
            button.setText(stringId);
        }
        button.setEnabled(enabled);
    }

    final void resetRecordBtn() {
        setButtonState(recordButton, R.drawable.play_btn_recording_off, R.string.record, true);
        cancelTimer(false);
    }

    final void setControlsEnabled(boolean enabled) {
        playButton.setEnabled(enabled);
        pauseButton.setEnabled(enabled);
    }

    final void updateProgress() {
        timePlayed.setText(PlayerUtils.milliSecondsToTimer(position));
        timeRemain.setText("-" + PlayerUtils.milliSecondsToTimer(durationMs - position));
        seekBar.setProgress(PlayerUtils.getProgressPercentage(position, durationMs, 1000));
    }

    final int getDuration() {
        return durationMs;
    }

    final void showMessage(String message, boolean isError) {
        statusText.setVisibility(View.INVISIBLE);
        if (isError) {
            message = "很抱歉,发生异常【" + message + "】请重试.如果异常仍然出现，请联系我们.";
        }
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * true while the accompaniment plays: the pause button shows instead of the play button.
     */
    final void setControllerVisibility(boolean playing) {
        playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
        pauseButton.setVisibility(playing ? View.VISIBLE : View.GONE);
    }

    final void resetState() {
        playing = false;
    }

    /**
     * Stops the practice reports; true also ends the practice session, so the next start asks
     * for a new one.
     */
    final void cancelTimer(boolean endPractice) {
        if (practiceTimer != null) {
            practiceTimer.cancel();
            practiceTimer = null;
        }
        if (endPractice) {
            practiceId = 0;
        }
    }

    private void startTimer() {
        if (practiceId != 0 && practiceTimer == null) {
            practiceTimer = new Timer();
            practiceTimer.scheduleAtFixedRate(new PracticeTimerTask(this), 100, 3000);
        }
    }
}
