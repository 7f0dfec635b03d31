/*
 * Builds a hold-to-record voice panel and holds the state its helper classes share. createView
 * inflates the layout and wires the buttons. RecordTouchListener starts a RecordThread, which
 * writes mp3 audio to tempPath while AmplitudeTask feeds levels into amplitudeQueue and uiHandler
 * redraws the two bar rows from the amplitudes snapshot. After a take, UiHandler swaps to the
 * audition zone, where RecordClickListener plays the file or sends it through buildUploadFiles.
 * The same MediaPlayer, created on demand, also plays ForumFile items with a side-dependent
 * animation.
 */
package com.brisaria.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisaria.church.ColorView;
import com.brisaria.church.constant.MediaType;
import com.brisaria.church.forum.model.ForumFile;
import com.brisaria.church.forum.model.UpLoadFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicReference;

public final class VoiceRecorder {
    static {
        // Loaded once when the class initialises, before any instance exists; if the library is
        // absent, loadLibrary throws UnsatisfiedLinkError.
        System.loadLibrary("mp3lame");
    }

    /**
     * Capacity ten and kept full: each writer polls before adding, since add on a full queue
     * throws, and the tail holds the newest level.
     */
    LinkedBlockingQueue<Integer> amplitudeQueue = new LinkedBlockingQueue<>(10);
    Context context;
    /**
     * Snapshot read by the bar refresh methods; AmplitudeTask and WaveRestoreTask replace it with
     * a fresh array rather than changing entries.
     */
    Integer[] amplitudes = new Integer[10];
    LinearLayout amplitudeLeft, amplitudeRight, recorderZone, auditionZone;
    ImageView auditionImage, currentView;
    TextView recordLengthLeft, recordLength;
    View rootView;
    /**
     * Elapsed milliseconds of the current take: zeroed by RecordThread, set by AmplitudeTask, and
     * read for both length labels, the one-second send check and the upload duration.
     */
    long recordMillis = 0;
    /**
     * Touched from the touch listener, the record and timer threads and the handler; see
     * RecordState for the cycle.
     */
    AtomicReference<RecordState> state = new AtomicReference<>(RecordState.ready);
    TimerTask tickTask = new TickTask(this);
    SendListener listener;
    AuditionListener auditionListener;
    /**
     * Set on a permission refusal or a microphone failure; it keeps a release from setting stop
     * and keeps ShowZoneTask from showing the bars.
     */
    volatile boolean recordFailed = false;
    /**
     * Shorts returned by the latest read, used by AmplitudeTask as its divisor.
     */
    volatile int readCount = 0;
    int sampleRate;
    private int barWidth;
    /**
     * Bar and cap views cached per row and slot, keyed like "left3", so each refresh reuses the
     * same twenty views per row.
     */
    private HashMap<String, ColorView> bars = new HashMap<>();
    private HashMap<String, ColorView> caps = new HashMap<>();
    String tempPath;
    /**
     * Handler() binds to the Looper of the thread that constructs this object, so all handler
     * messages run there.
     */
    Handler uiHandler = new UiHandler(this);
    MediaPlayer mediaPlayer;
    AnimationDrawable animation;
    ForumFile currentFile;

    public VoiceRecorder(Context context) {
        this.context = context;
        initQueue();
        tempPath = context.getExternalCacheDir() + "/topicTemp.mp3";
        sampleRate = 44100;
        // Integer division: a 1080-pixel-wide display gives 3, and one under 360 pixels gives 0.
        barWidth = AppUtils.getDisplayMetrics2(context).widthPixels / 360;
    }

    /**
     * The queue starts empty with room for ten, so the loop fills it with ten entries of 10 and
     * the copy seeds the bars before any take.
     */
    private void initQueue() {
        for (int i = 0; i < 10; i++) {
            try {
                amplitudeQueue.add(10);
            } catch (IllegalStateException e) {
                amplitudeQueue.poll();
                amplitudeQueue.add(i);
            }
        }
        amplitudes = amplitudeQueue.toArray(amplitudes);
    }

