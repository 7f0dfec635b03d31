/*
 * Drives a practice screen that plays an MP3 accompaniment, records the user singing over it, lets
 * them audition the take, and uploads it in chunks. Decoding runs on AsyncTasks that read frames
 * with the JLayer Decoder and Bitstream and feed 16-bit stereo PCM into one of three AudioTracks.
 * The UI thread and these workers share the volatile flags stopped and cancelled, the status ints
 * recordStatus and playState, and the scheduler field. Results, progress and errors go back as
 * Message codes on playHandler. createView binds the views that initRecorder, onClick and the
 * decode loops later touch, so it runs before them.
 */
package com.brisaria.church.player;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.g_2;
import com.google.gson.JsonSyntaxException;
import com.brisaria.base.AppConfig;
import com.brisaria.base.constant.AndroidModule;
import com.brisaria.base.constant.DownloadStatus;
import com.brisaria.base.constant.UserStatus;
import com.brisaria.base.exception.CryptoException;
import com.brisaria.base.exception.DatabaseException;
import com.brisaria.base.exception.UploadException;
import com.brisaria.base.model.Audio;
import com.brisaria.base.model.Exercise;
import com.brisaria.base.model.PermissionMsg;
import com.brisaria.base.util.FileCrypto;
import com.brisaria.base.util.NoNetworkDialog;
import com.brisaria.base.util.PermissionHelper;
import com.brisaria.base.util.RestClient;
import com.brisaria.church.MainActivity;
import com.brisaria.church.R;
import com.brisaria.church.constant.DynamicTutorialType;
import com.brisaria.church.db.UploadRecordDao;
import com.brisaria.church.model.UploadPartDataResponse;
import com.brisaria.church.model.UploadRecord;
import com.brisaria.church.model.UploadSuccessRequestModel;
import com.brisaria.church.service.PlayerService;
import com.brisaria.church.utils.AuthUtil;
import com.brisaria.church.utils.DeviceUtil;
import com.brisaria.church.utils.ExerciseLoader;
import com.brisaria.church.utils.PlayNotification;
import com.brisaria.church.utils.PlayNotificationService;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.DecoderException;
import javazoom.jl.decoder.SampleBuffer;

public final class Recorder0 extends AbstractPlayer {

    /**
     * Root address for the REST adapter, for the chunk upload URLs built in uploadInChunks, and
     * for the audio data URL built in initRecorder.
     */
    private static final String BASE_URL = "https://app.example";

    private String logTag = "RECORDER";
    /**
     * Volatile because decodeAccompaniment writes it in its finally block on a worker thread,
     * while onRecordClick reads it on the UI thread. It starts at 44, showRecordedState sets 45,
     * and onRecordClick moves 42 to 43.
     */
    public volatile int recordStatus = 44;
    String recordFilePath;
    private RecordSession recordingSession;//录音写入

    private boolean auditioning = false, stopping = false;//试听中、已停止
    /**
     * decodeAccompaniment and decodeForPlaying both test this one flag, so setting it ends
     * whichever of the two is running at its next loop pass.
     */
    private volatile boolean stopped = false;//解码循环停止
    /**
     * Both decode loops break when this is set. wrapStream, resumeRecording and
     * executePlayAndRecord clear it before a new run.
     */
    boolean cancelled = false;
    /**
     * Starts at 3 and is reset to 3 by initRecorder. decodeForPlaying sets 1 when it begins, and
     * pausePlayback sets 2. startProgressUpdates, startRecord and resumeRecord start work directly
     * only when it is 3.
     */
    int playState = 3;
    /**
     * Millisecond position of the last frame decodeForPlaying wrote. It is sent as arg1 of the
     * final what=3 message and is reset to 0 at end of stream or on a decode error.
     */
    private int playbackPosition;
    /**
     * Which action runPendingAction replays once ExerciseLoader finishes: 0 is togglePlay, 1 is
     * onRecordClick.
     */
    private int pendingAction;
    int uploadProgress;
    PlayerService playerService2;
    private PlayAndRecordTask playAndRecordTask;//伴奏播放并录音

    /**
     * playAndRecordTrack carries the accompaniment while recording and auditionTrack plays back
     * the take. Separate tracks let onRecordClick pause recording without touching plain playback
     * or audition.
     */
    private AudioTrack playAndRecordTrack, auditionTrack;//录音时伴奏输出、试听输出
    /**
     * Used only for plain playback. pausePlayback pauses it, and decodeForPlaying idles while it
     * is not playing.
     */
    private AudioTrack accompanimentTrack;

    private PlayTask playTask;    //播放
    private AuditionTask auditionTask;
    String recordInfo;

