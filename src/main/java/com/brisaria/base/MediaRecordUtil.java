/*
 * Records microphone audio into one file on external storage, draws a live bar display of recent
 * loudness, and plays forum audio while animating its icon. The constructor calls initial(), which
 * sets the file path and fills a ten-slot amplitude queue. getRecordView wires a press-and-hold
 * button: pressing starts a MediaRecorder and a background thread that samples the peak amplitude
 * every 200 ms and posts redraws through mHandler; releasing sets the volatile stopRecord flag,
 * after which the thread stops the recorder and lastRecord drains the bars with zeros.
 * getUploadRecords packages the saved file with the last duration, and playRecord and
 * stopAnimation share one MediaPlayer and the previously animated icon.
 */
package com.brisaria.base;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisaria.church.HrView;
import com.brisaria.church.constant.FileType;
import com.brisaria.church.forum.model.ForumFile;
import com.brisaria.church.forum.model.UpLoadFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaRecordUtil {
    private static final String LOG_TAG = "AudioRecordTest";
    /**
     * Static, so every instance shares it; initial() points it at one fixed file, which the
     * recorder writes and the readers load back.
     */
    static String mFileName = null;
    Button mRecordButton = null;
    MediaRecorder mRecorder = null;
    /**
     * Passed to onRecord, where true starts a recording; only the click listener from
     * recordClickListener flips it, while the touch listener reads it unchanged.
     */
    boolean mStartRecording = true;
    /**
     * Written on the UI thread by the touch listener and stopRecording, and read in the recording
     * thread's loop; volatile makes each write visible to that loop.
     */
    volatile boolean stopRecord = false;
    private Thread recordThread;
    TextView mAmplitude;
    private LinearLayout mLeftAmplitude;
    private LinearLayout mRightAmplitude;
    /**
     * Counts 200 ms ticks of the current recording on the recording thread; it goes back to zero
     * only when that thread finishes after a stop.
     */
    int count = 0;
    TextView mRecordLength;
    /**
     * Always count * sleepTime, computed on the UI thread; for example, 25 ticks give 5000.
     * getUploadRecords reports it as the duration.
     */
    int totalMillSeconds;
    private final int queueLength = 10;//当前一共可存10个数据
    private final int sleepTime = 200;//每隔0.2秒记录一个音量值
    /**
     * The tick check compares against 60 * 1000 = 60000 ms, so recording stops on tick 301 (60200
     * ms).
     */
    private final int limitLength = 60;//录音时常60秒
    MediaPlayer mediaPlayer;
    private ImageView preImageView;
    private ForumFile preForumFile;
    /**
     * Bounded to ten entries; add throws IllegalStateException when the queue is full, so every
     * update polls the oldest value before adding, which keeps it at ten, oldest at the head.
     */
    LinkedBlockingQueue<Integer> amplitudeQueue = new LinkedBlockingQueue<>(queueLength);
    /**
     * Snapshot read by setLeft and setRight; each tick replaces it with a new array instead of
     * changing it in place.
     */
    Integer[] queueArray = new Integer[queueLength];
    int amplitude = 0;
    AnimationDrawable preAnimation;
    /**
     * A no-argument Handler is bound to the Looper of the thread that builds this object, so
     * runnables posted from worker threads touch views on that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private Context context;


    /**
     * The context inflates the panel and creates each bar view; initial() runs here so that the
     * path and a queue with no nulls exist before any drawing.
     */
    public MediaRecordUtil(Context context) {
        this.context = context;
        initial();
    }

    /**
     * Maps an amplitude to a bar step from 0 to 9: 450 / 100 = 4, while 2500 / 100 = 25 is capped
     * at 9; callers turn the step into a height of (step + 1) * 5, from 5 to 50.
     */
    private int getHeightScale(int v) {
        return v/100<=9?v/100:9;
    }

    /**
     * Reads the whole recording into memory in 2000-byte chunks. On an IOException it returns null.
     */
    private byte[] getRecordBytesArray(){
        File file = new File(mFileName);
        System.out.println(file.length());
        System.out.println("---");
        byte[] bytes = new byte[2000];
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            int len = 0;
            // read returns -1 at end of file; only the first len bytes are valid each pass, e.g. a
            // 4500-byte file arrives as 2000, 2000 and 500.
            while ((len = fileInputStream.read(bytes)) != -1) {
                byteArrayOutputStream.write(bytes, 0, len);
            }
            byteArrayOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * After a stop, pushes a zero into the queue every 200 ms for ten ticks, about 2 s, so the
     * bars sink to their lowest height; an interrupted sleep skips the decrement and that tick is
     * repeated.
     */
    final void lastRecord(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                int op = queueLength;

                while(op>0){
                    try {
                        Thread.sleep(sleepTime);
                        op--;
                    }catch (InterruptedException e){
                        e.printStackTrace();
                    }
                    amplitudeQueue.poll();
                    amplitudeQueue.add(0);
                    // A new ten-slot array each tick, so setLeft never sees the array change
                    // mid-loop.
                    queueArray = amplitudeQueue.toArray(new Integer[queueLength]);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setLeft();
                            setRight();
                        }
                    });
                }
            }
        }).start();
    }
    final void onRecord(boolean start) {
        if (start) {
            startRecording();
        } else {
            stopRecording();
        }
    }

    /**
     * Calls onRecord with the current flag and then inverts it, so successive clicks alternate
     * start and stop and the label names the next action.
     */
    private View.OnClickListener recordClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRecord(mStartRecording);
                if (mStartRecording) {
                    mRecordButton.setText("Stop recording");
                } else {
                    mRecordButton.setText("Start recording");
                }
                mStartRecording = !mStartRecording;
            }
        };
    }

    /**
     * Walks the snapshot from index 9 down to 0, the reverse of setRight, so the two strips mirror
     * each other; each bar is followed by a second HrView built with setValue(4, 1, -1), giving 20
     * children.
     */
    final void setLeft() {

        // Rebuilt on every tick; without clearing, each redraw would append 20 more children.
        mLeftAmplitude.removeAllViews();
        for (int i=queueLength-1; i>=0; i--) {
            // An amplitude of 450 gives step 4 and a second argument of (4 + 1) * 5 = 25.
            int height = getHeightScale(queueArray[i]);
            HrView view = new HrView(context);
            view.setValue(4, (height + 1) * 5);
            mLeftAmplitude.addView(view);
            HrView view1 = new HrView(context);
            view1.setValue(4, 1, -1);
            mLeftAmplitude.addView(view1);
        }
    }

    final void setRight() {

        mRightAmplitude.removeAllViews();
        for (int i=0; i<queueLength; i++) {
            int height = getHeightScale(queueArray[i]);
            HrView view = new HrView(context);
            view.setValue(4, (height + 1) * 5);
            mRightAmplitude.addView(view);
            HrView view1 = new HrView(context);
            view1.setValue(4, 1, -1);
            mRightAmplitude.addView(view1);
        }
    }

    private void startRecording() {
        // Both threads share the mRecorder field, so an earlier thread is told to stop and joined
        // first, letting it stop and release its recorder before a new one is assigned; the wait
        // lasts up to about one 200 ms sleep.
        if (recordThread != null) {
            stopRecord = true;
            try {
                recordThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt status that join cleared.
                Thread.currentThread().interrupt();
            }
        }
        totalMillSeconds = 0;
        // Cleared again because the join above set it to true.
        stopRecord = false;
        //初始化
        mRecorder = new MediaRecorder();
        // MediaRecorder needs this order: the audio source, then the output format, then the file
        // and encoder settings, then prepare(), then start(); out of order the setters throw
        // IllegalStateException.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setOutputFile(mFileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setAudioEncodingBitRate(14000);
        mRecorder.setAudioSamplingRate(44100);
        try {
            // If prepare fails, the recorder is released and nulled and no thread starts, so
            // neither the count nor the bars update.
            mRecorder.prepare();
        } catch (IOException e) {
            Log.e(LOG_TAG, "prepare() failed");
            mRecorder.release();
            mRecorder = null;
            return;
        }
        //开始记录
        mRecorder.start();
        // Each loop sleeps 200 ms, adds a tick, samples the peak level since the last sample,
        // shifts it into the queue and posts a UI update; it exits once stopRecord is seen.
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!stopRecord) {
                    try {
                        Thread.sleep(sleepTime);
                        count++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        // getMaxAmplitude throws IllegalStateException if the recorder is not
                        // recording; that sample is skipped and the old queue contents are copied
                        // again.
                        amplitude = mRecorder.getMaxAmplitude();
                        amplitudeQueue.poll();
                        amplitudeQueue.add(amplitude);
                    } catch (IllegalStateException e) {
                    }
                    queueArray = amplitudeQueue.toArray(new Integer[queueLength]);

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            totalMillSeconds = count*sleepTime;

                            // Past the limit, only the stop flag is set; the thread exits on its
                            // next check, and the texts and bars stop updating.
                            if (totalMillSeconds > limitLength * 1000){
                                stopRecording();
                            }else{
                                mAmplitude.setText(amplitude + "");
                                mRecordLength.setText(totalMillSeconds + "");
                                setLeft();
                                setRight();
                            }
                        }
                    });
                }
                // The exception is created and caught at once, so the cleanup sits in the catch
                // block: stop, release, start the zero-drain, reset the tick count.
                if (stopRecord) {
                    try {
                        throw new InterruptedException("stop record");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        try {
                            // MediaRecorder.stop throws a RuntimeException when no valid audio was
                            // received, e.g. on a release right after the press; it is logged so
                            // release still runs.
                            mRecorder.stop();
                        } catch (RuntimeException stopError) {
                            Log.e(LOG_TAG, "stop() failed");
                        }
                        mRecorder.release();
                        mRecorder = null;
                        lastRecord();
                        count = 0;
                    }
                }

            }
        });
        recordThread.start();
    }

    /**
     * Stops any running playback animation and puts the still icon back on the last image,
     * choosing the left or right drawable by isLeft.
     */
    final void stopAnimation() {
        if (preAnimation != null && preAnimation.isRunning()) {
            preAnimation.stop();
        }
        if (preImageView != null && preForumFile != null) {
            if (preForumFile.isLeft())
                preImageView.setBackgroundResource(R.drawable.tb_audio_left_three);
            else
                preImageView.setBackgroundResource(R.drawable.tb_audio_right_three);
        }
    }

    /**
     * Does not wait: the recording thread sees the flag within about one tick, then stops and
     * releases the recorder itself.
     */
    final void stopRecording() {
        stopRecord = true;

    }
    /**
     * Nests the audio under assetFileUploads as a one-element array, holding the bytes, an
     * extension, the current totalMillSeconds and a type label.
     */
    private void uploadRecord(byte[] audioBytes){
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("qTopicId",23);
            jsonObject.put("content","content 122");
            jsonObject.put("linkUrls",new JSONArray());

            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("assetBytes",audioBytes);
            jsonObject1.put("assetExt", ".mp3");
            jsonObject1.put("duration", totalMillSeconds);//total length milliseconds
            jsonObject1.put("fileTp", "Audio");

            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonObject1);
            jsonObject.put("assetFileUploads", jsonArray);

        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    private View.OnClickListener uploadRecordListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(mFileName);
                System.out.println(file.length());
                System.out.println("---");
                byte[] bytes = new byte[2000];
                StringBuffer string = new StringBuffer((int) file.length());
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream(file);
                    int ch = 0;
                    // read() returns each byte as 0 to 255, or -1 at end of file.
                    while ((ch = fileInputStream.read()) != -1) {
                        string.append((byte) ch);
                        byteArrayOutputStream.write(ch);
                    }
                    int len = 0;
                    while ((len = fileInputStream.read(bytes)) != -1) {
                        byteArrayOutputStream.write(bytes, 0, len);
                    }
                    byteArrayOutputStream.close();

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // On an IOException the bytes collected so far are still written.
                writeFile(byteArrayOutputStream.toByteArray());
            }
        };
    }

    /**
     * Writes to one fixed file under the external storage root; FileOutputStream truncates it, so
     * each call replaces the last copy. Errors are printed, not thrown.
     */
    final void writeFile(byte[] bytes) {
        String directory = Environment.getExternalStorageDirectory().getAbsolutePath();
        File targetFile = new File(directory + "/aaa.mp3");
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(targetFile);
            fileOutputStream.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the record panel. The button records while held: pressing down starts recording and
     * lifting, or a cancelled gesture, sets the stop flag.
     */
    public View getRecordView() {
        // No parent is given, so the caller adds the returned view to its own layout.
        View view = LayoutInflater.from(context).inflate(R.layout.forum_record, null);

        mRecordButton = (Button) view.findViewById(R.id.forum_record_btn);
        mRecordButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // startRecording clears stopRecord itself, so the assignment below only
                        // repeats that after onRecord returns.
                        onRecord(mStartRecording);
                        stopRecord = false;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        stopRecord = true;
                        break;
                }
                // Returning true consumes every event, so the button's own touch handling,
                // including click dispatch, never runs.
                return true;
            }
        });
        // These views are used by setLeft, setRight and the per-tick update, so this method has to
        // run before the first recording starts.
        mAmplitude = (TextView) view.findViewById(R.id.amplitude);
        mLeftAmplitude = (LinearLayout) view.findViewById(R.id.amplitude_left);
        mRightAmplitude = (LinearLayout) view.findViewById(R.id.amplitude_right);
        mRecordLength = (TextView) view.findViewById(R.id.record_length_left);
        return view;
    }

    /**
     * Returns a single entry holding the whole recording file and the last computed duration in
     * milliseconds, or no entry if the recording cannot be read.
     */
    public List<UpLoadFile> getUploadRecords(){
        List<UpLoadFile> list = new ArrayList<>();
        byte[] recordBytes = getRecordBytesArray();
        if (recordBytes == null) {
            return list;
        }
        UpLoadFile upLoadFile = new UpLoadFile();
        upLoadFile.setAssetExt("mp3");
        upLoadFile.setAssetBytes(recordBytes);
        // The value set when the last tick ran, so it describes the most recent recording;
        // startRecording sets it back to 0.
        upLoadFile.setDuration(totalMillSeconds);
        upLoadFile.setFileTp(FileType.Audio.toString());
        list.add(upLoadFile);
        return list;
    }


    public void initial() {
        mFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
        mFileName += "/audiorecordtest.mp3";

        // Seeds the queue with 0 to 9 so the snapshot has no null slots for getHeightScale to
        // unbox; all of them map to step 0. If the queue is already full, add throws and the head
        // is dropped before retrying.
        for (int i = 0; i < queueLength; i++) {
            try {
                amplitudeQueue.add(i);
            } catch (IllegalStateException e) {
                amplitudeQueue.poll();
                amplitudeQueue.add(i);
            }
        }
        // Sizes match, so toArray fills the existing array instead of allocating one.
        queueArray = amplitudeQueue.toArray(queueArray);
    }

    /**
     * Stops the previous item's animation before replacing the remembered image and file, so only
     * one icon animates at a time; a single MediaPlayer is reused for every item.
     */
    public void playRecord(final ForumFile forumFile, final ImageView img) {
        stopAnimation();

        this.preForumFile = forumFile;
        preImageView = img;


        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // reset() returns the player to its Idle state, which setDataSource requires, including
        // while an earlier file is still playing.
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
                    if (forumFile.isLeft())
                        img.setBackgroundResource(R.drawable.forum_record_play_left);
                    else
                        img.setBackgroundResource(R.drawable.forum_record_play_right);
                    // The cast requires both play drawables to be animation lists.
                    preAnimation = (AnimationDrawable) img.getBackground();
                    preAnimation.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopAnimation();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Nulling the field makes the next playRecord build a fresh player instead of using a released
     * one.
     */
    public void releaseResource() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
