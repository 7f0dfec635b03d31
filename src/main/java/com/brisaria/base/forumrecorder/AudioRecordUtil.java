/*
 * Builds the voice-recording panel for a forum post, draws a mirrored amplitude meter, plays back
 * either the temporary recording or a forum file's audio, and packs the recording into an upload
 * list. The view fields are all set by createView, so it must run before refreshLeftAmplitudes,
 * stopAll or startAudition, which use them. A single MediaPlayer is created lazily, reused by both
 * playback paths, and freed only by releasePlayer. Listener, timer task and thread classes in this
 * package reach the private state through the static helpers near the end, and post their work to
 * the UI through the shared handler.
 */
package com.brisaria.base.forumrecorder;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brisaria.base.R;
import com.brisaria.base.constant.FileType;
import com.brisaria.base.model.ForumFile;
import com.brisaria.base.model.UpLoadFile;
import com.brisaria.base.util.ScreenUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Fields are package-private, and the static helpers take the instance as a parameter, so classes
 * in the same package can read and change the recorder's state.
 */
public final class AudioRecordUtil {

    /**
     * The three recording states; recordStatus starts at ready.
     */
    enum RecordStatus {
        ready, start, stop
    };

    public interface ForumFileCallback {
        void onForumFile(ForumFile file);
    }
    
    public interface UploadListCallback {
        void onUploadsReady(List<UpLoadFile> files);
    }

    static {
        // Runs once when the class is initialised; if the native mp3lame library cannot be loaded,
        // initialisation fails with UnsatisfiedLinkError and the class cannot be used.
        System.loadLibrary("mp3lame");
    }

    /**
     * Both callbacks stay null until their setters are called.
     */
    ForumFileCallback fileCallback;
    UploadListCallback uploadCallback;

    /**
     * One fixed path serves the recorder, startAudition and readAudioBytes, so each new recording
     * overwrites the last.
     */
    String tempFilePath;
    int sampleRate;
    Context context;
    View rootView;

    LinearLayout recorderZone;
    TextView recordLengthText;
    LinearLayout leftAmplitudeLayout;
    LinearLayout rightAmplitudeLayout;
    LinearLayout auditionZone;
    ImageView auditionLeftImage;
    TextView auditionLengthText;
    ImageView auditionRightImage;
    private ImageButton startAuditionButton;
    private ImageButton endAuditionButton;

    /**
     * Scale factor handed to every AmplitudeView; see the constructor for how it is derived.
     */
    private int pixelScale;

    AnimationDrawable recordAnimation;
    AnimationDrawable auditionAnimation;

    MediaPlayer mediaPlayer;

    /**
     * Bounded to 10 entries: add throws IllegalStateException when full, so writers must poll the
     * oldest entry before adding.
     */
    LinkedBlockingQueue<Integer> amplitudeQueue = new LinkedBlockingQueue<>(10);
    /**
     * Snapshot of the queue in head-to-tail order, so index 0 is the oldest entry and index 9 the
     * newest.
     */
    Integer[] amplitudeArray = new Integer[10];

    long recordedDuration = 0;

    /**
     * Kept in an AtomicReference so that updates are seen across the UI thread and the recording
     * threads started by the helpers below.
     */
    AtomicReference<RecordStatus> recordStatus = new AtomicReference<RecordStatus>(RecordStatus.ready);

    /**
     * One task per instance; a java.util.Timer rejects a task that has already been scheduled or
     * cancelled, so it can run only once.
     */
    TimerTask updateTask = new ElapsedTimeTask(this);
    Timer timer;
    /**
     * Volatile because it is written and read from different threads.
     */
    volatile int elapsedTicks = 0;

    Handler handler = new AudioHandler(this);

    AnimationDrawable playAnimation;
    /**
     * Views are reused per slot, keyed by tag plus position, for example "left3" or "right7", so
     * redraws do not allocate new views.
     */
    private HashMap<String, AmplitudeView> leftViewCache = new HashMap<>();
    private HashMap<String, AmplitudeView> rightViewCache = new HashMap<>();
    private ProgressBar currentProgressBar;
    private ImageView currentView;
    private ForumFile currentFile;