    /**
     * Inflates the recorder layout, binds every control to this object as its listener, and
     * installs the play and buffer handlers that the worker threads post to.
     */
    public final View createView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.recorder_view, null);
        playButton = (ImageButton) rootView.findViewById(R.id.btn_play);
        playButton.setOnClickListener(this);
        pauseButton = (ImageButton) rootView.findViewById(R.id.btn_pause);
        pauseButton.setOnClickListener(this);
        progressSeekBar = (SeekBar) rootView.findViewById(R.id.seek_bar);
        progressSeekBar.setOnSeekBarChangeListener(this);
        errorText = (TextView) rootView.findViewById(R.id.loading_txt);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.downloading_progress);
        errorLayout = (LinearLayout) rootView.findViewById(R.id.downloading_layer);
        elapsedText = (TextView) rootView.findViewById(R.id.time_played);
        remainingText = (TextView) rootView.findViewById(R.id.time_remain);
        recordButton = (TextView) rootView.findViewById(R.id.record_btn);
        recordButton.setOnClickListener(this);
        listenTryButton = (TextView) rootView.findViewById(R.id.listen_try_btn);
        listenTryButton.setOnClickListener(this);
        resetButton = (TextView) rootView.findViewById(R.id.reset_btn);
        resetButton.setOnClickListener(this);
        uploadButton = (TextView) rootView.findViewById(R.id.up_btn);
        uploadButton.setOnClickListener(this);
        // With a max of 1000, the bar's progress is in thousandths of the track, and
        // onProgressChanged turns it back into a seek position.
        progressSeekBar.setMax(1000);
        setPlayHandler(new RecorderPlayHandler(this));
        setBufferHandler(new RecorderBufferHandler(this));
        return rootView;
    }

    ClickType clickType;
    TextView recordButton;
    TextView listenTryButton;
    TextView resetButton;
    TextView uploadButton;
    UploadRecordDao uploadRecordDao;
    UploadRecord uploadRecord;
    String encryptedFilePath;
    /**
     * Server-side upload id cached from the stored UploadRecord in initRecorder. onPostExecute
     * sends it with uploadRecordFinish.
     */
    long uploadedId;
    /**
     * 防抖
     */
    private long lastClickTime;


    enum ClickType {
        play,
        record
    }

    /**
     * Builds the three output tracks and the REST service once per recorder. initRecorder later
     * reuses them for each new audio.
     */
    public Recorder0(PlayNotificationService.PlayNotificationBinder binder) {
        super(binder);
        Log.e("PlayNotificationService", "construct thread: " + Thread.currentThread().hashCode());
        // All tracks are 44.1 kHz, stereo, 16-bit, matching the 44100 rate given to RecordSession.
        // The plain playback track gets twice the minimum buffer; the other two get the minimum.
        int minSize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        playAndRecordTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, minSize, AudioTrack.MODE_STREAM);
        auditionTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, minSize, AudioTrack.MODE_STREAM);
        accompanimentTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, minSize << 1, AudioTrack.MODE_STREAM);
        playerService2 = RestClient.createRestAdapter(BASE_URL).create(PlayerService.class);
    }


    /**
     * Enables upload, reset and audition and disables record. This is the state after a take is
     * encrypted, or when initRecorder finds a stored take.
     */
    final void showRecordedState() {
        setButtonState(uploadButton, R.drawable.play_btn_upload_enable, 0, true);
        setButtonState(resetButton, R.drawable.play_btn_reset_enable, R.string.reset, true);
        setButtonState(listenTryButton, R.drawable.play_btn_audition_enable, R.string.listen_try, true);
        setButtonState(recordButton, R.drawable.play_btn_recording_off, R.string.record, false);
        recordStatus = 45;
    }

    @Override
    public final void onClick(View v) {
        // Dispatches each button to its action. clickType marks whether play or record started the
        // current action.
        switch (v.getId()) {
            case R.id.btn_play:
                clickType = ClickType.play;
                togglePlay();
                break;
            case R.id.btn_pause:
                pausePlayback();
                break;
            case R.id.record_btn:
                clickType = ClickType.record;
                onRecordClick();
                break;
            case R.id.listen_try_btn:
                //试听
                if (auditioning) {
                    auditioning = false;
                    break;
                }
                // Pauses plain playback first so the accompaniment does not keep sounding under
                // the audition.
                if (playState == 1) {
                    pausePlayback();
                }
                startAudition();
                break;
            case R.id.reset_btn:
                // Setting stopped first makes any running decode loop exit. Then the plain file,
                // the encrypted file and its database row are removed, and the buttons return to
                // the no-take state.
                stopped = true;
                deleteRecordFile();
                deleteEncryptedFile();
                resetRecordUi();
                break;
            case R.id.up_btn:
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - lastClickTime < 1000) {
                    Log.i("upBtn", "click multi");
                    return;
                }
                lastClickTime = currentTimeMillis;
                if (!DeviceUtil.isNetworkAvailable(context)) {
                    new NoNetworkDialog(context).show();
                    return;
                }
                // Only members may upload. Others get an error and nothing is sent.
                if (UserStatus.valueOf(AuthUtil.getMemberStatus(context)) != UserStatus.会员) {
                    showError("非会员仅供体验,购买后将有老师批改您提交的作业", false);
                    return;
                }
                // No stored record, or an uploaded id of 0, means no server upload exists yet, so
                // a new one is requested. Otherwise the server is asked how many bytes it already
                // holds, so UploadedSizeCallback can continue from that offset.
                if (uploadRecord == null || uploadRecord.getUploadedId() == 0L) {
                    requestUploadUrl(startPosition, practiceId);
                    showLoadingText("请求上传...");
                } else {
                    long uploadedId = uploadRecord.getUploadedId();
                    playerService2.getUploadedSize(uploadedId, new UploadedSizeCallback(this, uploadedId));
                    showLoadingText("请求上传...");

                }
                break;
        }
    }

    /**
     * Plays the accompaniment when the exercise is loaded (repeat). Otherwise it loads the
     * exercise first and replays this call through runPendingAction.
     */
    public final void togglePlay() {

        if (repeat) {
            if (isLocalFileComplete()) {
                try {
                    // With endPosition 0 the finished file is recorded in the download cache. A
                    // failure is only logged, so playback still starts.
                    if (endPosition == 0) {
                        getCache().saveDownloadRecord(courseName, lessonName, sectionLetter, teacherName, category, subtitle, fileOffset, expectedSize, 0L, DownloadStatus.完成.toString(), localKey, localPath, durationMs, "", "", fileSizeBytes, g_2.b.a_2.b(context));
                    }
                } catch (Exception e) {
                    Log.e("PlayNotificationService", "recorder0 unique: " + e.getMessage());
                }
                progressSeekBar.setEnabled(true);
                setPlayButtonState(true);
                // A paused track (2) is resumed; any other state starts fresh playback.
                if (playState == 2) {
                    resumeRecording();
                } else {
                    startRecordingPlayback();
                }
            } else if (DeviceUtil.isWifiConnected(context)) {
                playAfterPermission(false);
            } else if (!DeviceUtil.isNetworkAvailable(context)) {
                new NoNetworkDialog(context).show();
            } else if (AppConfig.showMobileNetworkWarning) {
                new PlayOnMobileNetworkDialog(this, context,
                        "您当前未连接wifi，确定要继续？", "继续", "取消").show();
            }
        } else {
            // pendingAction 0 tells runPendingAction to call togglePlay again once ExerciseLoader
            // has loaded the exercise.
            pendingAction = 0;
            if (DeviceUtil.isNetworkAvailable(context)) {
                ExerciseLoader launcher = ExerciseLoader.INSTANCE;
                launcher.init(context, rootView, startPosition);
                launcher.setListener(this);
                launcher.start();
            } else {
                new NoNetworkDialog(context).show();
            }
        }

    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user move the seek target, so progress updates from playback do not
        // feed back into seekPosition.
        if (fromUser) {
            // Passes the bar value, totalLength and the bar's 1000-step max to a helper;
            // decodeForPlaying then skips frames until this position.
            seekPosition = com.bumptech.glide.a.a_2.a_3.a(progress, totalLength, 1000);
            updateProgressDisplay();
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // pausePlayback pauses accompanimentTrack, so the decode loop idles while the thumb is
        // dragged.
        pausePlayback();
        errorText.setText("进度调整中");
        errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {

        // When not ready, playback stays paused after the drag.
        if (!isReadyToPlay()) return;
        Log.e("PlayNotificationService", "seek playObbligatoStatus: " + playState + " \t currentPosition: " + playedPosition + " \t seekPoint: " + seekPosition);
        // onStartTrackingTouch has already called pausePlayback, which sets playState to 2, so the
        // usual path is resumeRecording. Case 1 leaves a running decode alone.
        switch (playState) {
            case 2:
                resumeRecording();
                break;
            case 3:
                startRecordingPlayback();
                break;
            case 1:
                break;
        }

    }

    /**
     * The track plays before startProgressUpdates, so the decode loop finds it in
     * PLAYSTATE_PLAYING as soon as it starts.
     */
    private void startRecordingPlayback() {
        accompanimentTrack.play();
        startProgressUpdates();
        PlayNotificationService.PlayNotificationBinder.showPlayingNotification(PlayNotification.PlayType.record, title);
        ((MainActivity) context).showDynamicTutorial(DynamicTutorialType.assignment, startPosition, null);
    }

    /**
     * Clears both stop flags, then plays the track. With playState 2, startProgressUpdates takes
     * its waiting branch, which sets stopped again to end the old decode loop.
     */
    private void resumeRecording() {
        stopped = false;
        cancelled = false;
        accompanimentTrack.play();
        startProgressUpdates();
        PlayNotificationService.PlayNotificationBinder.showPlayingNotification(PlayNotification.PlayType.record, title);
    }

    /**
     * With playState 3, nothing is decoding, so a new PlayTask starts at once and any waiting
     * scheduler is shut down. Otherwise stopped ends the current loop and WaitPlayStopRunnable is
     * polled every 100 ms on the shared scheduler.
     */
    final void startProgressUpdates() {
        if (playState == 3) {
            if (playTask != null) {
                playTask.cancel(true);
                playTask = null;
            }
            playTask = new PlayTask();
            playTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            if (scheduler != null) {
                scheduler.shutdown();
                scheduler = null;
            }
        } else {
            stopped = true;
            if (scheduler == null) {
                scheduler = Executors.newScheduledThreadPool(1);
            }
            scheduler.scheduleAtFixedRate(new WaitPlayStopRunnable(this), 100, 100, TimeUnit.MILLISECONDS);
        }
    }

    @Nullable
    private InputStream openRemoteStream(String urlStr) {
        InputStream inputStream = null;
        HttpURLConnection conn;
        try {
            urlStr = com.bumptech.glide.a.a_2.a_3.c(urlStr);
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.connect();
            int responseCode = conn.getResponseCode();
            // Any 2xx status is accepted.
            if (responseCode >= 200 && responseCode < 300) {
                inputStream = conn.getInputStream();
            } else {
                errorText.post(new Runnable() {
                    @Override
                    public void run() {
                        errorText.setVisibility(View.INVISIBLE);
                    }
                });
                Message.obtain(playHandler, 12, "音频下载失败").sendToTarget();
                return null;
            }
        } catch (IOException e) {
            errorText.post(new Runnable() {
                @Override
                public void run() {
                    errorText.setVisibility(View.INVISIBLE);
                }
            });
            Message.obtain(playHandler, 12, e.getMessage()).sendToTarget();
        }
        return inputStream;
    }

    /**
     * Record callers have already passed the record permission check in onRecordClick, so only the
     * play path checks play permissions here.
     */
    final void playAfterPermission(boolean isRecord) {
        if (isRecord) {
            loadAndPlay();
        } else {
            PermissionMsg permissionMsg = PermissionHelper.checkPlayPermissions(context);
            if (permissionMsg.getPermissionList().isEmpty()) {
                loadAndPlay();
            } else {
                // Request code 13 marks a play permission request; onRecordClick uses 14 for
                // record.
                PermissionHelper.INSTANCE.requestPermissions(context, permissionMsg, 13);
            }
        }
    }

    /**
     * A downloading id of 0 means no download is active, so this one starts with the buffer
     * handler attached. Otherwise it is queued, and addDownload's message is shown as a toast only
     * when endPosition is 0.
     */
    private void loadAndPlay() {
        if (downloadCallback.getDownloadingId().get() == 0) {
            errorLayout.setVisibility(View.VISIBLE);
            downloadCallback.setHandler(bufferHandler);
            downloadCallback.startDownload(courseName, lessonName, sectionLetter, teacherName, category, subtitle, fileOffset, expectedSize, endPosition, localKey, localPath, durationMs, "", "", fileSizeBytes, g_2.b.a_2.b(context));
        } else {
            String msg = downloadCallback.addDownload(courseName, lessonName, sectionLetter, teacherName, category, subtitle, fileOffset, expectedSize, endPosition, localKey, localPath, durationMs, "", "", fileSizeBytes, g_2.b.a_2.b(context));
            if (endPosition == 0) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Pauses only accompanimentTrack. Recording pauses through playAndRecordTrack in onRecordClick
     * instead.
     */
    public final void pausePlayback() {
        Log.e("PlayNotificationService", "onPauseBtnClick: ");
        setPlayButtonState(false);
        Log.e("PlayNotificationService", "pauseObbligato: ");
        accompanimentTrack.pause();
        cancelTimers();
        playState = 2;
        setPlayButtonState(false);
        PlayNotificationService.PlayNotificationBinder.showPausedNotification(PlayNotification.PlayType.record, title);
    }

    /**
     * Uploads the plain take in chunks on a worker thread. params[0] is the server upload id and
     * params[1] is the byte offset to resume from. The result is 0 when done, -1 when the server
     * asks for a new upload, and -2 on error or abort.
     */
    final class UploadTask extends AsyncTask<Long, Long, Integer> {

        private static final int disconnected = -2;
        private static final int finished = 0;
        private static final int overLimited = -1;

        /**
         * The plain file is rebuilt from the encrypted copy if it is missing. Chunks go one at a
         * time until the offset reaches the file length, a chunk fails, or stopping is set.
         */
        private Integer uploadInChunks(Long... params) {
            int result = 0;
            int uploadedSize = params[1].intValue();
            File file = new File(recordFilePath);
            BufferedInputStream in = null;
            try {
                if (!file.exists()) {
                    FileCrypto.getInstance();
                    FileCrypto.decrypt(encryptedFilePath, recordFilePath);
                }
                in = new BufferedInputStream(new FileInputStream(file));
                // File size and offsets are held as int.
                int filesize = (int) file.length();
                Log.i("upload", String.valueOf(new File(recordFilePath).length()));
                while (!stopping) {
                    if (uploadedSize >= filesize) {
                        break;
                    }
                    // Each chunk is at most 10240 bytes. A 25000-byte file sent from offset 0 goes
                    // as 10240, 10240 and 4520 bytes, posted to offsets 0, 10240 and 20480.
                    byte[] buffer = new byte[Math.min(10240, filesize - uploadedSize)];
                    int len = in.read(buffer, 0, buffer.length);
                    Log.i("upload", "send data uploaded size=" + uploadedSize + "\tfilesize=" + filesize);
                    String jsonStr = postBytes(BASE_URL + "/app/partialUpload/" + params[0] + "/" + uploadedSize + ".json", buffer);
                    UploadPartDataResponse response = RestClient.gson().fromJson(jsonStr, UploadPartDataResponse.class);
                    // The offset advances only after the server confirms the chunk, so a failed
                    // chunk is resent from the same offset next time.
                    if (response.isSuccess()) {
                        uploadedSize += len;
                        result = uploadedSize;
                    } else {
                        String message = response.getMessage();
                        Log.e("upload", "data upload failed:" + message);
                        // "reUploadNeeded" makes onPostExecute request a fresh upload. Any other
                        // message is shown to the user as an upload failure.
                        switch (message) {
                            case "reUploadNeeded":
                                result = overLimited;
                                break;
                            default:
                                Message.obtain(playHandler, 54, "上传失败，" + message).sendToTarget();
                                result = disconnected;
                                break;
                        }
                        break;
                    }
                }
                in.close();
                // stopping is set by stopAll, so an abort overrides whatever the loop reached and
                // reports -2.
                if (stopping) {
                    Message.obtain(playHandler, 54, "上传中止").sendToTarget();
                    result = disconnected;
                }
                // The result equals the file length only when the last chunk landed exactly at the
                // end; that case becomes finished (0).
                if (result == filesize) {
                    result = finished;
                }
            } catch (CryptoException | IOException | UploadException | JsonSyntaxException e) {
                String msg = "录音文件异常,请重置后再试";
                if (e instanceof UploadException) {
                    msg = "当前网络或服务器状态不佳,上传失败,记录已保存在[个人中心-待上传录音],你可以继续上传也可以下次再传";
                } else if (e instanceof JsonSyntaxException) {
                    msg = "服务器返回数据异常";
                }
                Message.obtain(playHandler, 54, msg).sendToTarget();
                result = disconnected;
            } catch (Exception e) {
                Log.e("upload", "upload task exception:" + e.getMessage());
                Message.obtain(playHandler, 54, "上传失败").sendToTarget();
                result = disconnected;
            }
            return result;
        }

        @Override
        protected final Integer doInBackground(Long[] params) {
            return uploadInChunks(params);
        }

        @Override
        protected final void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            switch (integer) {
                case overLimited:
                    requestUploadUrl(startPosition, practiceId);
                    break;
                case finished:
                    playerService2.uploadRecordFinish(new UploadSuccessRequestModel(practiceId, uploadedId, startPosition),
                            new UploadFinishCallback(Recorder0.this));
                    break;
            }
        }
    }

    //试听
    private void startAudition() {
        // resetRecord deletes the plain file but keeps the encrypted one, so the plain file is
        // decrypted again when missing. Any earlier audition task is cancelled, and all other
        // controls are disabled until decodeAudition reports back.
        try {
            File file = new File(recordFilePath);
            if (!file.exists()) {
                FileCrypto.getInstance();
                FileCrypto.decrypt(encryptedFilePath, recordFilePath);
            }
            auditioning = true;
            if (auditionTask != null) {
                auditionTask.cancel(true);
            }
            auditionTask = new AuditionTask();
            auditionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            setButtonState(listenTryButton, R.drawable.play_btn_audition_on, R.string.stop, true);
            setButtonState(resetButton, R.drawable.play_btn_reset_disable, 0, false);
            setButtonState(recordButton, 0, 0, false);
            setButtonState(uploadButton, R.drawable.play_btn_upload_disable, 0, false);
            setControlsEnabled(false);
        } catch (Exception e) {
            Log.e("record", "播放录音异常:" + e.getMessage());
            Toast.makeText(context, "录音无法播放,请重置", Toast.LENGTH_LONG).show();
        }
    }

    final class AuditionTask extends AsyncTask<Object, Object, Object> {
        @Override
        protected Object doInBackground(Object[] params) {
            return playRecordedFile();
        }

        /**
         * The track starts before decoding. decodeAudition stops it in its finally block, even
         * when the stream fails partway.
         */
        private Void playRecordedFile() {
            try {
                auditionTrack.play();
                FileInputStream recordedStream = new FileInputStream(recordFilePath);
                decodeAudition(recordedStream);
            } catch (FileNotFoundException e) {
                Log.e(logTag, "录音本地路径未找到" + e.getMessage());
                Message.obtain(playHandler, 12, e.getMessage()).sendToTarget();
            }
            return null;
        }
    }

    //录音结束：加密保存并写入待上传记录
    final void onRecordFinished() {
        try {
            Log.i("record", "recording complete,encryptPath:" + encryptedFilePath);
            FileCrypto.getInstance();
            FileCrypto.encrypt(recordFilePath, encryptedFilePath);
            uploadRecord = new UploadRecord(0L, practiceId, recordFilePath, encryptedFilePath, new Date().getTime(), startPosition,
                    recordInfo);
            long id = uploadRecordDao.insert(uploadRecord);
            if (id != -1L) {
                uploadRecord.setId(id);
            }
            showRecordedState();
            setControlsEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
            String msg = e instanceof DatabaseException ? "数据库异常" : "处理录音失败";
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            resetRecord();
        }
    }

    //重置
    final void resetRecord() {
        Log.i("record", "reset");
        resetRecordUi();
        deleteRecordFile();
        stopped = true;
    }

    private void resetRecordUi() {
        // Stops plain playback first so the progress reset below is not overwritten by a running
        // decode.
        if (playState == 1) {
            pausePlayback();
        }
        setButtonState(resetButton, R.drawable.play_btn_reset_disable, R.string.reset, false);
        setButtonState(listenTryButton, R.drawable.play_btn_audition_disable, 0, false);
        setButtonState(recordButton, R.drawable.play_btn_recording_off, R.string.record, true);
        setButtonState(uploadButton, R.drawable.play_btn_upload_disable, 0, false);
        // Zeroing the played position and redrawing puts the time labels and bar back at the
        // start.
        playedPosition = 0;
        updateProgressDisplay();
    }

    /*清除录音文件*/
    private void deleteRecordFile() {
        // A missing file is left alone. A failed delete is only logged.
        File file = new File(recordFilePath);
        if (file.exists()) {
            boolean delete = file.delete();
            if (delete) {
                Log.i("record", "delete record done");
            } else {
                Log.e(logTag, "清除录音文件失败");
            }
        }
    }

    /*清除录音对应的加密文件及上传记录*/
    final void deleteEncryptedFile() {
        // The encrypted copy is deleted only if it exists, and the result is only logged.
        File file1 = new File(encryptedFilePath);
        if (file1.exists()) {
            boolean delete = file1.delete();
            Log.i("record", "delete encrypt file done:" + delete);
        }
        // This take's pending-upload row is removed by its id, whether or not the file existed.
        if (uploadRecord != null) {
            uploadRecordDao.deleteById(uploadRecord.getId());
        }
    }

    /**
     * The id argument receives startPosition, the exercise id set in initRecorder. ".mp3" is sent
     * as the file type. RequestUploadCallback handles the reply.
     */
    private void requestUploadUrl(long id, long practiceId) {
        playerService2.requestUpload(practiceId, ".mp3", id, new RequestUploadCallback(this));
    }

    /**
     * Posts one chunk and returns the reply body, or null when the body is empty. Any I/O error or
     * non-200 status becomes UploadException, which uploadInChunks reports as a network or server
     * failure.
     */
    private static String postBytes(String url, byte[] bytes) throws UploadException {
        Log.i("upload", "start upload");
        URLConnection connection;
        OutputStream out = null;
        String result = "";
        try {
            URL connURL = new URL(url);
            connection = connURL.openConnection();

            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            // Both connect and read wait at most 5 seconds, so a stalled chunk fails instead of
            // blocking the upload thread.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            out = connection.getOutputStream();
            out.write(bytes);
            connection.connect();
            HttpURLConnection conn = (HttpURLConnection) connection;

            int statusCode = conn.getResponseCode();
            // Only 200 counts as success; for example, 201 or 204 also throws.
            if (statusCode != HttpURLConnection.HTTP_OK) {
                Log.i("upload", "connection status:" + statusCode);
                throw new UploadException();
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                result += line;
            }
            reader.close();
            conn.disconnect();
        } catch (IOException e) {
            Log.e("upload", "upload data error:" + e.getMessage());
            throw new UploadException();
        }
        Log.i("upload", "result:" + result);
        return result.isEmpty() ? null : result;
    }

    private void showLoadingText(String text) {
        errorText.setText(text);
        errorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Resets cancelled so a new decode loop can run, then wraps the stream in RecordInputStream
     * with the lesson number. A null input gives null, which the decoders receive as is.
     */
    public final InputStream wrapStream(InputStream inputStream) {
        cancelled = false;
        int offset = getLessonNumber();
        RecordInputStream bRecordInputStream = null;
        if (inputStream != null) {
            BufferedInputStream in = new BufferedInputStream(inputStream);
            bRecordInputStream = new RecordInputStream(this, in, offset);
        }
        return bRecordInputStream;
    }

    /*停止所有播放、录音及上传*/
    public final void stopAll() {
        // Timers are cancelled first so no scheduled callback restarts work during the shutdown
        // below.
        cancelTimers();
        Log.i("record", "stop called");
        // resetRecord touches views that may not exist yet. The NullPointerException is caught so
        // the flags and task cancellation below still run.
        try {
            resetRecord();
        } catch (NullPointerException e) {
            Log.e("PlayNotificationService", "record view init later");
        }
        // stopping ends the upload loop and decodeAudition. decodeAudition clears it after posting
        // 52, and initRecorder clears it for the next audio.
        stopping = true;
        stopped = true;
        auditioning = false;
        if (playAndRecordTask != null) {
            playAndRecordTask.cancel(true);
        }
        if (auditionTask != null) {
            auditionTask.cancel(true);
        }
        if (playTask != null) {
            playTask.cancel(true);
        }
    }

    /**
     * Plays the downloaded accompaniment from localPath through playAndRecordTrack while
     * RecordSession captures. A missing file posts what=12.
     */
    final class PlayAndRecordTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void[] params) {
            return playAccompanimentAndRecord();
        }

        private Void playAccompanimentAndRecord() {
            try {
                FileInputStream accompanimentInputStream = new FileInputStream(localPath);
                InputStream wrappedInputStream = wrapStream(accompanimentInputStream);
                decodeAccompaniment(wrappedInputStream);
            } catch (FileNotFoundException e) {
                Log.e(logTag, "伴奏本地路径未找到" + e.getMessage());
                Message.obtain(playHandler, 12, e.getMessage()).sendToTarget();
            }
            return null;
        }
    }

    /**
     * Plain playback task started by startProgressUpdates.
     */
    final class PlayTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected final Void doInBackground(Void[] params) {
            return playSong();
        }

        private Void playSong() {
            // A complete local file first gets prepareUi and then decodes from disk. Otherwise
            // localKey is streamed over HTTP, and a null stream ends the task silently.
            if (isLocalFileComplete()) {
                try {
                    prepareUi();
                    FileInputStream inputStream = new FileInputStream(localPath);
                    decodeForPlaying(wrapStream(inputStream));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                Log.i(logTag, "play network stream");
                InputStream is = openRemoteStream(localKey);
                if (is != null) {
                    decodeForPlaying(wrapStream(is));
                }
            }
            return null;
        }
    }

    /*伴奏及录音输出*/
    private void decodeAccompaniment(InputStream inputStream) {
        BufferedInputStream inStream = new BufferedInputStream(inputStream);
        Decoder decoder = new Decoder();
        Bitstream clipBitStream = new Bitstream(inStream);
        float totalMs = 0;
        try {
            while (!stopped) {
                if (cancelled) {
                    break;
                }
                // The return still runs the finally block, so losing the network stops the
                // recording and posts a status, after what=4.
                if (!DeviceUtil.isNetworkAvailable(context)) {
                    stopped = true;
                    Message.obtain(playHandler, 4).sendToTarget();
                    return;
                }
                int accompanimentState = playAndRecordTrack.getPlayState();
                if (accompanimentState == AudioTrack.PLAYSTATE_PLAYING) {
                    javazoom.jl.decoder.Header frameHeader = clipBitStream.readFrame();
                    if (frameHeader != null) {
                        totalMs += frameHeader.ms_per_frame();
                        SampleBuffer output = (SampleBuffer) decoder.decodeFrame(frameHeader, clipBitStream);
                        short[] pcm = output.getBuffer();
                        playAndRecordTrack.write(pcm, 0, pcm.length);
                        // arg1 carries the elapsed milliseconds of accompaniment decoded so far.
                        Message.obtain(playHandler, 11, (int) totalMs, 0).sendToTarget();
                    } else {
                        // A null header means end of stream, so the loop ends normally.
                        stopped = true;
                    }
                    clipBitStream.closeFrame();
                }
            }
            clipBitStream.close();
        } catch (BitstreamException | DecoderException e) {
            Log.e(logTag, e.getMessage());
            stopped = true;
            // An error within 1000 ms of totalLength counts as reaching the end, so no error
            // message is posted.
            if (Math.abs(totalMs - totalLength) > 1000) {
                Message.obtain(playHandler, 12, e.getMessage()).sendToTarget();
            }
        } finally {
            Log.e("PlayNotificationService", "------------");
            playAndRecordTrack.flush();
            recordingSession.stop();
            // A take counts as complete only when decoding ended within 1000 ms of totalLength.
            // With totalLength 180000, stopping at 179500 gives 45, and stopping at 60000 gives
            // 44.
            recordStatus = Math.abs(totalMs - totalLength) > 1000 ? 44 : 45;
            playHandler.sendEmptyMessage(recordStatus);
        }
    }


    /**
     * Idles while accompanimentTrack is not playing, reads frames up to seekPosition without
     * decoding them, then writes PCM and reports the position. It always flushes the track, closes
     * the stream and posts what=3 at the end.
     */
    private void decodeForPlaying(InputStream inputStream) {
        BufferedInputStream inStream = new BufferedInputStream(inputStream);
        Decoder decoder = new Decoder();
        Bitstream clipBitStream = new Bitstream(inStream);
        float totalMs = 0;
        int frames = 0;
        // Clears a stop flag that may still be set from an earlier wait, and marks playback as
        // running.
        playState = 1;
        stopped = false;
        try {
            while (!stopped) {
                if (cancelled) {
                    break;
                }
                if (!DeviceUtil.isNetworkAvailable(context)) {
                    stopped = true;
                    Message.obtain(playHandler, 4).sendToTarget();
                    return;
                }
                int accompanimentState = accompanimentTrack.getPlayState();
                if (accompanimentState == AudioTrack.PLAYSTATE_PLAYING) {
                    javazoom.jl.decoder.Header frameHeader = clipBitStream.readFrame();
                    if (frameHeader != null) {
                        totalMs += frameHeader.ms_per_frame();
                        // Frames before the seek target are read and closed but not decoded. With
                        // 26 ms frames and seekPosition 5000, about 192 frames are dropped before
                        // sound starts.
                        if (totalMs >= seekPosition) {
                            ++frames;
                            // what=14 is posted once, for the first frame actually written.
                            if (frames == 1) {
                                Message.obtain(playHandler, 14).sendToTarget();
                            }
                            SampleBuffer output = (SampleBuffer) decoder.decodeFrame(frameHeader, clipBitStream);
                            short[] pcm = output.getBuffer();
                            accompanimentTrack.write(pcm, 0, pcm.length);
                            playbackPosition = (int) totalMs;
                            Message.obtain(playHandler, 11, (int) totalMs, 0).sendToTarget();
                        }
                    } else {
                        // End of stream resets both positions, so the closing what=3 reports 0.
                        stopped = true;
                        playbackPosition = 0;
                        playedPosition = 0;
                        Log.i("PlayNotificationService", "decodeForPlaying: decode over--------------------------------");
                    }
                    clipBitStream.closeFrame();
                }
            }
            clipBitStream.close();
        } catch (BitstreamException | DecoderException e) {
            Log.e("PlayNotificationService", "decodeForPlaying: decode error:" + e.getMessage());
            stopped = true;
            playbackPosition = 0;
            if (Math.abs(totalMs - expectedSize) > 1000) {
                Message.obtain(playHandler, 12, e.getMessage()).sendToTarget();
            }
        } finally {
            accompanimentTrack.flush();
            try {
                inStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // arg1 is the last written position in ms, or 0 after end of stream or an error.
            Message.obtain(playHandler, 3, playbackPosition, 0 /* no argument */).sendToTarget();
        }
    }

    /*试听录音*/
    private void decodeAudition(InputStream inputStream) {
        BufferedInputStream inStream = new BufferedInputStream(inputStream);
        Decoder decoder = new Decoder();
        Bitstream clipBitStream = new Bitstream(inStream);
        try {
            float totalMs = 0;
            while (auditioning) {
                if (stopping) {
                    break;
                }
                javazoom.jl.decoder.Header frameHeader = clipBitStream.readFrame();
                if (frameHeader != null) {
                    totalMs += frameHeader.ms_per_frame();
                    // totalMs only grows from 0, so every frame read here is decoded and written.
                    if (totalMs > 0) {
                        SampleBuffer output = (SampleBuffer) decoder.decodeFrame(frameHeader, clipBitStream);
                        short[] pcm = output.getBuffer();
                        auditionTrack.write(pcm, 0, pcm.length);
                    }
                } else {
                    auditioning = false;
                }
                clipBitStream.closeFrame();
            }
        } catch (BitstreamException | DecoderException e) {
            Log.e(logTag, e.getMessage());
        } finally {
            try {
                clipBitStream.close();
            } catch (BitstreamException e) {
                Log.e(logTag, "bit stream close error:" + e.getMessage());
            }
            auditionTrack.stop();
            // Clearing stopping after posting 52 keeps a finished stopAll from aborting later
            // audits or uploads. A normal end posts 49.
            if (stopping) {
                playHandler.sendEmptyMessage(52);
                stopping = false;
            } else {
                playHandler.sendEmptyMessage(49);
            }
        }
    }

    /*初始化录音器*/
    public final void initRecorder(Context baseContext, Audio audio, Exercise exercise, String lessonInfo) {
        String url = BASE_URL + "/app/audio/secure_data.json?id=" + audio.getId();
        String extPath;
        String recordFolder = baseContext.getExternalFilesDir(Environment.DIRECTORY_MUSIC) + "/";
        // Takes are kept per audio in the app's external music folder, for example record_57.r for
        // audio id 57.
        extPath = recordFolder + "record_" + audio.getId() + ".r";
        String localAudioPath = DeviceUtil.getAudioPath(audio.getId());
        long fileOffset = audio.getId();
        int modeIndex = audio.getMediaIndex();
        int expectedSize = (int) audio.getSize();
        int max = com.bumptech.glide.a.a_2.a_3.b(audio.getDuration());
        long startPosition = exercise.getId();
        setRepeat(false);
        setTrackingTouch(true);
        this.fileOffset = fileOffset;
        localKey = url;
        this.modeIndex = modeIndex;
        this.expectedSize = expectedSize;
        totalLength = max;
        this.startPosition = startPosition;
        bufferedPosition = 0;
        localPath = localAudioPath;
        recordFilePath = extPath;
        // Swaps the extension: lastIndexOf finds the final dot, so record_57.r becomes
        // record_57.e.
        String prefix = recordFilePath.substring(0, recordFilePath.lastIndexOf("."));
        encryptedFilePath = prefix + ".e";
        recordInfo = lessonInfo;
        // Read by isRecordEnabled; recording is refused unless the file is cached on disk.
        cacheEnabled = isCachedOnDisk();
        recordingSession = new RecordSession(extPath, 44100);

        practiceId = g_2.b.a_2.a(context);

        seekPosition = 0;
        updateProgressDisplay();
        loadingBar.setProgress(0);
        loadingBar.setMax(this.expectedSize);
        Log.e("PlayNotificationService", "initRecorder: 0: " + downloadCallback.getDownloadingId().get() + " \t 1: " + this.fileOffset);
        // The loading layer and buffer handler are attached only when the active download is this
        // audio's file.
        if (downloadCallback.getDownloadingId().get() != this.fileOffset) {
            errorLayout.setVisibility(View.INVISIBLE);
            Log.e("PlayNotificationService", "initRecorder: 0----");
        } else {
            errorLayout.setVisibility(View.VISIBLE);
            Log.e("PlayNotificationService", "initRecorder: 1-----");
        }
        playButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.GONE);
        errorText.setText("下载即将开始...");
        // Each new audio starts with no take (44) and nothing playing (3).
        recordStatus = 44;
        playState = 3;
        if (downloadCallback.getDownloadingId().get() == this.fileOffset) {
            downloadCallback.setHandler(bufferHandler);
        }
        uploadRecordDao = UploadRecordDao.getInstance(context);
        // A stored row for this path restores the upload id. The recorded buttons appear only when
        // practiceId is nonzero and the encrypted file is still on disk.
        uploadRecord = uploadRecordDao.findByPath(extPath);
        if (uploadRecord != null) {
            uploadedId = uploadRecord.getUploadedId();
            if (practiceId != 0 && new File(encryptedFilePath).exists()) {
                showRecordedState();
            }
        }
        setProgressHandler(com.bumptech.glide.load.a.b.i(baseContext));
        stopping = false;
        setLessonInfoFromCache(exercise.getType().toString(), DeviceUtil.getAudioTitle(audio), AndroidModule.getModuleName(3),
                com.bumptech.glide.load.a.b.h(baseContext), com.bumptech.glide.load.a.b.a(baseContext),
                com.bumptech.glide.load.a.b.c(baseContext), com.bumptech.glide.load.a.b.d(baseContext), 0L);
    }

    @Override
    final void prepareUi() {
        if (DeviceUtil.isNetworkAvailable(context) && practiceId != 0L) {
            if (bufferedPosition == 0L) {
                startPractice();
            } else {
                practiceTimer = new Timer();
                practiceTimerTask = new PracticeTimerTask(this);
                practiceTimer.scheduleAtFixedRate(practiceTimerTask, 100L, 3000L);
            }
        }
    }

    /**
     * Lets outside code end both decode loops through the shared flag.
     */
    public final void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    /**
     * A drawable or text id of 0 leaves that part unchanged, while the enabled state is always
     * set. For example, (recordButton, 0, 0, false) only disables the button.
     */
    private static void setButtonState(TextView button, int drawableId, int textId, boolean enabled) {
        if (drawableId > 0) {
            button.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
        }
        if (textId > 0) {
            button.setText(textId);
        }
        button.setEnabled(enabled);
    }

    /**
     * Toggles playback controls, which are locked during recording and audition.
     */
    final void setControlsEnabled(boolean enabled) {
        playButton.setEnabled(enabled);
        progressSeekBar.setEnabled(enabled);
    }

    /**
     * Runs the action saved in pendingAction; other values do nothing.
     */
    public final void runPendingAction() {
        switch (pendingAction) {
            case 0:
                togglePlay();
                break;
            case 1:
                onRecordClick();
                break;
        }
    }

    public final int getPlayState() {
        return playState;
    }

    /**
     * Refuses to record with a wired headset plugged in. A loaded exercise needs record
     * permissions and a complete file; otherwise the download or network path runs, as in
     * togglePlay. Without a loaded exercise it loads it first, with pendingAction 1.
     */
    public final void onRecordClick() {
        if (((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).isWiredHeadsetOn()) {
            showError("录音时请使用扬声器", false);
            return;
        }
        if (repeat) {
            PermissionMsg permissionMsg = PermissionHelper.checkRecordPermissions(context);
            if (permissionMsg.getPermissionList().isEmpty()) {
                if (isLocalFileComplete()) {
                    int status = recordStatus;
                    Log.e("PlayNotificationService", "toRecord: status: " + status);
                    // 44 and 45 start a take, 42 pauses the one in progress and sets 43, and 43
                    // resumes it. Other values do nothing.
                    switch (status) {
                        case 44:
                        case 45:
                            startRecord();
                            break;
                        case 42:
                            Log.e("PlayNotificationService", "pauseRecord: hashCode: " + Thread.currentThread().hashCode());
                            // Pausing the track makes decodeAccompaniment idle, and stopping the
                            // session ends capture, so the accompaniment and the recording pause
                            // at the same point.
                            playAndRecordTrack.pause();
                            recordingSession.stop();
                            cancelTimers();
                            setControlsEnabled(true);
                            setButtonState(recordButton, R.drawable.play_btn_recording_off, R.string.going_on, true);
                            setButtonState(resetButton, R.drawable.play_btn_reset_enable, 0, true);
                            setButtonState(listenTryButton, R.drawable.play_btn_audition_enable, 0, true);
                            recordStatus = 43;
                            break;
                        case 43:
                            resumeRecord();
                            break;
                    }
                } else if (DeviceUtil.isWifiConnected(context)) {
                    playAfterPermission(true);
                } else if (!DeviceUtil.isNetworkAvailable(context)) {
                    new NoNetworkDialog(context).show();
                } else if (AppConfig.showMobileNetworkWarning) {
                    new RecordOnMobileNetworkDialog(this, context,
                            "您当前未连接wifi，确定要继续？", "继续", "取消").show();
                }
            } else {
                // Request code 14 marks a record permission request.
                PermissionHelper.INSTANCE.requestPermissions(context, permissionMsg, 14);
            }
        } else {
            pendingAction = 1;
            ExerciseLoader launcher = ExerciseLoader.INSTANCE;
            launcher.init(context, rootView, startPosition);
            launcher.setListener(this);
            launcher.start();
        }
    }

    /**
     * Starts a take only when isRecordEnabled holds. If plain playback is active it first ends
     * that loop and polls WaitStartRecordRunnable every 100 ms. If recording is not enabled it
     * posts a path error (12) or 51, depending on a helper.
     */
    public final void startRecord() {
        Log.e("PlayNotificationService", "startRecord: recordEnable()：　" + isRecordEnabled() + "\t playObbligatoStatus: " + playState);
        if (isRecordEnabled()) {
            if (playState == 3) {
                if (playAndRecordTask != null) {
                    Log.e("PlayNotificationService", "playAndRecordTask hashCode: " + playAndRecordTask.hashCode());
                    playAndRecordTask.cancel(true);
                }
                // decodeAccompaniment does not clear stopped itself, so it is cleared before the
                // task starts.
                stopped = false;
                playAndRecordTask = new PlayAndRecordTask();
                Log.e("PlayNotificationService", "playAndRecordTask hashCode2: " + playAndRecordTask.hashCode());
                playAndRecordTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                ((MainActivity) context).showDynamicTutorial(DynamicTutorialType.assignment, startPosition, null);
                if (scheduler != null) {
                    scheduler.shutdown();
                    scheduler = null;
                }
                // The new task's loop idles until playAndRecordTrack plays, and this call starts
                // that track and the capture together.
                executePlayAndRecord();
            } else {
                stopped = true;
                if (scheduler == null) {
                    scheduler = Executors.newSingleThreadScheduledExecutor();
                }
                scheduler.scheduleAtFixedRate(new WaitStartRecordRunnable(this), 100, 100, TimeUnit.MILLISECONDS);
            }
        } else {
            if (com.bumptech.glide.a.a_2.a_3.d()) {
                String path = "传入路径错误:sound=" + localPath + ";record=" + recordFilePath;
                Message.obtain(playHandler, 12, path).sendToTarget();
                Log.e("PlayNotificationService", "msg: " + path);
            } else {
                playHandler.sendEmptyMessage(51);
            }
        }
    }

    /**
     * With nothing playing, the idle PlayAndRecordTask loop resumes once executePlayAndRecord
     * plays the track again. Otherwise WaitResumeRecordRunnable is polled every 100 ms on the
     * shared scheduler.
     */
    public final void resumeRecord() {
        Log.e("PlayNotificationService", "resumeRecord: ");
        if (playState == 3) {
            executePlayAndRecord();
            if (scheduler != null) {
                scheduler.shutdown();
                scheduler = null;
            }
        } else {
            if (scheduler == null) {
                scheduler = Executors.newSingleThreadScheduledExecutor();
            }
            scheduler.scheduleAtFixedRate(new WaitResumeRecordRunnable(this), 100, 100, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * The order matters: flags are cleared so the decode loop keeps running, the track starts so
     * it feeds frames, then capture, the practice timer, and finally what=42 to the handler.
     */
    private void executePlayAndRecord() {
        Log.e("PlayNotificationService", "exePlayAndRecord():0000 thread: " + Thread.currentThread().hashCode());
        stopped = false;
        cancelled = false;
        playAndRecordTrack.play();
        recordingSession.start();
        prepareUi();
        Message.obtain(playHandler, 42).sendToTarget();
    }

    /**
     * Recording needs the accompaniment cached on disk and a helper check that passes for
     * recordFilePath.
     */
    private boolean isRecordEnabled() {
        return cacheEnabled && com.bumptech.glide.a.a_2.a_3.a(recordFilePath);
    }

}
