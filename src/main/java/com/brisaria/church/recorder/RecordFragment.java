/*
 * Runs a practice screen. It plays an MP3 accompaniment, records the user singing over it, plays
 * the take back, and uploads it to the server in chunks. prepare must run first: it derives every
 * file path from the audio id, creates the AudioRecorder and the handler, and looks up any saved
 * upload row. Button clicks move two state fields: status2 for recording and playState for plain
 * playback. Background AsyncTasks decode MP3 frames with the javazoom Bitstream and Decoder and
 * write PCM to one of three AudioTracks. They poll shared flags such as recordFinished,
 * playbackFinished, auditioning and stopRequested to end their loops, and report progress and
 * outcomes to callbackHandler as numeric message codes.
 */
package com.brisaria.church.recorder;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brisaria.church.util.UserSessionHolder;
import com.brisaria.church.player.PlayerUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brisaria.base.AesCrypto;
import com.brisaria.base.GlobalState;
import com.brisaria.base.exception.CipherException;
import com.brisaria.base.exception.DatabaseException;
import com.brisaria.base.exception.UploadFailedException;
import com.brisaria.church.AppUtils;
import com.brisaria.church.NetworkPromptDialog;
import com.brisaria.church.R;
import com.brisaria.church.forum.MemberStatus;
import com.brisaria.church.model.Audio;
import com.brisaria.church.player.AudioRecorder;
import com.brisaria.church.service.PlayerService;
import com.brisaria.church.model.UploadPartDataResponse;
import com.brisaria.church.player.UploadRecord;
import com.brisaria.church.player.UploadRecordDao;
import com.brisaria.church.model.UploadSuccessRequestModel;
import com.brisaria.church.util.AccountUtil;
import com.brisaria.church.util.NotificationHelper;
import com.brisaria.church.util.PlayNotificationService;
import com.brisaria.church.util.TutorialController;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Timer;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.DecoderException;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

/**
 * Members such as cachePath, subtitle, stepCount, durationSeconds, startOffset, positionSeconds,
 * completed, enabled, callbackHandler and the player widgets are not declared here, so they come
 * from PracticePlayerView. This class assigns and reads them.
 */
public final class RecordFragment extends PracticePlayerView {

    /**
     * State of the recording state machine. prepare and a reset set 41. startRecording sets 42
     * once the accompaniment and recorder run. Pausing in toggleRecord sets 43. AccompanimentTask
     * sets 53 or 44 when its loop ends. toggleRecord chooses its action by this value.
     */
    public int status2;
    TextView recordButton;
    TextView listenTryButton;
    TextView resetButton;
    TextView uploadButton;
    /**
     * Raw recording file, ending in ".r" under the app's music folder. It is deleted on reset or
     * stopAll and is recreated by decrypting encryptedPath when audition or upload needs it.
     */
    String recordPath;
    /**
     * REST proxy used for the upload size query, the upload request and the finish call. Each call
     * gets a callback that holds this fragment.
     */
    PlayerService playerService2 = com.brisaria.base.AppUtils.createRestAdapter("http://app-server.example").create(PlayerService.class);
    // for uploading

    String encryptedPath;
    /**
     * Singer name passed to prepare and stored in the UploadRecord built after recording.
     */
    String audioName;
    UploadRecordDao recordDao;
    /**
     * Database row for this recording. prepare finds it by record path and onRecordComplete
     * creates it. A non-zero uploaded id means the server has already granted an upload, so the
     * upload button resumes instead of requesting anew.
     */
    UploadRecord uploadRecord;
    /**
     * Copied from the stored row in prepare and sent with uploadRecordFinish. The upload click
     * handler uses its own local of the same name.
     */
    long uploadedId;
    private String logTag = "RECORDER";
    /**
     * Playback state. It is 1 while playing and 2 after pause, which sets it only when it was 1.
     * PlaybackTask sets 3 when its loop ends, and 0 is the field default. play resumes for 2, and
     * onProgressChanged starts a new playback for 0 or 3.
     */
    int playState;
    /**
     * Last decoded position in ms written by PlaybackTask. It is reset to 0 at end of stream or on
     * error and sent as arg1 of message 3.
     */
    private int playedMs;
    /**
     * Action deferred while the tutorial check runs: play stores 0, startRecord stores 1, and
     * runPendingAction replays it.
     */
    private int pendingAction;
    private RecordingPlayTask recordPlayTask;

    /**
     * Exit flag for the PlaybackTask loop. schedulePlayback sets it to end a running loop and
     * clears it before starting a new one.
     */
    private boolean playbackFinished = false;
    /**
     * False only while a PlaybackTask is inside its decode loop. schedulePlayback uses it to
     * decide whether it may start a new task at once.
     */
    private boolean playbackIdle = true;
    /**
     * Exit flag for the AccompanimentTask loop. It is set at end of file, on decode errors, on
     * reset, by stopAll and by markRecordFinished, and cleared by startRecording.
     */
    private boolean recordFinished = false;
    /**
     * Polled by DownloadTask2 after every chunk. stopAll sets it, and each download run clears it
     * at its start.
     */
    private boolean downloadCancelled = false;
    /**
     * DownloadTask2 runs on AsyncTask's default serial executor through execute, unlike the other
     * tasks here.
     */
    private DownloadTask2 downloadTask;
    /**
     * Recorder created in prepare, writing to the raw record path at 44100 Hz. start2 and stop are
     * called in step with recordTrack play and pause.
     */
    private AudioRecorder recordingSession;

    private AccompanimentTask accompanimentTask;

    /**
     * recordTrack carries the accompaniment during recording and auditionTrack carries the user's
     * own take. All three tracks are stereo, 16-bit PCM, 44100 Hz and in stream mode.
     */
    private AudioTrack recordTrack, auditionTrack;
    /**
     * Cleared each time wrapStream wraps a stream. It is volatile, so a write made on one thread
     * is seen by the decode threads.
     */
    volatile boolean playbackStopped = false;

    private PlaybackTask playbackTask;

    /**
     * True from showUploadReady until resetUi. startAudition greys out the upload button only when
     * a finished take exists.
     */
    boolean hasRecording = false;
    /**
     * Loop condition for RecordingPlayTask. The audition button toggles it, and the task clears it
     * at the end of the recording file.
     */
    private boolean auditioning = false;
    /**
     * Set by stopAll. It ends RecordingPlayTask, which then sends 52 and clears it, and it ends
     * UploadTask's chunk loop. prepare clears it as well.
     */
    private volatile boolean stopRequested = false;
    /**
     * Track for ordinary playback. It gets twice the minimum buffer the other two tracks use.
     */
    private AudioTrack playbackTrack;
    int bufferSize;