    /**
     * The 44100 Hz rate and the temp path are fixed here. The scale uses whole division of the
     * screen width by 360: 1080 px gives 3 and 720 px gives 2, and any width under 360 px gives 0.
     */
    public AudioRecordUtil(Context context) {
        super();

        this.context = context;
        File cacheDir = context.getExternalCacheDir();
        tempFilePath = cacheDir + "/topicTemp.mp3";
        sampleRate = 44100;
        DisplayMetrics displayMetrics = ScreenUtil.getDisplayMetrics(context);
        pixelScale = displayMetrics.widthPixels / 360;
    }

    /**
     * Each call inflates a new view tree and overwrites every view field. Cached AmplitudeViews
     * are taken off their old parents before being reused.
     */
    public final View createView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.forum_record, null);
        recorderZone = (LinearLayout) rootView.findViewById(R.id.recorder_zone);
        recordLengthText = (TextView) rootView.findViewById(R.id.record_length);
        ((ImageButton) rootView.findViewById(R.id.forum_record_btn)).setOnTouchListener(new RecordTouchListener(this));

        leftAmplitudeLayout = (LinearLayout) rootView.findViewById(R.id.amplitude_left);
        rightAmplitudeLayout = (LinearLayout) rootView.findViewById(R.id.amplitude_right);

        // Seeds the meter with ten entries of 10. After clear all ten fit, and the catch only
        // drops the oldest entry if the queue is already full.
        amplitudeQueue.clear();
        for (int i = 0; i < 10; i++) {
            try {
                amplitudeQueue.add(10);
            } catch (IllegalStateException e) {
                amplitudeQueue.poll();
                amplitudeQueue.add(10);
            }
        }
        // The queue holds exactly 10 entries, so toArray fills the existing array and no new one
        // is created.
        amplitudeArray = amplitudeQueue.toArray(amplitudeArray);
        refreshLeftAmplitudes();

        auditionZone = (LinearLayout) rootView.findViewById(R.id.audition_zone);
        auditionLeftImage = (ImageView) rootView.findViewById(R.id.audition_left_image);
        auditionLengthText = (TextView) rootView.findViewById(R.id.record_length_audition);
        auditionRightImage = (ImageView) rootView.findViewById(R.id.audition_right_image);

        startAuditionButton = (ImageButton) rootView.findViewById(R.id.forum_start_audition_btn);
        // The four clickable views each get their own ClickListener instance bound to this
        // recorder.
        startAuditionButton.setOnClickListener(newClickListener());
        endAuditionButton = (ImageButton) rootView.findViewById(R.id.forum_end_audition_btn);
        endAuditionButton.setOnClickListener(newClickListener());

        rootView.findViewById(R.id.forum_cancel_tv).setOnClickListener(newClickListener());
        rootView.findViewById(R.id.forum_send_tv).setOnClickListener(newClickListener());

        return rootView;
    }

    private View.OnClickListener newClickListener() {
        return new ClickListener(this);
    }

    /**
     * Rebuilds both halves from amplitudeArray. The left half adds entries from 9 down to 0 and
     * the right half from 0 to 9, so the two halves mirror each other.
     */
    final void refreshLeftAmplitudes() {
        leftAmplitudeLayout.removeAllViews();
        for (int i = 9; i >= 0; i--) {
            loadAmplitudeView(amplitudeArray[i], leftAmplitudeLayout, "left", i);
        }
        // Each position adds two children, so a full redraw should log 20.
        Log.e("recordStatus", "mLeftAmplitude: " + leftAmplitudeLayout.getChildCount());

        refreshRightAmplitudes();
    }

    /**
     * Skips the message when the handler is null.
     */
    private void postHandlerMessage(int i) {
        if (handler != null) {
            handler.sendEmptyMessage(i);
        }
    }

    private void refreshRightAmplitudes() {
        rightAmplitudeLayout.removeAllViews();
        for (int i = 0; i < 10; i++) {
            loadAmplitudeView(amplitudeArray[i], rightAmplitudeLayout, "right", i);
        }
    }

    /**
     * Adds two children to the container for one position: a bar of the given height from
     * leftViewCache, then a view from rightViewCache with height 0 and color -1. A cached view is
     * detached first, because an Android View can have only one parent and addView throws
     * otherwise. Any exception is logged and swallowed, so a failed slot leaves the layout short
     * of children.
     */
    private void loadAmplitudeView(int amplitudeLength, LinearLayout container, String tag, int position) {
        try {
            String key = tag + position;
            AmplitudeView amplitudeView = leftViewCache.get(key);
            if (amplitudeView == null) {
                amplitudeView = new AmplitudeView(this.context);
                leftViewCache.put(key, amplitudeView);
            } else {
                ViewGroup parent = (ViewGroup) amplitudeView.getParent();
                if (parent != null) {
                    parent.removeView(amplitudeView);
                }
            }
            amplitudeView.setAmplitude(pixelScale, amplitudeLength);
            container.addView(amplitudeView);

            amplitudeView = rightViewCache.get(key);
            if (amplitudeView == null) {
                amplitudeView = new AmplitudeView(this.context);
                rightViewCache.put(key, amplitudeView);
            } else {
                ViewGroup parent = (ViewGroup) amplitudeView.getParent();
                if (parent != null) {
                    parent.removeView(amplitudeView);
                }
            }
            amplitudeView.setAmplitude(pixelScale, 0);
            amplitudeView.color = -1;
            container.addView(amplitudeView);
        } catch (Exception e) {
            Log.e("recordStatus", "loadView: " + e.getMessage());
        }
    }

    /**
     * Loads the whole temp file into memory and returns a one-element list. The long duration is
     * narrowed to int.
     */
    public final List<UpLoadFile> getUploadFiles() {
        List<UpLoadFile> uploadFiles = new ArrayList<>();
        UpLoadFile uploadFile = new UpLoadFile();
        uploadFile.setAssetExt("mp3");
        uploadFile.setAssetBytes(readAudioBytes());
        uploadFile.setDuration((int) recordedDuration);
        uploadFile.setFileTp(FileType.Audio.toString());
        uploadFiles.add(uploadFile);
        return uploadFiles;
    }

    /**
     * Copies the file in 2000-byte chunks. On an IOException it returns whatever was read so far,
     * which is an empty array if the file does not exist.
     */
    private byte[] readAudioBytes() {
        File file = new File(tempFilePath);
        System.out.println(file.length());
        System.out.println("---");
        byte[] bytes = new byte[2000];
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            int len;
            while ((len = fis.read(bytes)) != -1) {
                bos.write(bytes, 0, len);
            }
            // Closing a ByteArrayOutputStream has no effect, so toByteArray below still works.
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bos.toByteArray();
    }

    /**
     * Switches the buttons back to the start-audition state and stops both animations and the
     * player. The player is not released, so it can be reused.
     */
    public final void stopAll() {
        setButtonsVisible(false);
        if (recordAnimation != null && recordAnimation.isRunning()) {
            recordAnimation.stop();
        }
        if (auditionAnimation != null && auditionAnimation.isRunning()) {
            auditionAnimation.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    /**
     * true shows the end button and hides the start button; false does the reverse.
     */
    private void setButtonsVisible(boolean audiuing) {
        startAuditionButton.setVisibility(audiuing ? View.GONE : View.VISIBLE);
        endAuditionButton.setVisibility(audiuing ? View.VISIBLE : View.GONE);
    }

    /**
     * resetPlayback runs first so that the previous item gets its static icon back and its
     * progress bar hidden before the new item becomes current. reset returns the shared player to
     * the idle state, where setDataSource is allowed.
     */
    public final void playAudition(ForumFile file, ImageView audioImageView, ProgressBar progressBar) {
        resetPlayback();

        currentFile = file;
        currentView = audioImageView;
        currentProgressBar = progressBar;
        progressBar.setVisibility(View.VISIBLE);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setLooping(false);
        try {
            String path = file.getPath();
            // Paths without an http or https scheme are treated as relative and prefixed with a
            // fixed host.
            if (!path.contains("http://") && !path.contains("https://")) {
                path = "http://media.example" + path;
            }
            mediaPlayer.setDataSource(path);
            // prepareAsync returns at once. AuditionPreparedListener later receives the progress
            // bar, file and icon for this item, and the completion listener receives the file.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new AuditionPreparedListener(this, progressBar, file, audioImageView));
            mediaPlayer.setOnCompletionListener(new AuditionCompletionListener(this, file));
        } catch (IOException e) {
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Only restores the current item's icon, chosen by which side it is on, and hides its progress
     * bar. The MediaPlayer is left running.
     */
    public final void resetPlayback() {
        if (playAnimation != null && playAnimation.isRunning()) {
            playAnimation.stop();
        }
        if (currentView != null && currentFile != null) {
            if (currentFile.isLeft()) {
                currentView.setBackgroundResource(R.drawable.tb_audio_left_three);
            } else {
                currentView.setBackgroundResource(R.drawable.tb_audio_right_three);
            }
        }
        if (currentProgressBar != null) {
            currentProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the field to null so the next playAudition or startAudition creates a fresh player.
     */
    public final void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    // Helpers used by the recorder's listener, task and thread classes.
    static AnimationDrawable loadAuditionAnimation(AudioRecordUtil util, ImageView view) {
        // The drawable resource must be an animation so that the cast of getBackground succeeds.
        view.setBackgroundResource(R.drawable.forum_record_audition);
        return (AnimationDrawable) view.getBackground();
    }

    /**
     * The start time is taken on the caller's thread before the recording thread starts.
     */
    static void startRecording(AudioRecordUtil util) {
        long startTime = System.currentTimeMillis();
        new RecordingThread(util, startTime).start();
    }

    static void sendHandlerMessage(AudioRecordUtil util, int what) {
        util.postHandlerMessage(what);
    }

    /**
     * Picks the left or right animation from the file's side and keeps it in playAnimation, so
     * resetPlayback can stop it later.
     */
    static void startPlayAnimation(AudioRecordUtil util, ForumFile file, ImageView view) {
        if (file.isLeft()) {
            view.setBackgroundResource(R.drawable.forum_record_play_left);
        } else {
            view.setBackgroundResource(R.drawable.forum_record_play_right);
        }
        util.playAnimation = (AnimationDrawable) view.getBackground();
        util.playAnimation.start();
    }

    /**
     * Posts message 9, then runs AmplitudeTask with no delay and every 50 ms after that, which is
     * 20 updates per second.
     */
    static void scheduleAmplitudeUpdates(AudioRecordUtil util, Timer timer, short[] samples, long startTime) {
        util.postHandlerMessage(9);
        timer.schedule(new AmplitudeTask(util, samples, startTime), 0L, 50L);
    }

    /**
     * Plays the temp recording through the shared player. The buttons switch to the playing state
     * first and switch back if setDataSource throws.
     */
    static void startAudition(AudioRecordUtil util) {
        util.setButtonsVisible(true);
        if (util.mediaPlayer == null) {
            util.mediaPlayer = new MediaPlayer();
        }
        util.mediaPlayer.reset();
        util.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        util.mediaPlayer.setLooping(false);
        try {
            util.mediaPlayer.setDataSource(util.tempFilePath);
            util.mediaPlayer.prepareAsync();
            util.mediaPlayer.setOnPreparedListener(new RecordPreparedListener(util));
            util.mediaPlayer.setOnCompletionListener(new RecordCompletionListener(util));
        } catch (IOException e) {
            e.printStackTrace();
            util.setButtonsVisible(false);
        }
    }

    static void startAudioWorker(AudioRecordUtil util) {
        new Thread(new AudioWorker(util)).start();
    }

    /**
     * Shows the text a_3.a returns for recordedDuration minus the current playback position: with
     * 8000 and 3000 it receives 5000. Does nothing once the player has been released.
     */
    static void updateAuditionLength(AudioRecordUtil util) {
        if (util.mediaPlayer != null) {
            util.auditionLengthText.setText(com.bumptech.glide.a.a_2.a_3.a(util.recordedDuration - util.mediaPlayer.getCurrentPosition()));
        }
    }

    public final void setUploadCallback(UploadListCallback callback) {
        uploadCallback = callback;
    }

    public final void setFileCallback(ForumFileCallback fileCallback) {
        this.fileCallback = fileCallback;
    }
}
