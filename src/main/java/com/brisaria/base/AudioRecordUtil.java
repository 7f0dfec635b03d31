/*
 * Drives a hold-to-talk voice recorder panel and the playback of voice clips. Holding the record
 * button starts a background thread that reads 16-bit mono microphone samples at 44100 Hz, feeds
 * them to the native ChurchLame encoder and appends the output to an MP3 file in the external
 * cache directory. Meanwhile a 50 ms timer turns the sample buffer into a level value, pushes it
 * into a ten-slot queue and asks the main-thread handler to redraw two mirrored rows of bar views.
 * Releasing the button, or passing 59.5 seconds, sets the shared status to stop; the thread then
 * finishes the file and runs a short decay before the handler shows the audition zone and resets
 * the status to ready. The clip can then be played through a shared MediaPlayer, dropped, or read
 * into memory and passed to an upload callback, and getRecordView must run first because the
 * handler and touch code use the views it looks up.
 */
package com.brisaria.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisaria.base.ChurchLame;
import com.brisaria.church.HrView;
import com.brisaria.church.constant.FileType;
import com.brisaria.church.forum.model.ForumFile;
import com.brisaria.church.forum.model.UpLoadFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicReference;

public class AudioRecordUtil {

    /**
     * Number of bars drawn on each side and capacity of amplitudeQueue, so the queue always holds
     * exactly this many levels.
     */
    private final int queueLength = 10;
    /**
     * Period in milliseconds shared by the level timer during recording and by each step of the
     * decay in lastRecord.
     */
    private final int sleepTime = 50;

    //录音文件路径
    String mFilePath;

    //采样率
    int mSampleRate;

    // 录音时长上限(秒)
    private final float limitLength = 59.5f;
    LinearLayout mLeftAmplitude;
    LinearLayout mRightAmplitude;
    TextView mRecordLength;


    LinearLayout recordZone;

    LinearLayout auditionZone;

    TextView recordLengthTV;

    ImageView auditionImageView;
    AnimationDrawable preAnimation;
    private ImageView preImageView;
    private ForumFile preForumFile;

    UpLoadInterface upLoadInterface;

    MediaPlayer mediaPlayer;

    /**
     * Bounded queue of recent level values, oldest at the head. Producers always poll before add,
     * so it stays at ten entries and add never hits the capacity limit.
     */
    LinkedBlockingQueue<Integer> amplitudeQueue = new LinkedBlockingQueue<>(queueLength);
    /**
     * Snapshot of amplitudeQueue that the bar-drawing methods read on the main thread. The timer
     * and decay threads replace it with a fresh array rather than filling the existing one.
     */
    Integer[] queueArray = new Integer[queueLength];

    /**
     * Elapsed recording time in milliseconds despite its name, written by the level timer and read
     * for the length labels, the send check and the upload duration.
     */
    long totalSeconds = 0;
    /**
     * State cycle: ready becomes start on touch down, start becomes stop on touch up or at the
     * time limit, and stop returns to ready when message 12 arrives.
     */
    AtomicReference<RecordStatus> recordStatusAtomicReference = new AtomicReference<>(RecordStatus.ready);

    enum RecordStatus {
        ready, start, stop
    }

    // Load the 'mp3lame' native library.
    static {
        // Runs once when the class is first loaded, so the native encoder library is available
        // before any ChurchLame call in start.
        System.loadLibrary("mp3lame");
    }

    /**
     * Status codes sent to mHandler from the recording thread; its switch acts only on codes 10,
     * 11 and 12.
     */
    public static final int MSG_REC_STARTED = 0;

    public static final int MSG_REC_STOPPED = 1;

    public static final int MSG_ERROR_GET_MIN_BUFFERSIZE = 2;

    public static final int MSG_ERROR_CREATE_FILE = 3;

    public static final int MSG_ERROR_REC_START = 4;

    public static final int MSG_ERROR_AUDIO_RECORD = 5;

    public static final int MSG_ERROR_AUDIO_ENCODE = 6;

    public static final int MSG_ERROR_WRITE_FILE = 7;

    public static final int MSG_ERROR_CLOSE_FILE = 8;

    Context context;

    private int width;
    View rootView;