    /**
     * Must run before any touch or refresh, since it sets the views and listeners the other
     * members dereference.
     */
    public final View createView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.forum_record, null);

        recorderZone = (LinearLayout) rootView.findViewById(R.id.recorder_zone);
        auditionZone = (LinearLayout) rootView.findViewById(R.id.audition_zone);
        recordLength = (TextView) rootView.findViewById(R.id.record_length);
        auditionImage = (ImageView) rootView.findViewById(R.id.audition_image);
        Button audition = (Button) rootView.findViewById(R.id.forum_audition_btn);
        Button cancel = (Button) rootView.findViewById(R.id.forum_cancel_btn);
        Button send = (Button) rootView.findViewById(R.id.forum_send_btn);
        audition.setOnClickListener(createClickListener());
        cancel.setOnClickListener(createClickListener());
        send.setOnClickListener(createClickListener());
        Button recordStart = (Button) rootView.findViewById(R.id.forum_record_btn);
        recordStart.setOnTouchListener(new RecordTouchListener(this));

        amplitudeLeft = (LinearLayout) rootView.findViewById(R.id.amplitude_left);
        amplitudeRight = (LinearLayout) rootView.findViewById(R.id.amplitude_right);
        recordLengthLeft = (TextView) rootView.findViewById(R.id.record_length_left);
        refreshLeftBars();
        refreshRightBars();
        return rootView;
    }

    private View.OnClickListener createClickListener() {
        return new RecordClickListener(this);
    }

    /**
     * Entries go in from index 9 down, newest first, while the right row goes oldest first, so the
     * two rows mirror each other; an exception stops the row where it happened.
     */
    final void refreshLeftBars() {
        amplitudeLeft.removeAllViews();
        for (int i = 9; i >= 0; i--) {
            try {
                addBar(amplitudes[i], amplitudeLeft, "left", i);
            } catch (Exception e) {
                Log.i("message", e.getMessage() == null ? "00000" : e.getMessage());
                break;
            }
        }
    }

    final void refreshRightBars() {
        amplitudeRight.removeAllViews();
        for (int i = 0; i < 10; i++) {
            try {
                addBar(amplitudes[i], amplitudeRight, "right", i);
            } catch (Exception e) {
                Log.i("message", e.getMessage() == null ? "00000" : e.getMessage());
                break;
            }
        }
    }

    /**
     * Adds two views per level, the sized bar and then its cap. Cached views can be added again
     * only because the refresh methods call removeAllViews first; addView throws if a child still
     * has a parent.
     */
    private void addBar(int amplitudes, LinearLayout amplitudeLeft, String name, int i) {
        String label = name + i;
        ColorView bar = bars.get(label);
        if (bar == null) {
            bar = new ColorView(context);
            bars.put(label, bar);
        }
        bar.setSize(barWidth, amplitudes);
        amplitudeLeft.addView(bar);

        ColorView cap = caps.get(label);
        if (cap == null) {
            cap = new ColorView(context);
            caps.put(label, cap);
        }
        cap.showWhiteBackground(barWidth, 0, Color.WHITE);
        amplitudeLeft.addView(cap);

    }

    /**
     * One mp3 entry, or none if the recording cannot be read. The duration is in milliseconds,
     * cast to int.
     */
    public final List<UpLoadFile> buildUploadFiles() {
        List<UpLoadFile> uploadFiles = new ArrayList<>();
        byte[] audioBytes = readAudioBytes();
        if (audioBytes == null) {
            return uploadFiles;
        }
        UpLoadFile file = new UpLoadFile();
        file.setAssetExt("mp3");
        file.setAssetBytes(audioBytes);
        // For a 3200 ms take the entry carries duration 3200 and the whole file's bytes.
        file.setDuration((int) recordMillis);
        file.setFileTp(MediaType.Audio.toString());
        uploadFiles.add(file);
        return uploadFiles;
    }

    /**
     * Reads the whole temp file into memory. On IOException it returns null.
     */
    private byte[] readAudioBytes() {
        File file = new File(tempPath);
        System.out.println(file.length());
        System.out.println("---");
        // Reads in 2000-byte chunks until read returns -1; a failure part way yields null, so
        // buildUploadFiles returns an empty list.
        byte[] temp = new byte[2000];
        FileInputStream fis = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            fis = new FileInputStream(file);
            int size;
            while ((size = fis.read(temp)) != -1) {
                baos.write(temp, 0, size);
            }
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return baos.toByteArray();
    }

    /**
     * Stops the previous animation first, so the view that was playing gets its still image back
     * before currentFile and currentView move on. reset returns a reused player to idle so
     * setDataSource is allowed again.
     */
    public final void playAudition(ForumFile forumFile, ImageView imageView) {
        this.stopAnimation();
        this.currentFile = forumFile;
        this.currentView = imageView;

        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setLooping(false);
        try {
            mediaPlayer.setDataSource(forumFile.getPath());
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new ForumFilePreparedListener(this, forumFile, imageView));
            mediaPlayer.setOnCompletionListener(new ForumFileCompletionListener(this, forumFile));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void startPlayAnimation(ForumFile forumFile, ImageView imageView) {
        if (forumFile.isLeft()) {
            imageView.setBackgroundResource(R.drawable.forum_record_play_left);
        } else {
            imageView.setBackgroundResource(R.drawable.forum_record_play_right);
        }
        // The resource set above must be an AnimationDrawable, or this cast throws
        // ClassCastException; the field is kept so stopAnimation can stop it.
        animation = (AnimationDrawable) imageView.getBackground();
        animation.start();
    }

    public final MediaPlayer getPlayer() {
        return mediaPlayer;
    }

    public final void stopAnimation() {
        if (animation != null && animation.isRunning()) {
            animation.stop();
        }
        // Both fields are set together by playAudition or the audition button; until one of them
        // runs, no background is reset.
        if (currentView != null && currentFile != null) {
            if (currentFile.isLeft()) {
                currentView.setBackgroundResource(R.drawable.tb_audio_left_three);
            } else {
                currentView.setBackgroundResource(R.drawable.tb_audio_right_three);
            }
        }
    }

    public static void setPlayBackground(boolean isLeft, ImageView imageView) {
        if (isLeft) {
            imageView.setBackgroundResource(R.drawable.tb_audio_left_three);
        } else {
            imageView.setBackgroundResource(R.drawable.tb_audio_right_three);
        }
    }

    public final void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * ready goes to start on touch down. start goes to stop on release or at the time limit. stop
     * goes back to ready when message 12 arrives, after the wave restore.
     */
    enum RecordState {
        ready, start, stop
    }

    public final void setSendListener(SendListener listener) {
        this.listener = listener;
    }

    public final void setAuditionListener(AuditionListener auditionListener) {
        this.auditionListener = auditionListener;
    }

    public interface AuditionListener {
        void onAudition(ForumFile forumFile);
    }

    public interface SendListener {
        void onSend(List<UpLoadFile> uploadFiles);
    }
}