    /**
     * Builds the three AudioTracks once, so every task reuses the same instances for the
     * fragment's lifetime.
     */
    public RecordFragment(PlayNotificationService.NotificationBinder notificationBinder) {
        super(notificationBinder);
        int mode = AudioTrack.MODE_STREAM;
        int channel = AudioFormat.CHANNEL_OUT_STEREO;
        int format = AudioFormat.ENCODING_PCM_16BIT;
        int sampleRate = 44100;
        // Smallest buffer the platform accepts for stereo 16-bit audio at 44100 Hz. It depends on
        // the device.
        int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channel, format);
        // 录音时用
        recordTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channel, format,
                minBufferSize, mode);
        // 试唱时用
        auditionTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channel, format,
                minBufferSize, mode);
        // 播放时用
        playbackTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channel, format,
                2 * minBufferSize, mode);
    }

    @Override
    public final View createView() {
        // The layout is inflated without a parent, and every button below routes its clicks to
        // onClick on this object.
        rootView = LayoutInflater.from(context)
                .inflate(R.layout.recorder_view, null);

        playButton = (ImageButton) rootView.findViewById(R.id.btn_play);
        playButton.setOnClickListener(this);
        pauseButton = (ImageButton) rootView.findViewById(R.id.btn_pause);
        pauseButton.setOnClickListener(this);

        seekBar = (SeekBar) rootView.findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(this);

        hintText = (TextView) rootView.findViewById(R.id.loading_txt);
        currentTimeText = (TextView) rootView.findViewById(R.id.time_played);
        remainingTimeText = (TextView) rootView.findViewById(R.id.time_remain);

        recordButton = (TextView) rootView.findViewById(R.id.record_btn);
        recordButton.setOnClickListener(this);

        listenTryButton = (TextView) rootView.findViewById(R.id.listen_try_btn);
        listenTryButton.setOnClickListener(this);

        resetButton = (TextView) rootView.findViewById(R.id.reset_btn);
        resetButton.setOnClickListener(this);

        uploadButton = (TextView) rootView.findViewById(R.id.up_btn);
        uploadButton.setOnClickListener(this);

        // A range of 0 to 1000 matches the scale passed to PlayerUtils.progressToTimer in
        // onProgressChanged.
        seekBar.setMax(1000);

        return rootView;
    }

    /**
     * Dispatches by view id. Audition and reset change shared flags that the background tasks read
     * rather than stopping them directly.
     */
    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_play:
            play();
            break;
        case R.id.btn_pause:
            pause();
            break;

            // 开始录音
        case R.id.record_btn:
            startRecord();
            break;

            // 试听或停止
        case R.id.listen_try_btn:
            // Clearing auditioning only signals RecordingPlayTask. Its loop stops after the
            // current frame and the task reports 49.
            if (auditioning) {
                auditioning = false;
            } else {
                // 如果正在播放则先停止
                if (playState == 1) {
                    pause();
                }
                startAudition();
            }
            break;

            // 重置
        case R.id.reset_btn:
            // Setting recordFinished makes a running AccompanimentTask leave its loop. status2
            // goes back to 41, so the next press starts a fresh take. Both the raw and encrypted
            // files go, and so does the database row.
            if (!recordFinished) {
                recordFinished = true;
            }
            status2 = 41;
            deleteRecordFile();
            deleteEncryptedFile();
            resetUi();
            break;

        // Upload needs a network and MemberStatus.会员. With a stored row whose uploaded id is
        // non-zero, the server is asked how much it already holds. Otherwise a new upload is
        // requested for courseId and exerciseId.
        case R.id.up_btn:
            if(AppUtils.isNetworkAvailable(context)){
                // Enum valueOf throws IllegalArgumentException for a string that names no
                // constant.
                if (MemberStatus.valueOf(AccountUtil.getMemberStatus(context)) == MemberStatus.会员) {
                    //判断是否已请求过上传(有上传记录)
                    if(uploadRecord != null && uploadRecord.getUploadedId() != 0){
                        //查询当前已上传的文件大小
                        long uploadedId = uploadRecord.getUploadedId();
                        // The server's answer goes to UploadSizeCallback, which receives this
                        // fragment and the upload id.
                        playerService2.getUploadedSize(uploadedId, new UploadSizeCallback
                                (this, uploadedId));
                    } else {
                        //如果没有上传记录 请求新的上传 校验上传权限
                        requestUpload(courseId, exerciseId);
                    }
                    showStatus("请求上传...");
                }else {
                    showError("非会员仅供体验,购买后将有老师批改您提交的作业", false);
                }
            }else  {
                // 无数据连接,弹出提醒
                NetworkPromptDialog alertDialog = new NetworkPromptDialog(context);
                // With no network at all, only the prompt dialog is shown and no request is made.
                alertDialog.show();
            }
            break;
        default:
            break;
        }
    }

    /**
     * State after a finished take: upload, reset and audition are enabled and record is disabled.
     * It is called after encryption succeeds and from prepare when a saved row and encrypted file
     * exist.
     */
    final void showUploadReady() {
        setButtonState(uploadButton, R.drawable.play_btn_upload_enable, 0, true);
        setButtonState(resetButton, R.drawable.play_btn_reset_enable, R.string.reset, true);
        setButtonState(listenTryButton, R.drawable.play_btn_audition_enable, R.string
                .listen_try, true);
        setButtonState(recordButton, R.drawable.play_btn_recording_off, R.string.record, false);
        hasRecording = true;
    }

    /**
     * 播放按钮被点击
     */
    public final void play() {
        // When completed is false, play only runs the tutorial check. pendingAction 0 lets
        // runPendingAction call play again later.
        if (completed) {
            // A non-zero stored user id replaces exerciseId before any practice record is made.
            if (UserSessionHolder.PreferenceHelper.getUserId(context) != 0) {
                exerciseId = UserSessionHolder.PreferenceHelper.getUserId(context);
            }
            // 如果没在缓存中且无网络连接给出提示
            if (!isLocalFileReady() && !AppUtils.isOnline(context)) {
                // 无网络连接,弹出提醒
                if (!AppUtils.isNetworkAvailable(context)) {
                    // Without a network and without a complete local file, a prompt is shown and
                    // playback does not start.
                    NetworkPromptDialog alertDialog = new NetworkPromptDialog(context);
                    alertDialog.show();
                    return;
                } else if (GlobalState.autoPlay)
                    new CancelDialog(this, context, "您当前未连接wifi，确定要继续？", "继续", "取消").showDialog();
                // Reached when a network exists but isOnline is false and nothing is cached.
                // Playback does not start in either case, and the CancelDialog is shown only when
                // GlobalState.autoPlay is set.
                return;
            }
            seekBar.setEnabled(true);
            setButtonVisibility(true);
            // A paused track is resumed in place, and its decode task continues from where it
            // stopped. Any other state schedules a new decode task.
            if (playState == 2) {
                resumePlayback();
            } else {
                startPlayback();
            }
            // Starts or continues practice time tracking once playback begins.
            onPracticeReady();
        } else {
            // Remembers play as the action to repeat after the tutorial check.
            pendingAction = 0;
            if (AppUtils.isNetworkAvailable(context)) {
                TutorialController t = TutorialController.INSTANCE;
                t.initWithGoods(context, rootView, courseId);
                t.setRecordPlayer(this);
                t.checkTutorial();
            } else
                new NetworkPromptDialog(context).show();
        }
    }

    /**
     * Pausing playbackTrack does not end PlaybackTask. Its loop reads frames only while the track
     * is PLAYING, so it keeps looping without reading until resumed.
     */
    public final void pause() {
        setButtonVisibility(false);
        playbackTrack.pause();
        cancelTimers();
        if (playState == 1) {
            playState = 2;
        }
        // Tells the notification binder that record-type playback is paused, labelled with the
        // inherited label.
        PlayNotificationService.NotificationBinder.notifyPaused(NotificationHelper.PlayType.record, label);
    }

    /**
     * 开始录音
     */
    public final void startRecord() {
        // Recording proceeds only when no wired headset is reported. Otherwise an error asks the
        // user to use the speaker.
        if (!((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
                .isWiredHeadsetOn()) {
            if (completed) {
                if (UserSessionHolder.PreferenceHelper.getUserId(context) != 0) {
                    exerciseId = UserSessionHolder.PreferenceHelper.getUserId(context);
                }
                // Below API 23 permissions are granted at install time. From 23 on, RECORD_AUDIO
                // and WRITE_EXTERNAL_STORAGE must both be granted, or message 13 goes to
                // resultHandler when one is set.
                if (Build.VERSION.SDK_INT < 23 || (ContextCompat.checkSelfPermission
                        (context, Manifest.permission.RECORD_AUDIO) == PackageManager
                        .PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest
                        .permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                    toggleRecord();
                } else {
                    if (resultHandler != null) {
                        resultHandler.sendEmptyMessage(13);
                    }
                }
            } else {
                // Remembers record as the deferred action, so runPendingAction calls startRecord
                // after the tutorial check.
                pendingAction = 1;

                TutorialController t = TutorialController.INSTANCE;
                t.initWithGoods(context, rootView, courseId);
                t.setRecordPlayer(this);
                t.checkTutorial();
            }
        } else {
            showError("录音时请使用扬声器", false);
        }
    }

    /**
     * Drives status2. For example, the first press at 41 calls startRecording, which sets 42, or
     * leaves 41 while it downloads. A press at 42 pauses the track and recorder and sets 43. A
     * press at 43 resumes and sets 42 again. 44, left by an unfinished take, behaves like 41.
     */
    final void toggleRecord() {
        // 如果录音和伴奏都没在缓存中且无网络连接给出提示
        if (!isLocalFileReady() && !AppUtils.isOnline(context)) {
            if (!AppUtils.isNetworkAvailable(context)) {
                NetworkPromptDialog alertDialog = new NetworkPromptDialog(context);
                alertDialog.show();
                return;
            } else if (GlobalState.autoPlay)
                new RetryDialog(this, context, "您当前未连接wifi，确定要继续？", "继续", "取消").showDialog();
            return;
        }
        // 如果正在播放则先停止
        if (playState == 1) {
            pause();
        }
        switch (status2) {
        // The button switches to its pause look even when startRecording only began a download,
        // and the seek controls are locked.
        case 41:
        case 44:
            startRecording();
            setButtonState(recordButton, R.drawable.play_btn_recording_on, R.string.pause, true);
            onPracticeReady();
            setControlsEnabled(false);
            break;
        case 42:
            // Pausing recordTrack makes AccompanimentTask stop reading frames, so on resume the
            // accompaniment continues at the same frame the recorder resumes from.
            recordTrack.pause();
            recordingSession.stop();
            status2 = 43;
            callbackHandler.sendEmptyMessage(43);
            setButtonState(recordButton, R.drawable.play_btn_recording_off,
                    R.string.going_on, true);
            cancelTimers();
            setControlsEnabled(true);
            break;
        case 43:
            // Track and recorder restart together, and message 42 reports it to the handler.
            recordTrack.play();
            recordingSession.start2();
            status2 = 42;
            callbackHandler.sendEmptyMessage(42);
            setButtonState(recordButton, R.drawable.play_btn_recording_on,
                    R.string.pause, true);
            onPracticeReady();
            setControlsEnabled(false);
            break;
        default:
            break;
        }
    }

    /**
     * Starts a take only when enabled, set from canPlay in prepare, is true and recordPath is
     * valid. With a complete local accompaniment it starts at once. Otherwise DownloadTask2
     * fetches the file and posts startRecording again when done.
     */
    private void startRecording() {
        // 如果没在缓存中,则判断录音缓存文件夹是否存在
        if (enabled && PlayerUtils.isFilePathValid(recordPath)) {
            // 已经下载则开始播放及录制
            if (isLocalFileReady()) {
                status2 = 42;
                // The track is played and recordFinished cleared before the task starts. The
                // task's loop exits immediately if recordFinished is true and reads nothing unless
                // the track is PLAYING.
                recordTrack.play();
                recordFinished = false;
                if (accompanimentTask != null) accompanimentTask.cancel(true);
                accompanimentTask = new AccompanimentTask();
                // THREAD_POOL_EXECUTOR lets this run alongside other AsyncTasks instead of queuing
                // behind them on the default serial executor.
                accompanimentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                recordingSession.start2();
                callbackHandler.sendEmptyMessage(42);
            } else {
                // 如果尚未下载且未开始下载，则开始下载，下载成功则开始播放及录制
                if (downloadTask != null) downloadTask.cancel(true);
                downloadTask = new DownloadTask2();
                downloadTask.execute();
                // Message 45 is sent as soon as the download is launched.
                callbackHandler.sendEmptyMessage(45);
            }
        }
        // 录音目录无法创建，未授权
        else if (!PlayerUtils.isSdCardMounted()) {
            // Message 51 reports that the SD card is not mounted.
            callbackHandler.sendEmptyMessage(51);
        }
        // 传入音频地址错误
        else {
            // Any other failure reports both the accompaniment cache path and the record path in
            // one message.
            Message message = createMessage("传入路径错误:sound=" + cachePath + ";record=" + recordPath);
            callbackHandler.sendMessage(message);
        }
    }

    /**
     * Returns the buttons to the no-recording layout and sends the progress display back to zero.
     */
    private void resetUi() {
        // 如果正在播放则先停止
        if (playState == 1) {
            pause();
        }
        setButtonState(resetButton, R.drawable.play_btn_reset_disable, R
                .string.reset, false);
        setButtonState(listenTryButton, R.drawable.play_btn_audition_disable,
                0, false);
        setButtonState(recordButton, R.drawable.play_btn_recording_off,
                R.string.record, true);
        setButtonState(uploadButton, R.drawable.play_btn_upload_disable, 0, false);
        // positionSeconds is zeroed before updateProgress, so the bar and time labels redraw at
        // the start.
        positionSeconds = 0;
        hasRecording = false;
        updateProgress();
        hintText.setVisibility(View.INVISIBLE);
    }

    /**
     * 重置 录音
     */
    final void resetRecording() {
        // Used by stopAll and by a failed encryption. Unlike the reset button it keeps the
        // encrypted file and the database row and deletes only the raw file.
        Log.i("record", "reset");
        resetUi();
        deleteRecordFile();
        if (!recordFinished) {
            recordFinished = true;
        }
        status2 = 41;
    }

    /**
     * A missing file is ignored and a failed delete is only logged.
     */
    private void deleteRecordFile() {
        File file = new File(recordPath);
        if (file.exists()) {
            if (file.delete())
                Log.i("record", "delete record done");
            else
                Log.e(logTag, "清除录音文件失败");
        }
    }

    /**
     * Removes the encrypted file and, when a row is held, its database entry by id. The
     * uploadRecord field itself stays set.
     */
    final void deleteEncryptedFile() {
        File file = new File(encryptedPath);
        if (file.exists())
            Log.i("record", "delete encrypt file done:" + file.delete());
        if (uploadRecord != null)
            recordDao.deleteById(uploadRecord.getId());
    }

    /**
     * 录音完成: 加密录音文件并保存上传记录
     */
    final void onRecordComplete() {
        // Encrypts the raw take, then stores a new UploadRecord with id 0 and the current time in
        // ms. The id returned by insert replaces 0 unless insert reports -1. Any exception shows a
        // toast and falls back to resetRecording, which deletes the raw file.
        try {
            Log.i("record", "recording complete,encryptPath:" + encryptedPath);
            AesCrypto.getInstance().encryptFile(recordPath, encryptedPath);
            uploadRecord = new UploadRecord(0L, exerciseId, recordPath, encryptedPath,
                    new Date().getTime(), courseId, audioName);
            long recordId = recordDao.insert(uploadRecord);
            if (recordId != -1L) {
                uploadRecord.setId(recordId);
            }
            showUploadReady();
            setControlsEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
            // A DatabaseException shows a database error text, and every other failure shows a
            // processing error text.
            String message = e instanceof DatabaseException ? "数据库异常" : "处理录音失败";
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            resetRecording();
        }
    }

    /**
     * 录音制作完成, 控制录音按钮的行为
     */
    public final void markRecordFinished() {
        // Only sets the flag, which makes a running AccompanimentTask leave its loop after its
        // current frame.
        recordFinished = true;
    }

    /**
     * 试唱开始
     */
    private void startAudition() {
        // If the raw take was deleted, it is first decrypted back from encryptedPath. A decryption
        // failure shows a toast and no playback starts.
        try {
            if (!new File(recordPath).exists()) {
                AesCrypto.getInstance().decryptFile(encryptedPath, recordPath);
            }
            auditioning = true;
            // A previous audition task is cancelled before the new one takes the field.
            if (recordPlayTask != null) recordPlayTask.cancel(true);
            recordPlayTask = new RecordingPlayTask();
            recordPlayTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            setButtonState(listenTryButton, R.drawable.play_btn_audition_on,
                    R.string.stop, true);
            setButtonState(resetButton, R.drawable.play_btn_reset_disable, 0, false);
            // Zero drawable and string ids leave the record button's look unchanged and only
            // disable it.
            setButtonState(recordButton, 0, 0, false);
            if (hasRecording) {
                setButtonState(uploadButton, R.drawable.play_btn_upload_disable, 0, false);
            }
            setControlsEnabled(false);
        } catch (Exception e) {
            Log.e("record", "播放录音异常:" + e.getMessage());
            Toast.makeText(context, "录音无法播放,请重置", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows a hint line over the player, such as upload or loading progress.
     */
    void showStatus(String s) {
        hintText.setText(s);
        hintText.setVisibility(View.VISIBLE);
    }

    private void requestUpload(long courseId, long exerciseId) {
        // Requests an upload slot for an ".mp3" file. CheckUploadRightCallback handles the answer.
        playerService2.requestUpload(exerciseId, ".mp3", courseId, new CheckUploadRightCallback(this));
    }

    /**
     * Only user drags act. startOffset becomes the target, and PlaybackTask decodes only frames
     * past it. A forward jump is reached by the running task skipping frames. A jump behind
     * positionSeconds needs a new task through schedulePlayback, because the bitstream cannot
     * rewind.
     */
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            if (playState != 1) {
                setButtonVisibility(true);
                onPracticeReady();
            }
            showStatus("正在加载...");
            progressSeconds = PlayerUtils.progressToTimer(progress, durationSeconds,
                    1000);
            if (progressSeconds < positionSeconds) {
                // Moving back before the current position sets the inherited paused flag.
                paused = true;
            }
            startOffset = progressSeconds;
            // State 2 resumes the track first. States 0 and 3 have no running task, so a new
            // playback starts.
            switch (playState) {
            case 2:
                resumePlayback();
                if (startOffset < positionSeconds) {
                    schedulePlayback();
                }
                break;
            case 1: {
                if (startOffset < positionSeconds) {
                    schedulePlayback();
                }
                break;
            }
            case 0:
            case 3:
                startPlayback();
                break;
            default:
                break;
            }
        }
    }

    /**
     * playState is set before the track starts, and the decode task is scheduled after, so its
     * loop finds the track PLAYING.
     */
    private void startPlayback() {
        playState = 1;
        playbackTrack.play();
        schedulePlayback();
        PlayNotificationService.NotificationBinder.notifyPlaying(NotificationHelper.PlayType.record, label);
    }

    /**
     * No new task is created. The existing loop resumes reading once the track reports PLAYING.
     */
    private void resumePlayback() {
        playbackTrack.play();
        playState = 1;
        PlayNotificationService.NotificationBinder.notifyPlaying(NotificationHelper.PlayType.record, label);
    }

    /**
     * With no task in its loop, a new one starts. Otherwise playbackFinished ends the running
     * loop, and a new Timer runs an UpdateTask for this fragment once after 100 ms.
     */
    final void schedulePlayback() {
        if (playbackIdle) {
            // Must be false before the new task starts, or its loop would end at once.
            playbackFinished = false;
            if (playbackTask != null) {
                playbackTask.cancel(true);
                playbackTask = null;
            }
            playbackTask = new PlaybackTask();
            playbackTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            playbackFinished = true;
            new Timer().schedule(new UpdateTask(this), 100);
        }
    }

    /**
     * Practice time is tracked only with a network and a non-zero exerciseId. Without a practice
     * id one is started. Otherwise a PracticeTimeTask runs 100 ms after this call and then every
     * 3000 ms.
     */
    @Override
    final void onPracticeReady() {
        // 无网络连接，不记录
        if (!AppUtils.isNetworkAvailable(context)) return;
        if (exerciseId != 0) {
            if (practiceId == 0) {
                startPractice();
            } else {
                progressTimer = new Timer();
                progressTask = new PracticeTimeTask(this);
                progressTimer.scheduleAtFixedRate(progressTask, 100, 3000);
            }
        }
    }

    /**
     * Opens a GET on the URL after PlayerUtils.addRandSuffix. A status outside 200 to 299 or an
     * IOException sends 47 plus an error message and returns null, which makes PlaybackTask return
     * without playing.
     */
    private InputStream openStream(String url) {
        try {
            url = PlayerUtils.addRandSuffix(url);
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            conn.connect();
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                callbackHandler.sendEmptyMessage(47);
                Message message = createMessage("音频下载失败");
                callbackHandler.sendMessage(message);
                return null;

            }
            return conn.getInputStream();
        } catch (IOException e) {
            callbackHandler.sendEmptyMessage(47);
            Message message = createMessage(e.getMessage());
            callbackHandler.sendMessage(message);
        }
        return null;
    }

    /**
     * Chooses the wrapper by source. A complete local file gets SafeInputStream. An incomplete
     * source while enabled gets RecordingInputStream, which also receives a writer on cachePath.
     * Otherwise ProcessingInputStream is used. A null input, or a cache file that cannot be
     * opened, returns null after reporting.
     */
    public final InputStream wrapStream(InputStream downloadStream) {
        playbackStopped = false;
        InputStream inputStream = null;
        // The inherited step index is given to whichever wrapper is built.
        int offset = getStepIndex();
        if (null != downloadStream) {
            BufferedInputStream bis = new BufferedInputStream(downloadStream);
            // 如果是播放缓存,添加流结束判断
            if (isLocalFileReady()) {
                inputStream = new SafeInputStream(this, bis, offset);
            } else if (enabled) {
                try {
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(cachePath));
                    inputStream = new RecordingInputStream(this, bis, bos, offset);
                } catch (FileNotFoundException e) {
                    Log.e(logTag, e.getMessage());
                    Message message = createMessage(e.getMessage());
                    callbackHandler.sendMessage(message);
                }
            } else {
                inputStream = new ProcessingInputStream(this, bis, offset);
            }
        }
        return inputStream;
    }

    /**
     * Sets every stop flag, so each background loop ends at its next check. resetRecording also
     * deletes the raw take but keeps the encrypted copy and row. PlaybackTask is not cancelled
     * here; playbackFinished ends its loop.
     */
    public final void stopAll() {
        cancelTimers();
        Log.i("record", "stop called");
        resetRecording();
        stopRequested = true;
        recordFinished = true; // 录音和播放采用状态机控制，在遇到这种状态值时停止
        downloadCancelled = true;
        auditioning = false;
        playbackFinished = true;
        if (accompanimentTask != null) accompanimentTask.cancel(true);
        if (downloadTask != null) downloadTask.cancel(true);
        if (recordPlayTask != null) recordPlayTask.cancel(true);
    }

    /**
     * 缓存文件已经就绪
     *
     * @return 缓存文件已经就绪, true/false
     */
    public final boolean isLocalFileReady() {
        // Ready only when the cache file or the copy at the subtitle path has exactly stepCount
        // bytes. For example, with stepCount 3000000 and a partly filled cache of 1200000 bytes,
        // the result is false and playback streams from the network.
        return isFileOfSize(cachePath, stepCount) || isFileOfSize(subtitle, stepCount);
    }

    /**
     * A null path or a file of any other length, larger or smaller, gives false.
     */
    private static boolean isFileOfSize(String path, int size) {
        if (null != path) {
            File file = new File(path);
            // 如果文件存在且大小与预定值相符
            if (file.exists() && file.length() == size) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ids of zero or less skip the drawable or text change, and the enabled state is applied in
     * every case. For example, (button, 0, 0, false) only disables it.
     */
    static void setButtonState(TextView textView, int drawableId, int stringId,
                                       boolean enable) {
        if (drawableId > 0) {
            textView.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
        }
        if (stringId > 0) {
            textView.setText(stringId);
        }
        textView.setEnabled(enable);
    }

    /**
     * Locks or unlocks playback and seeking together. They are locked while recording or
     * auditioning.
     */
    void setControlsEnabled(boolean enable) {
        playButton.setEnabled(enable);
        seekBar.setEnabled(enable);
    }

    /**
     * Sends the message as the Message's obj with the given what code to the owner's
     * callbackHandler.
     */
    static void showFailure(RecordFragment owner, int what, String message) {
        Message.obtain(owner.callbackHandler, what, message).sendToTarget();
    }

    /**
     * Replays the deferred action. pendingAction is not cleared, and with no action stored its
     * field default 0 calls play.
     */
    public final void runPendingAction() {
        switch (pendingAction) {
        case 0:
            play();
            break;
        case 1:
            startRecord();
            break;
        default:
            break;
        }
    }

    /**
     * Derives every path from the audio id. For id 7 that gives ".../audio_7.mp3" for the cache,
     * ".../record_7.r" and ".../record_7.e" for the take, and "/Church/download/7.mp3" for the
     * downloaded copy. It also resets practice and record state, sets the handler and loads any
     * saved upload row.
     */
    public final void prepare(Context context, Audio audio, long courseId, String singerName) {
        Log.e("PlayNotificationService", "set obbligato id");
        String remoteUrl = "http://app-server.example/app/audio/secure_data.json?id=" + audio.getId();
        String cacheFolder = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC) + "/audio_";
        String cachePath = cacheFolder + audio.getId() + ".mp3";
        String recordFilePath = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC) +
                "/record_" + audio.getId() + ".r";
        String subtitlePath = Environment.getExternalStorageDirectory() +
                "/Church/download/" + audio.getId() + ".mp3";
        int mediaIndex = audio.getMediaIndex();
        // The expected byte size of the accompaniment. isLocalFileReady compares file lengths
        // against it exactly.
        int stepCount = (int) audio.getSize();
        int duration = PlayerUtils.duration2int(audio.getDuration());
        // titleText holds the remote audio URL that openStream and DownloadTask2 fetch.
        titleText = remoteUrl;
        status = mediaIndex;
        this.cachePath = cachePath;
        this.stepCount = stepCount;
        durationSeconds = duration;
        this.courseId = courseId;
        practiceId = 0;
        this.subtitle = subtitlePath;
        recordPath = recordFilePath;
        // Replaces everything from the last dot, so ".../record_7.r" becomes ".../record_7.e".
        encryptedPath = recordFilePath.substring(0, recordFilePath.lastIndexOf
                (".")) + ".e";
        audioName = singerName;
        enabled = canPlay();
        recordingSession = new AudioRecorder(recordFilePath, 44100);
        // The user id is read through the field context rather than the context parameter, which
        // is used only for the external files directory.
        exerciseId = UserSessionHolder.PreferenceHelper.getUserId(this.context);
        status2 = 41;
        setCallbackHandler(new RecordHandler(this));
        // for uploading
        recordDao = UploadRecordDao.getInstance(this.context);
        uploadRecord = recordDao.findByRecordPath(recordFilePath);
        if (uploadRecord != null) {
            uploadedId = uploadRecord.getUploadedId();
            // The finished layout is restored only for a known user whose encrypted take still
            // exists.
            if (exerciseId != 0
                    && new File(encryptedPath).exists()) {
                showUploadReady();
            }
        }

        // A try-out lesson counts as completed, so play and record skip the tutorial check.
        if (GlobalState.currentLesson != null && GlobalState.currentLesson.isTryOut()) {
            setCompleted(true);
        }

        // Clears any stop left by an earlier stopAll, so audition and upload loops can run again.
        stopRequested = false;
    }

    /**
     * Background decoder for ordinary playback into playbackTrack. It keeps playState, playedMs
     * and startOffset in step with what it decodes.
     */
    final class PlaybackTask extends AsyncTask {

        /**
         * Override this method to perform a computation on a background thread. The specified
         * parameters are the parameters passed to {@link #execute}
         * by the caller of this task.
         * <p/>
         * This method can call {@link #publishProgress} to publish updates
         * on the UI thread.
         *
         * @param params The parameters of the task.
         * @return A result, defined by the subclass of this task.
         * @see #onPreExecute()
         * @see #onPostExecute
         * @see #publishProgress
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return loadAndPlay();
        }

        /**
         * Two branches share one loop. A complete local file is read from disk, with the
         * downloaded copy preferred over the cache. Otherwise the remote URL is streamed, and a
         * failed open returns before playState or playbackIdle change.
         */
        private Void loadAndPlay() {
            // 如果是已经下载完成的完整文件
            if (isLocalFileReady()) {
                String source = isFileOfSize(subtitle, stepCount) ? "downloaded" : "cached";
                Log.i(logTag, "play " + source + " file");
                FileInputStream inputStream;
                try {
                    inputStream = new FileInputStream(
                            isFileOfSize(subtitle, stepCount) ? subtitle : cachePath);
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(
                            wrapStream(inputStream));
                    Decoder decoder = new Decoder();
                    Bitstream bitstream = new Bitstream(bufferedInputStream);
                    Header header;
                    SampleBuffer sampleBuffer;
                    float totalMs = 0;
                    // Marks a loop in progress, so schedulePlayback stops this task before
                    // starting another.
                    playbackIdle = false;
                    try {
                        while (!playbackFinished) { // to the last frame, as in playAccompaniment
                            // Frames are read only while the track is PLAYING. A paused track
                            // keeps the loop spinning at the same frame.
                            if (playbackTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                                header = bitstream.readFrame();
                                if (null != header) {
                                    // Each MPEG-1 Layer III frame at 44.1 kHz adds about 26.12 ms.
                                    // With startOffset 5000, frames 1 to 191 reach 4989 and are
                                    // read but not decoded, and frame 192 reaches 5015 and is
                                    // played.
                                    totalMs += header.ms_per_frame();
                                    // 跳过拖动位置之前的帧
                                    if (totalMs > startOffset) {
                                        sampleBuffer = (SampleBuffer) decoder.decodeFrame(header,
                                                bitstream);
                                        final short[] pcm = sampleBuffer.getBuffer();
                                        playbackTrack.write(pcm, 0, pcm.length);
                                        playedMs = (int) totalMs;
                                        // Message 50 carries the decoded position in ms as arg1
                                        // for the progress bar.
                                        Message.obtain(callbackHandler, 50,
                                                (int) totalMs, 0).sendToTarget();
                                    }
                                } else {
                                    // A null header means the end of the stream. Position and
                                    // offset are cleared so the next start begins at zero.
                                    playbackFinished = true;
                                    playedMs = 0;
                                    startOffset = 0;
                                    Log.i(logTag, "decode over--------------------------------");
                                }
                                bitstream.closeFrame();
                            }
                        }
                    } catch (BitstreamException | DecoderException e) {
                        Log.e(logTag, "decode error:" + e.getMessage());
                        playbackFinished = true;
                        playedMs = 0;
                        // An error within 1000 of durationSeconds is treated as the end and not
                        // reported. For example, with 180000, an error at 179500 stays silent and
                        // one at 120000 sends a message.
                        if (Math.abs(totalMs - durationSeconds) > 1000) {
                            Message message = createMessage(e.getMessage());
                            callbackHandler.sendMessage(message);
                        }
                    } finally {
                        // After the loop, whether it ended normally or by error, playState becomes
                        // 3 and message 3 carries playedMs. The flush drops queued samples, and
                        // playbackIdle lets schedulePlayback start the next task.
                        playState = 3;
                        // 播放完成回调
                        Message.obtain(callbackHandler, 3, playedMs, 0).sendToTarget();
                        playbackTrack.flush();
                        playbackIdle = true;
                        try {
                            bitstream.close();
                        } catch (BitstreamException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (FileNotFoundException e) {
                    // A missing local file is only printed, and the loop and its finally step
                    // never run.
                    e.printStackTrace();
                }
            }
            // 如果是网络流或不完整的缓存文件
            else {
                // Same loop as the local branch. When the wrapper got a writer on cachePath, the
                // streamed bytes also go there.
                Log.i(logTag, "play network stream");
                InputStream inputStream = openStream(titleText);
                if (null == inputStream) return null;
                BufferedInputStream bufferedInputStream = new BufferedInputStream(wrapStream
                        (inputStream));
                Decoder decoder = new Decoder();
                Bitstream bitstream = new Bitstream(bufferedInputStream);
                Header header;
                SampleBuffer sampleBuffer;
                float totalMs = 0;
                playbackIdle = false;
                try {
                    // Loop body identical to the local branch: skip frames up to startOffset,
                    // decode the rest into playbackTrack, stop on a null header.
                    while (!playbackFinished) { // to the last frame, as in playAccompaniment
                        if (playbackTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                            header = bitstream.readFrame();
                            if (null != header) {
                                totalMs += header.ms_per_frame();
                                // 跳过拖动位置之前的帧
                                if (totalMs > startOffset) {
                                    sampleBuffer = (SampleBuffer) decoder.decodeFrame(header,
                                            bitstream);
                                    final short[] pcm = sampleBuffer.getBuffer();
                                    playbackTrack.write(pcm, 0, pcm.length);
                                    playedMs = (int) totalMs;
                                    Message.obtain(callbackHandler, 50,
                                            (int) totalMs, 0).sendToTarget();
                                }
                            } else {
                                playbackFinished = true;
                                playedMs = 0;
                                startOffset = 0;
                                Log.i(logTag, "decode over--------------------------------");
                            }
                            bitstream.closeFrame();
                        }
                    }
                } catch (BitstreamException | DecoderException e) {
                    Log.e(logTag, "decode error:" + e.getMessage());
                    playbackFinished = true;
                    playedMs = 0;
                    // Same 1000 tolerance around durationSeconds as the local branch before an
                    // error message is sent.
                    if (Math.abs(totalMs - durationSeconds) > 1000) {
                        Message message = createMessage(e.getMessage());
                        callbackHandler.sendMessage(message);
                    }
                } finally {
                    // Same completion steps as the local branch: state 3, message 3, flush, idle.
                    playState = 3;
                    // 播放完成回调
                    Message.obtain(callbackHandler, 3, playedMs, 0).sendToTarget();
                    playbackTrack.flush();
                    playbackIdle = true;
                    try {
                        bitstream.close();
                    } catch (BitstreamException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }
    }

    /**
     * Fetches the whole accompaniment to cachePath so a take can start from a complete local file.
     */
    final class DownloadTask2 extends AsyncTask {

        /**
         * Override this method to perform a computation on a background thread. The specified
         * parameters are the parameters passed to {@link #execute}
         * by the caller of this task.
         * <p/>
         * This method can call {@link #publishProgress} to publish updates
         * on the UI thread.
         *
         * @param params The parameters of the task.
         * @return A result, defined by the subclass of this task.
         * @see #onPreExecute()
         * @see #onPostExecute
         * @see #publishProgress
         */
        @Override
        protected Object doInBackground(Object[] params) {
            // Cleared at the start of each run, so a stop that happened before this run does not
            // end it.
            downloadCancelled = false;
            try {
                URL url = new URL(PlayerUtils.addRandSuffix(titleText));
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.connect();
                int code = conn.getResponseCode();
                if (code < 200 || code >= 300) {
                    callbackHandler.sendMessage(createMessage("伴奏下载失败"));
                    return null;
                }
                InputStream inputStream = conn.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(inputStream);
                File file = new File(cachePath);
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                int readCount;
                // Copies in 10240-byte chunks.
                byte[] buffer = new byte[1024 * 10];
                Date starttime = new Date();
                while (-1 != (readCount = bis.read(buffer))) {
                    // The flag is checked after each read, so the chunk read when cancelling is
                    // dropped and the connection closed.
                    if (downloadCancelled) {
                        conn.disconnect();
                        break;
                    }
                    bos.write(buffer, 0, readCount);
                }
                inputStream.close();
                bos.close();
                Date endtime = new Date();
                Log.i("Count", "用时" + String.valueOf(endtime.getTime() - starttime
                        .getTime()) + "毫秒");
                // A full run sends 47 and posts startRecording to the handler's thread. There
                // startRecording checks isLocalFileReady again, and a file whose length differs
                // from stepCount takes the download path once more. A cancelled run sends 46.
                if (!downloadCancelled) {
                    callbackHandler.sendEmptyMessage(47);
                    // 下载完成开始播放
                    callbackHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            startRecording();
                        }
                    });
                } else
                    callbackHandler.sendEmptyMessage(46);
            } catch (MalformedURLException e) {
                // A malformed URL and any I/O failure each send their own download-failure text.
                Log.e(logTag, "伴奏下载地址异常" + e.getMessage());
                Message message = createMessage("伴奏下载地址异常");
                callbackHandler.sendMessage(message);
            } catch (IOException e) {
                Log.e(logTag, "伴奏下载失败" + e.getMessage());
                Message message = createMessage("伴奏下载失败");
                callbackHandler.sendMessage(message);
            }
            return null;
        }
    }

    /**
     * Plays the accompaniment into recordTrack while AudioRecorder captures the voice, and chooses
     * whether the take counts as finished.
     */
    final class AccompanimentTask extends AsyncTask {

        /**
         * Override this method to perform a computation on a background thread. The specified
         * parameters are the parameters passed to {@link #execute}
         * by the caller of this task.
         * <p/>
         * This method can call {@link #publishProgress} to publish updates
         * on the UI thread.
         *
         * @param params The parameters of the task.
         * @return A result, defined by the subclass of this task.
         * @see #onPreExecute()
         * @see #onPostExecute
         * @see #publishProgress
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return playAccompaniment();
        }

        /**
         * Reads the downloaded copy when it has the full size, otherwise the cache. A missing file
         * reports an error and neither stops the recorder nor changes status2.
         */
        private Void playAccompaniment() {
            InputStream inputStream;
            try {
                inputStream = new FileInputStream(
                        isFileOfSize(subtitle, stepCount) ? subtitle : cachePath);
                BufferedInputStream bufferedInputStream = new BufferedInputStream(
                        wrapStream(inputStream));
                Decoder decoder = new Decoder();
                Bitstream bitstream = new Bitstream(bufferedInputStream);
                Header header;
                SampleBuffer sampleBuffer;
                float totalMs = 0;
                boolean reachedEnd = false;
                try {
                    // Runs to the last decoded frame: playbackStopped is set as soon as the
                    // decoder's read-ahead reaches the end of the file, frames before the end.
                    while (!recordFinished) {
                        // While toggleRecord has recordTrack paused, the loop reads nothing and so
                        // holds its position.
                        if (recordTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                            header = bitstream.readFrame();
                            if (null != header) {
                                totalMs += header.ms_per_frame();
                                sampleBuffer = (SampleBuffer) decoder.decodeFrame(header,
                                        bitstream);
                                short[] pcm = sampleBuffer.getBuffer();
                                recordTrack.write(pcm, 0, pcm.length);
                                // Message 50 gives the accompaniment position in ms for the
                                // progress bar.
                                Message.obtain(callbackHandler, 50,
                                        (int) totalMs, 0).sendToTarget();
                            } else {
                                // 结束录音
                                recordFinished = true;
                                // Marks a natural end of file, so the take counts as complete
                                // regardless of durationSeconds.
                                reachedEnd = true;
                            }
                            bitstream.closeFrame();
                        }
                    }

                } catch (BitstreamException | DecoderException e) {
                    Log.e(logTag, e.getMessage());
                    // A decode error also ends the take. The message is sent only when the error
                    // is more than 1000 away from durationSeconds.
                    recordFinished = true;

                    if (Math.abs(totalMs - durationSeconds) > 1000) {
                        Message message = createMessage(e.getMessage());
                        callbackHandler.sendMessage(message);
                    }
                } finally {
                    // The recorder is stopped on every exit from the loop. status2 becomes 53 when
                    // the file ended or totalMs is within 1000 of durationSeconds, otherwise 44.
                    // For example, with duration 200000, a reset at 90000 gives 44 and an error at
                    // 199400 gives 53. The value is also sent as the message code.
                    recordingSession.stop();
                    // 伴奏播完或接近结尾时录音完成, 否则回到可重新录音的状态
                    status2 = (Math.abs(totalMs - durationSeconds) <= 1000 || reachedEnd) ?
                            53 : 44;
                    callbackHandler.sendEmptyMessage(status2);
                    // Drops any samples still queued in recordTrack, so the next take starts
                    // clean.
                    recordTrack.flush();
                    try {
                        bitstream.close();
                    } catch (BitstreamException e) {
                        Log.e(logTag, "close bitstream error:" + e.getMessage());
                    }
                }
            } catch (FileNotFoundException e) {
                Log.e(logTag, "伴奏本地路径未找到" + e.getMessage());
                Message message = createMessage(e.getMessage());
                callbackHandler.sendMessage(message);
            }
            return null;
        }
    }

    /**
     * Plays the user's own take from recordPath into auditionTrack with the same MPEG decoder.
     */
    final class RecordingPlayTask extends AsyncTask {

        /**
         * Override this method to perform a computation on a background thread. The specified
         * parameters are the parameters passed to {@link #execute}
         * by the caller of this task.
         * <p/>
         * This method can call {@link #publishProgress} to publish updates
         * on the UI thread.
         *
         * @param params The parameters of the task.
         * @return A result, defined by the subclass of this task.
         * @see #onPreExecute()
         * @see #onPostExecute
         * @see #publishProgress
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return playRecording();
        }

        private Void playRecording() {
            InputStream inputStream;
            // The track is started before the loop. Unlike the other loops, this one reads frames
            // without checking the track's play state.
            auditionTrack.play();
            try {
                inputStream = new FileInputStream(recordPath);
                BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                Decoder decoder = new Decoder();
                Bitstream bitstream = new Bitstream(bufferedInputStream);
                Header header;
                SampleBuffer sampleBuffer;
                try {
                    float totalMs = 0;
                    // Ends when the audition button clears auditioning, when stopAll sets
                    // stopRequested, or at end of file.
                    while (auditioning && !stopRequested) {
                        header = bitstream.readFrame();
                        if (null != header) {
                            totalMs += header.ms_per_frame();
                            if (totalMs > 0) {
                                sampleBuffer = (SampleBuffer) decoder.decodeFrame(header,
                                        bitstream);
                                final short[] pcm = sampleBuffer.getBuffer();
                                auditionTrack.write(pcm, 0, pcm.length);
                            }
                        } else {
                            // A null header means the end of the take and finishes the audition.
                            auditioning = false;
                        }
                        bitstream.closeFrame();
                    }
                } catch (BitstreamException | DecoderException e) {
                    Log.e(logTag, e.getMessage());
                } finally {
                    try {
                        bitstream.close();
                    } catch (BitstreamException e) {
                        Log.e(logTag, "bitstream close error:" + e.getMessage());
                    }
                    // After stopping the track, a stop from stopAll sends 52 and clears
                    // stopRequested. A user stop or the end of the take sends 49.
                    auditionTrack.stop();
                    if (stopRequested) {
                        callbackHandler.sendEmptyMessage(52);
                        stopRequested = false;
                    } else {
                        callbackHandler.sendEmptyMessage(49);
                    }
                }
            } catch (FileNotFoundException e) {
                // A missing recording file is reported through callbackHandler.
                Log.e(logTag, "录音本地路径未找到" + e.getMessage());
                Message message = createMessage(e.getMessage());
                callbackHandler.sendMessage(message);
            }
            return null;
        }
    }

    /**
     * Uploads the raw take. params[0] is the upload id placed in the URL and params[1] is the byte
     * count the server already holds. The result is 0 when complete, -1 when the server asks for a
     * new upload, and -2 on failure.
     */
    final class UploadTask extends AsyncTask<Long, Void, Integer> {
        /**
         * Override this method to perform a computation on a background thread. The specified
         * parameters are the parameters passed to {@link #execute}
         * by the caller of this task.
         * <p/>
         * This method can call {@link #publishProgress} to publish updates
         * on the UI thread.
         *
         * @param params The parameters of the task.
         * @return A result, defined by the subclass of this task.
         * @see #onPreExecute()
         * @see #onPostExecute
         * @see #publishProgress
         */


        @Override
        protected final Integer doInBackground(Long... params) {
            return uploadInChunks(params);
        }

        /**
         * Runs on the UI thread. 0 reports completion with exerciseId, uploadedId and courseId,
         * and -1 requests a fresh upload. Failures were already reported as message 54, so they
         * need nothing here.
         */
        @Override
        protected final void onPostExecute(Integer status) {
            super.onPostExecute(status);
            switch (status) {
            case 0: // 上传完成
                playerService2.uploadRecordFinish(new UploadSuccessRequestModel(exerciseId,
                        uploadedId, courseId), new UploadFinishCallback(RecordFragment.this));
                break;
            case -1: // 文件不匹配,重新上传
                requestUpload(courseId, exerciseId);
                break;
            default:
                break;
            }
        }

        /**
         * If params[1] is already at least the file size, the loop never runs, result stays 0 and
         * the upload is reported finished.
         */
        private Integer uploadInChunks(Long... params) {
            String path = "http://app-server.example/app/partialUpload/";
            File record = new File(recordPath);
            int readCount;
            int uploadedSize, filesize;
            int result;
            // The server's byte count becomes the offset placed in each chunk URL.
            uploadedSize = params[1].intValue();
            try {
                // The raw file may have been deleted by reset or stopAll, so it is rebuilt from
                // the encrypted copy first.
                if (!record.exists())
                    AesCrypto.getInstance().decryptFile(encryptedPath, recordPath);

                InputStream inputStream;
                inputStream = new BufferedInputStream(new FileInputStream(record));

                filesize = (int) record.length();
                Log.i("upload", String.valueOf(new File(recordPath).length()));
                result = 0;
                while (!stopRequested && uploadedSize < filesize) {
                    // The last chunk is cut to what remains. For example, a 25000-byte file goes
                    // up as 10240, 10240 and 4520 bytes.
                    int fileSegmentSize = Math.min(1024 * 10, filesize - uploadedSize);
                    byte[] buffer = new byte[fileSegmentSize];
                    readCount = inputStream.read(buffer, 0, buffer.length);
                    Log.i("upload", "send data uploaded size=" + uploadedSize + "\tfilesize=" + filesize);
                    // The URL is the base path, the upload id, "/", the current offset and
                    // ".json".
                    String dataResult = postBytes(path + params[0] + "/" + uploadedSize + "" + "" +
                            ".json", buffer);
                    Gson gson = com.brisaria.base.AppUtils.getGson();
                    // An empty body makes postBytes return null, and Gson returns null for null
                    // input. response.isSuccess then throws NullPointerException, which the last
                    // catch reports as a generic upload failure.
                    UploadPartDataResponse response = gson.fromJson(dataResult, UploadPartDataResponse.class);
                    if (response.isSuccess()) {
                        // result follows uploadedSize, so after the last chunk it equals filesize
                        // and is turned into 0 below.
                        uploadedSize += readCount;
                        result = uploadedSize;
                        continue;
                    }
                    String status = response.getMessage();
                    Log.e("upload", "data upload failed:" + status);
                    // "reUploadNeeded" yields -1, so onPostExecute requests a new upload. Any
                    // other message is shown as message 54 and yields -2. The break after the
                    // switch leaves the loop.
                    switch (status) {
                    case "reUploadNeeded":
                        result = -1;
                        break;
                    default:
                        Message msg = new Message();
                        msg.what = 54;
                        msg.obj = "上传失败，" + status;
                        callbackHandler.sendMessage(msg);
                        result = -2;
                        break;
                    }
                    break;
                }
                inputStream.close();

                // A stop request overrides any other outcome with -2 and an abort message, even
                // after the last chunk went up.
                if (stopRequested) {
                    Message msg = new Message();
                    msg.what = 54;
                    msg.obj = "上传中止";
                    callbackHandler.sendMessage(msg);
                    result = -2;
                }
                // 全部上传完成
                if (result == filesize) {
                    result = 0;
                }
            } catch (CipherException | IOException | UploadFailedException | JsonSyntaxException e) {
                String message;
                if (e instanceof UploadFailedException)
                    message = "当前网络或服务器状态不佳,上传失败,记录已保存在[个人中心-待上传录音],你可以继续上传也可以下次再传";
                else if (e instanceof JsonSyntaxException)
                    message = "服务器返回数据异常";
                else
                    message = "录音文件异常,请重置后再试";
                Message msg = new Message();
                msg.what = 54;
                msg.obj = message;
                callbackHandler.sendMessage(msg);
                result = -2;
            } catch (Exception e) {
                Log.e("upload", "upload task exception:" + e.getMessage());
                Message msg = new Message();
                msg.what = 54;
                msg.obj = "上传失败";
                callbackHandler.sendMessage(msg);
                result = -2;
            }
            return result;
        }
    }

    /**
     * Seeking acts on every user progress change, so touch start and stop need no handling.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Sends one chunk as the request body and returns the response text. A status other than 200
     * or any IOException throws UploadFailedException. Both connect and read time out after 5000
     * ms.
     */
    private static String postBytes(String path, byte[] data) throws UploadFailedException {
        URL url;
        HttpURLConnection conn;
        Log.i("upload", "start upload");
        String result = "";
        try {
            url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // With doOutput set, getOutputStream opens the connection and makes the request a
            // POST, so the later connect call has no further effect.
            OutputStream outputStream = conn.getOutputStream();

            // write file
            outputStream.write(data);
            conn.connect();
            int status = conn.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn
                        .getInputStream()));
                String in;
                while ((in = br.readLine()) != null) {
                    // Lines are joined without separators, which leaves a JSON body intact.
                    result += in;
                }
                br.close();
                conn.disconnect();
            } else {
                Log.i("upload", "connection status:" + status);
                throw new UploadFailedException();
            }
        } catch (IOException e) {
            Log.e("upload", "upload data error:" + e.getMessage());
            throw new UploadFailedException();
        }
        Log.i("upload", "result:" + result);
        // An empty body is returned as null rather than an empty string.
        return result.isEmpty() ? null : result;
    }
}