    /**
     * Fills the level queue before any view exists, so the first setLeft and setRight draw flat
     * bars. Each recording overwrites the same topicTemp.mp3 path. The bar width is the screen
     * width divided by 360, for example 1080 pixels gives 3.
     */
    public AudioRecordUtil(Context context) {
        this.context = context;
        initial();
        mFilePath = context.getExternalCacheDir() + "/topicTemp.mp3";
        mSampleRate = 44100;
        DisplayMetrics dm = BaseUtils.getDisplayMetrics(context);
        width = dm.widthPixels / 360;
    }

    /**
     * Sends tick message 10 when run; start cancels it in its cleanup together with the
     * per-recording timer.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(10);
        }
    };

    /**
     * Reads the whole recording into memory. If the file is missing or reading fails, it returns
     * null.
     */
    private byte[] getRecordBytesArray() {
        // The size printout happens before the file is opened and works the same when the file is
        // missing, since File.length returns 0 in that case.
        File file = new File(mFilePath);
        System.out.println(file.length());
        System.out.println("---");
        byte[] bytes = new byte[2000];
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            int n;
            // Copies in 2000-byte chunks until read returns -1, so recordings of any length are
            // fully buffered in memory.
            while (-1 != (n = in.read(bytes))) {
                bos.write(bytes, 0, n);
            }
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return bos.toByteArray();
    }

    /**
     * Seeds all ten slots with level 10, the same baseline that lastRecord decays back to, so idle
     * and settled bars look alike.
     */
    private void initial() {
        for (int i = 0; i < queueLength; i++) {
            try {
                amplitudeQueue.add(10);
            } catch (IllegalStateException e) {
                amplitudeQueue.poll();
                amplitudeQueue.add(i);
            }
        }
        queueArray = amplitudeQueue.toArray(queueArray);
    }

    /**
     * True while recording must not go ahead or be stopped: set when permission is missing or the
     * recorder cannot be created or started. The ACTION_UP handler and the bar-showing runnable
     * both check it.
     */
    volatile boolean checkAuthority = false;

    /**
     * Number of samples returned by the latest read, written by the recording thread and read by
     * the level timer, hence volatile.
     */
    volatile int readSize = 0;

    /**
     * Starts one recording on a new thread; the caller must already have set the status to start,
     * because the read loop runs until it sees stop. Every failure before the loop puts the status
     * back to ready so the next touch can try again.
     */
    final void start() {
        // Captured before the thread starts, so elapsed time includes the recorder setup.
        final long currentTimeMillis = System.currentTimeMillis();
        new Thread() {
            public void run() {
                totalSeconds = 0;
                Timer timer = new Timer();

                // Raises the recording thread to audio priority so reads keep up with the
                // microphone.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

                final int minBufferSize = AudioRecord.getMinBufferSize(mSampleRate,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

                // A negative minimum size means the device rejected this rate and format
                // combination.
                if (minBufferSize < 0) {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(MSG_ERROR_GET_MIN_BUFFERSIZE);
                    }
                    recordStatusAtomicReference.set(RecordStatus.ready);
                    return;
                }

                AudioRecord audioRecord = null;

                // Twice the minimum buffer gives the recorder room for one read while it fills the
                // next.
                try {
                    // buffSize：缓冲器大小
                    audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                            mSampleRate, AudioFormat.CHANNEL_IN_MONO,
                            AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 2);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    recordStatusAtomicReference.set(RecordStatus.ready);
                    checkAuthority = true;
                    try {
                        throw new InterruptedException("无权限中断");
                    } catch (InterruptedException ex) {
                        Log.i("recordStatus", "aa 00000000000000");
                        ex.printStackTrace();
                    }
                    return;
                }

                // 申请缓冲器存音频
                final short[] buffer = new short[mSampleRate * 2 * 5];

                // MP3编码缓冲区
                final byte[] mp3Buffer = new byte[(int) (7200 + (buffer.length * 2 * 1.25))];

                FileOutputStream output = null;
                try {
                    File file = new File(mFilePath);
                    // The old file is deleted first, so append mode starts from an empty file and
                    // each recording replaces the previous one.
                    if (file.exists()) {
                        file.delete();
                    }
                    output = new FileOutputStream(file, true);// 文件输出流
                } catch (FileNotFoundException e) {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(MSG_ERROR_CREATE_FILE);
                    }
                    timer.cancel();
                    audioRecord.release();
                    recordStatusAtomicReference.set(RecordStatus.ready);
                    return;
                }

                // Sets up the encoder with mSampleRate as both input and output rate; it is closed
                // in the outer finally whatever happens below.
                ChurchLame.initEncoder(mSampleRate, 2, mSampleRate, 32);

                try {
                    // 开始录音
                    try {
                        // A return from inside this try still runs both finally blocks, so the
                        // recorder, timers and encoder are released on this path as well.
                        audioRecord.startRecording();
                    } catch (IllegalStateException | NullPointerException e) {
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(MSG_ERROR_REC_START);
                        }
                        try {
                            output.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                        checkAuthority = true;
                        recordStatusAtomicReference.set(RecordStatus.ready);
                        return;
                    }
                    // Shows the bars on the main thread, unless a permission or start failure has
                    // set checkAuthority in the meantime.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!checkAuthority) {
                                Log.i("recordStatus", "1111111111 \t" + checkAuthority);
                                mLeftAmplitude.setVisibility(View.VISIBLE);
                                mRightAmplitude.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                    try {
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(MSG_REC_STARTED); // 录音开始
                        }
                        // Fires every 50 ms from time 0. It sums the squares of all samples in the
                        // buffer, divides by the last read count and takes 10·log10; for example a
                        // sum of 1,000,000 with readSize 100 gives log10(10000)·10 = 40. It also
                        // updates elapsed time and sets stop once 59.5 s = 59500 ms pass.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                long v = 0;
                                for (short b : buffer) {
                                    v += b * b;
                                }
                                int amplitude = (int) (Math.log10(v / (double) readSize) * 10);
                                amplitudeQueue.poll();
                                amplitudeQueue.add(amplitude);
                                queueArray = amplitudeQueue.toArray(new Integer[queueLength]);
                                totalSeconds = System.currentTimeMillis() - currentTimeMillis;

                                if (totalSeconds > limitLength * 1000) {
                                    recordStatusAtomicReference.set(RecordStatus.stop);
                                }

                                mHandler.sendEmptyMessage(10);
                            }
                        }, 0, sleepTime);

                        // Loops until a touch release or the time limit sets stop; a negative
                        // read, encode failure or write failure leaves the loop early without
                        // changing the status.
                        while (recordStatusAtomicReference.get() != RecordStatus.stop) {
                            Log.i("recordStatus", String.valueOf(recordStatusAtomicReference.get()) + "\t ----- \t record");
                            readSize = audioRecord.read(buffer, 0, minBufferSize);
                            if (readSize < 0) {
                                if (mHandler != null) {
                                    mHandler.sendEmptyMessage(MSG_ERROR_AUDIO_RECORD);
                                }
                                break;
                            } else if (readSize == 0) {
                                ;
                            } else {
                                // The same mono buffer is passed twice, once for each channel
                                // argument. The code treats a negative result as an error and a
                                // positive one as the number of MP3 bytes to write.
                                int encResult = ChurchLame.encode(buffer, buffer, readSize, mp3Buffer);
                                if (encResult < 0) {
                                    if (mHandler != null) {
                                        mHandler.sendEmptyMessage(MSG_ERROR_AUDIO_ENCODE);
                                    }
                                    break;
                                }
                                if (encResult != 0) {
                                    try {
                                        output.write(mp3Buffer, 0, encResult);
                                    } catch (IOException e) {// 写录音文件出错
                                        if (mHandler != null) {
                                            mHandler.sendEmptyMessage(MSG_ERROR_WRITE_FILE);
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                        // Collects any encoded bytes still held by the encoder after the last
                        // read, so the end of the clip is written out.
                        int flushResult = ChurchLame.flush(mp3Buffer);
                        if (flushResult < 0) {
                            if (mHandler != null) {
                                mHandler.sendEmptyMessage(MSG_ERROR_AUDIO_ENCODE);
                            }
                        }
                        if (flushResult != 0) {
                            try {
                                output.write(mp3Buffer, 0, flushResult);
                            } catch (IOException e) {// 写录音文件出错
                                if (mHandler != null) {
                                    mHandler.sendEmptyMessage(MSG_ERROR_WRITE_FILE);
                                }
                            }
                        }

                        try {
                            output.close();
                        } catch (IOException e) {
                            if (mHandler != null) {
                                mHandler.sendEmptyMessage(MSG_ERROR_CLOSE_FILE);
                            }
                        }
                    } finally {
                        // Runs on every exit from the recording block, including the early return
                        // on a start failure, so the microphone and timers are always freed.
                        audioRecord.stop(); // 停止录音
                        audioRecord.release();
                        timerTask.cancel();
                        timer.cancel();
                    }
                } finally {
                    ChurchLame.close();
                }

                if (mHandler != null) {
                    mHandler.sendEmptyMessage(MSG_REC_STOPPED); // 录音结束
                }
                // Leaves the state at stop until message 12 puts it back to ready, after the bars
                // settle, whether the stop came from the user or the time limit.
                if (recordStatusAtomicReference.get() == RecordStatus.stop) {
                    try {
                        Log.i("recordStatus", "InterruptedException 00000000000000");
                        throw new InterruptedException("录音结束");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Runs the bar decay on its own thread; its final message 12 is what hands the
                // panel over to the audition zone.
                lastRecord();
            }
        }.start();
    }

    /**
     * Replaces one queue slot with the baseline 10 every 50 ms for ten steps, so after about 500
     * ms every bar is flat. Message 11 redraws the bars each step and message 12 ends the cycle.
     * Touches in this window are ignored because the status is still stop.
     */
    final void lastRecord() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                int time = 10;
                while (time > 0) {
                    try {
                        Thread.sleep(sleepTime);
                        time--;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Polling before adding keeps the bounded queue at ten entries.
                    amplitudeQueue.poll();
                    amplitudeQueue.add(10);
                    queueArray = amplitudeQueue.toArray(new Integer[queueLength]);
                    mHandler.sendEmptyMessage(11);
                }
                if (time == 0) {
                    try {
                        throw new InterruptedException("波形恢复正常");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                mHandler.sendEmptyMessage(12);
            }
        }).start();
    }

    /**
     * Bar and spacer views are cached under keys such as left0 or right9 and reused after
     * removeAllViews, so the 50 ms redraw creates no new views once all twenty keys exist.
     */
    private HashMap<String, HrView> ampMap = new HashMap<>();
    private HashMap<String, HrView> paddingMap = new HashMap<>();

    /**
     * Appends one bar of height a and one spacer to the given row, both as wide as the precomputed
     * width.
     */
    private void loadView(int a, LinearLayout linearLayout, String s, int i) {
        String mapKey = s + i;
        HrView ampLine = ampMap.get(mapKey);
        if (ampLine == null) {
            ampLine = new HrView(context);
            ampMap.put(mapKey, ampLine);
        }
        ampLine.setValue(width, a);
        linearLayout.addView(ampLine);
        HrView padding1 = paddingMap.get(mapKey);
        if (padding1 == null) {
            padding1 = new HrView(context);
            paddingMap.put(mapKey, padding1);
        }
        padding1.setValue(width, 0, -1);
        linearLayout.addView(padding1);
    }

    /**
     * Created on the thread that builds this object, so handleMessage runs there and may touch
     * views. It uses fields set in getRecordView, so messages arriving before that call would find
     * them null.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 10:
                    // totalSeconds / 1000 is long division before ceil, so 2500 ms shows as 2s.
                    mRecordLength.setText(String.valueOf(((int) Math.ceil(totalSeconds / 1000)) + "s"));
                    setLeft();
                    setRight();
                    break;
                case 11:
                    setRight();
                    setLeft();
                    break;
                // Final step of a recording: copies the length to the audition label, swaps the
                // record zone for the audition zone, hides the live bars and frees the status so
                // the button can start a new recording.
                case 12:
                    recordLengthTV.setText(String.valueOf(((int) Math.ceil(totalSeconds / 1000)) + "s"));
                    recordZone.setVisibility(View.INVISIBLE);
                    auditionZone.setVisibility(View.VISIBLE);

                    mRecordLength.setText("");
                    mLeftAmplitude.setVisibility(View.INVISIBLE);
                    mRightAmplitude.setVisibility(View.INVISIBLE);
                    recordStatusAtomicReference.set(RecordStatus.ready);
                    Log.i("recordStatus", String.valueOf(recordStatusAtomicReference.get()) + "\t 2222222222");
            }
        }

    };

    /**
     * Draws the queue from newest to oldest, so the left row mirrors the right row and the newest
     * level sits at the outer end of each.
     */
    final void setLeft() {
        mLeftAmplitude.removeAllViews();

        for (int i = queueLength - 1; i >= 0; i--) {
            try {
                loadView(queueArray[i], mLeftAmplitude, "left", i);
            } catch (Exception e) {
                Log.i("message", e.getMessage() == null ? "00000" : e.getMessage());
                break;
            }
        }
    }


    /**
     * Each call returns a new listener; the three buttons share the same logic and are told apart
     * by view id.
     */
    private View.OnClickListener onClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.forum_audition_btn) {
                    playAudition(auditionImageView);
                } else if (v.getId() == R.id.forum_cancel_btn) {
                    // Cancel only switches back to the record zone; the temp file stays until the
                    // next recording deletes it.
                    recordZone.setVisibility(View.VISIBLE);
                    auditionZone.setVisibility(View.INVISIBLE);
                } else if (v.getId() == R.id.forum_send_btn) {
                    // Uploads only when the displayed length is at least 1 second, i.e. 1000 ms or
                    // more; the panel is hidden either way.
                    if (upLoadInterface != null && ((int) Math.ceil(totalSeconds / 1000)) != 0) {
                        upLoadInterface.upLoadAudio(getUploadRecords());
                    }
                    rootView.setVisibility(View.GONE);
                }
            }
        };
    }

    /**
     * Draws the queue oldest to newest, the reverse order of setLeft.
     */
    final void setRight() {
        mRightAmplitude.removeAllViews();

        for (int i = 0; i < queueLength; i++) {
            try {
                loadView(queueArray[i], mRightAmplitude, "right", i);
            } catch (Exception e) {
                Log.i("message", e.getMessage() == null ? "00000" : e.getMessage());
                break;
            }
        }
    }

    /**
     * Plays the temp recording with the left-side animation. A fresh ForumFile marked left is kept
     * so stopAnimation restores the left icon on this view later.
     */
    final void playAudition(final ImageView imageView) {
        // Stops the animation of whatever played before and resets its icon before this view takes
        // over.
        stopAnimation();
        preForumFile = new ForumFile();
        preForumFile.setLeft(true);
        preImageView = imageView;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // reset returns a reused player to the idle state so a new data source can be set.
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setLooping(false);
        try {
            mediaPlayer.setDataSource(mFilePath);
            // Preparation is asynchronous; playback and the animation start only in the prepared
            // callback.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                    imageView.setBackgroundResource(R.drawable.forum_record_play_left);
                    preAnimation = (AnimationDrawable) imageView.getBackground();
                    preAnimation.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    stopAnimation();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Inflates a new panel on every call and rebinds all view fields to it, so earlier panels stop
     * being updated. It draws the initial flat bars before returning.
     */
    public View getRecordView() {

        rootView = LayoutInflater.from(context).inflate(R.layout.forum_record, null);
        recordZone = (LinearLayout) rootView.findViewById(R.id.recorder_zone);
        auditionZone = (LinearLayout) rootView.findViewById(R.id.audition_zone);
        recordLengthTV = (TextView) rootView.findViewById(R.id.record_length);
        auditionImageView = (ImageView) rootView.findViewById(R.id.audition_image);

        Button audition = (Button) rootView.findViewById(R.id.forum_audition_btn);
        Button cancel = (Button) rootView.findViewById(R.id.forum_cancel_btn);
        Button send = (Button) rootView.findViewById(R.id.forum_send_btn);
        audition.setOnClickListener(onClickListener());
        cancel.setOnClickListener(onClickListener());
        send.setOnClickListener(onClickListener());

        Button view = (Button) rootView.findViewById(R.id.forum_record_btn);

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motion) {
                switch (motion.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN: {
                        Log.i("recordStatus", String.valueOf(recordStatusAtomicReference.get()) + "\t ==========");
                        // A press is acted on only in the ready state, so presses while recording
                        // or during the decay do nothing.
                        if (recordStatusAtomicReference.get() == RecordStatus.ready) {
                            Log.i("recordStatus", String.valueOf(recordStatusAtomicReference.get()) + "\t =----　\t start");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                boolean hasPermission = (ContextCompat.checkSelfPermission(context,
                                        Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);
                                if (hasPermission) {
                                    checkAuthority = false;
                                    recordStatusAtomicReference.set(RecordStatus.start);
                                    start();
                                    break;
                                } else {
                                    // Without permission no recording starts, and the flag stops
                                    // the matching ACTION_UP from setting stop.
                                    checkAuthority = true;
                                    PermissionUtils.permissionUtils.requestPermission(context, new String[]{Manifest.permission.RECORD_AUDIO}, 11, "录音");
                                }
                            } else {
                                checkAuthority = false;
                                recordStatusAtomicReference.set(RecordStatus.start);
                                start();
                            }
                        }
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {

                        // Cancel is handled like release, so a gesture taken over by a parent
                        // still ends the recording.
                        if (!checkAuthority && recordStatusAtomicReference.get() != RecordStatus.ready) {
                            recordStatusAtomicReference.set(RecordStatus.stop);
                        }
                        Log.i("recordStatus", String.valueOf(recordStatusAtomicReference.get()) + "\t 11111111");
                        break;
                    }
                }
                // Consuming every event is what makes the button receive the ACTION_UP that stops
                // recording.
                return true;
            }
        });

        mLeftAmplitude = (LinearLayout) rootView.findViewById(R.id.amplitude_left);
        mRightAmplitude = (LinearLayout) rootView.findViewById(R.id.amplitude_right);
        mRecordLength = (TextView) rootView.findViewById(R.id.record_length_left);

        setLeft();
        setRight();

        return rootView;
    }

    /**
     * Returns an empty list when the file cannot be read, otherwise one MP3 entry. Its duration is
     * the elapsed milliseconds held in totalSeconds.
     */
    public List<UpLoadFile> getUploadRecords() {
        List<UpLoadFile> uploadFileList = new ArrayList<>();
        byte[] recordBytes = getRecordBytesArray();
        if (recordBytes == null) {
            return uploadFileList;
        }
        UpLoadFile upLoadFile = new UpLoadFile();
        upLoadFile.setAssetExt("mp3");
        upLoadFile.setAssetBytes(recordBytes);
        upLoadFile.setDuration((int) totalSeconds);
        upLoadFile.setFileTp(FileType.Audio.toString());
        uploadFileList.add(upLoadFile);
        return uploadFileList;
    }

    /**
     * The chosen drawable must be an animation list, since the background is cast to
     * AnimationDrawable to start it.
     */
    public void playAnimation(ForumFile forumFile, ImageView imageView) {
        if (forumFile.isLeft()) {
            imageView.setBackgroundResource(R.drawable.forum_record_play_left);
        } else {
            imageView.setBackgroundResource(R.drawable.forum_record_play_right);
        }

        preAnimation = (AnimationDrawable) imageView.getBackground();
        preAnimation.start();
    }

    /**
     * Plays a clip from its path and shows the animation matching its side. On completion it marks
     * the clip as not playing, restores the icon and tells the completion listener if one is set.
     */
    public void playRecord(final ForumFile forumFile, final ImageView imageView) {
        stopAnimation();
        preForumFile = forumFile;
        preImageView = imageView;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setLooping(false);
        try {
            mediaPlayer.setDataSource(forumFile.getPath());
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                    playAnimation(forumFile, imageView);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    forumFile.setIsPlaying(false);
                    stopAnimation();
                    if (completionListener != null) {
                        completionListener.onCompletion(forumFile);
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Drops the player entirely; the next play call creates a new one.
     */
    public void releaseResource() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void setCompletionListener(MediaPlayerCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    MediaPlayerCompletionListener completionListener;

    /**
     * Sets the still icon for the given side, the same icons stopAnimation restores.
     */
    public void setImageBackground(boolean isLeft, ImageView preImageView) {
        if (isLeft) {
            preImageView.setBackgroundResource(R.drawable.tb_audio_left_three);
        } else {
            preImageView.setBackgroundResource(R.drawable.tb_audio_right_three);
        }
    }

    public void setUpLoadInterface(UpLoadInterface upLoadInterface) {
        this.upLoadInterface = upLoadInterface;
    }

    public interface UpLoadInterface {
        void upLoadAudio(List<UpLoadFile> uploadFileList);
    }

    /**
     * Stops the running animation and puts the still icon for the last clip's side back on its
     * view. Both play methods call it first, so only one view animates at a time.
     */
    public void stopAnimation() {
        if (preAnimation != null && preAnimation.isRunning()) {
            preAnimation.stop();
        }
        if (preImageView != null && preForumFile != null) {
            if (preForumFile.isLeft()) {
                preImageView.setBackgroundResource(R.drawable.tb_audio_left_three);
            } else {
                preImageView.setBackgroundResource(R.drawable.tb_audio_right_three);
            }
        }
    }

    public interface MediaPlayerCompletionListener {
        void onCompletion(ForumFile forumFile);
    }
}
