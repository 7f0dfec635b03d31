/*
 * Plays MP3 audio by decoding it with JLayer on a background AsyncTask and writing the PCM into a
 * streaming AudioTrack. It prefers a complete downloaded file, then a complete cache file, then
 * the network, saving to the cache as it plays. Clicks and seek-bar drags pass network and login
 * checks, then drive selectedIndex (1 playing, 2 paused, 3 idle), which the decode loop reads
 * together with the volatile stopped flag on every pass. The loop reports progress and its end to
 * a PlayerHandler through numbered messages, and the end message sets readyToStart again so a
 * queued restart can go ahead. A source must be set through one of the public play or prepare
 * methods first, since setSource fills the path, size and handler fields the rest reads.
 */
package com.brisaria.church.recorder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brisaria.church.util.UserSessionHolder;
import com.brisaria.church.player.PlayerUtils;
import com.brisaria.base.GlobalState;
import com.brisaria.church.NetworkPromptDialog;
import com.brisaria.church.AppUtils;
import com.brisaria.church.R;
import com.brisaria.church.model.Audio;
import com.brisaria.church.util.NotificationHelper;
import com.brisaria.church.util.PlayNotificationService;
import com.brisaria.church.util.TutorialController;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.DecoderException;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

public final class AudioPlayer extends PracticePlayerView {

    /**
     * Timer for the pending retry that startDecoding schedules while an earlier decode is still
     * finishing; it is cancelled once a start goes through.
     */
    private Timer progressTimer2;
    /**
     * The background decode started last; startDecoding cancels and replaces it on each successful
     * start.
     */
    private PlaybackTask playbackTask;

    public AudioPlayer(final PlayNotificationService.NotificationBinder notificationBinder) {
        super(notificationBinder);
        int frequency = 44100;
        int channel = AudioFormat.CHANNEL_OUT_STEREO;
        int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
        int bufferSize = AudioTrack.getMinBufferSize(frequency, channel, audioEncoding);
        // One track per player, for 44.1 kHz 16-bit stereo in streaming mode, with twice the
        // minimum buffer the device reports (e.g. a minimum of 14144 bytes gives 28288);
        // playStream pushes decoded frames into it, and play or pause here only gate output.
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSize << 1, AudioTrack.MODE_STREAM);
    }

    public final View createView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.player_view, null, false);
        playButton = (ImageButton) rootView.findViewById(R.id.btn_play);
        playButton.setOnClickListener(this);
        pauseButton = (ImageButton) rootView.findViewById(R.id.btn_pause);
        pauseButton.setOnClickListener(this);
        seekBar = (SeekBar) rootView.findViewById(R.id.seek_bar);
        // The 0..1000 range is the scale onProgressChanged passes to PlayerUtils.progressToTimer.
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(this);
        currentTimeText = (TextView) rootView.findViewById(R.id.time_played);
        remainingTimeText = (TextView) rootView.findViewById(R.id.time_remain);
        hintText = (TextView) rootView.findViewById(R.id.loading_txt);
        return rootView;
    }

    /**
     * Stops any current decode and resets per-source state. The fields are filled only when the
     * app's external music directory exists; otherwise the previous values stay and only a toast
     * is shown. Several fields hold something other than their names suggest: titleText holds the
     * stream URL, stepCount the expected file size in bytes, courseId the id given to the tutorial
     * check, and subtitle the download path (null for lessons and previews).
     */
    private void setSource(final String url, final int mediaIndex, final String cachePath, final int audioSize, final int demoTime, final long demoId, final String downloadPath) {
        stop();
        completed = false;
        if (context.getExternalFilesDir(Environment.DIRECTORY_MUSIC) != null) {
            titleText = url;
            status = mediaIndex;
            stepCount = audioSize;
            durationSeconds = demoTime;
            courseId = demoId;
            this.cachePath = cachePath;
            subtitle = downloadPath;
            // Reset so that onPracticeReady calls startPractice for the new source before any
            // practice time is reported.
            practiceId = 0L;
            positionSeconds = 0;
            enabled = canPlay();
        } else {
            Toast.makeText(context, "external directory not access", Toast.LENGTH_SHORT).show();
        }
        // Marks the player idle so the next play goes through playFromStart. A new handler is made
        // on each call and bound to the calling thread's looper, so setSource must run on a looper
        // thread such as the UI thread.
        selectedIndex = 3;
        setCallbackHandler(new PlayerHandler(this));
    }

    /**
     * Acts only on user drags while autoPlay is set. The target is the bar position mapped onto
     * durationSeconds and is stored in startOffset; the decode loop skips frames until its decoded
     * time passes startOffset. A forward seek while playing therefore needs no restart. A backward
     * seek restarts decoding from the start of the stream and sets paused, so the old decode's end
     * message leaves the progress display alone.
     */
    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        if (fromUser && autoPlay) {
            // Without a complete local file, seeking needs a connection; offline it shows "wifi
            // not connected" and ignores the drag.
            if (isLocalAvailable()) {
                // allow seek
            } else {
                // seek prohibited
                if (!(AppUtils.isOnline(context))) {
                    showError("wifi未连接", false);
                    return;
                }
            }
            // When not already playing, the buttons and practice timer are set up as for a play
            // click.
            if (getSelectedIndex() != 1) {
                setButtonVisibility(true);
                onPracticeReady();
            }
            // The hint stays visible until PlayerHandler sees progress within 1000 of
            // progressSeconds.
            hintText.setVisibility(View.VISIBLE);
            progressSeconds = PlayerUtils.progressToTimer(progress, durationSeconds, 1000);
            if (progressSeconds < positionSeconds) {
                paused = true;
            }
            startOffset = progressSeconds;
            // For example, while playing at positionSeconds 60000: a drag to 30000 is behind the
            // position, so case 1 restarts decoding; a drag to 90000 lets the running loop simply
            // skip frames up to 90000.
            switch (selectedIndex) {
                case 1:
                    if (startOffset < positionSeconds) {
                        startDecoding();
                    }
                    break;
                case 2:
                    resumePlayer();
                    if (startOffset < positionSeconds) {
                        startDecoding();
                    }
                    break;
                // Idle: starts a fresh decode, which skips ahead to startOffset.
                case 3:
                    playFromStart();
                    break;
            }
        }
    }

    @Override
    public final void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_play:
                Log.e("PlayNotificationService", "play click");
                onPlayClicked();
                break;
            case R.id.btn_pause:
                pausePlayback();
                break;
        }
    }

    /**
     * repeatCount chooses the gate before playing. 0 plays directly. 1 needs a logged-in user
     * (non-zero stored user id) and otherwise starts the login tutorial. 2 needs completed, which
     * playAudioAt sets for try-out lessons. Any other value does nothing.
     */
    public final void onPlayClicked() {
        switch (repeatCount) {
            case 0:
                playWithNetworkCheck();
                break;
            case 1:
                if (UserSessionHolder.PreferenceHelper.getUserId(context) != 0L) {
                    // logged in
                    playWithNetworkCheck();
                } else {
                    // prompt to login
                    TutorialController.INSTANCE.init(context, rootView);
                    TutorialController.INSTANCE.checkLogin();
                }
                break;
            case 2:
                if (completed) {
                    // validated
                    if (!seekBar.isEnabled()) {
                        seekBar.setEnabled(true);
                    }
                    playWithNetworkCheck();
                } else {
                    // not validated
                    if (!AppUtils.isNetworkAvailable(context)) {
                        // Validation needs the network; without it only a prompt is shown.
                        new NetworkPromptDialog(context).show();
                        break;
                    }

                    // A zero courseId comes from playLesson and the preview methods, so for those
                    // the check is skipped and only logged.
                    if (courseId != 0L) {
                        TutorialController controller = TutorialController.INSTANCE;
                        controller.initWithGoods(context, rootView, courseId);
                        controller.setTutorialPlayer(this);
                        controller.checkTutorial();
                    } else {
                        Log.e("Validate", "exerciseId=0");
                    }
                }
                break;
        }
    }

    /**
     * Gates playback on a local file or wifi, then resumes (state 2) or starts fresh (state 3);
     * when already playing, only the practice-timer setup runs.
     */
    private void playWithNetworkCheck() {
        if (!seekBar.isEnabled()) {
            seekBar.setEnabled(true);

        }
        if (isLocalAvailable()) {
            // local available
        } else {
            // local unavailable
            if (!(AppUtils.isOnline(context))) {
                // Returns in both sub-cases. With no network at all, a prompt is shown. On mobile
                // data, the warning appears only while GlobalState.autoPlay is set, and playback
                // then starts only from the dialog's confirm.
                if (!(AppUtils.isNetworkAvailable(context))) {
                    new NetworkPromptDialog(context).show();
                    return;
                } else {
                    // wifi disabled, 3g available
                    if (GlobalState.autoPlay) {
                        String msg = "您当前未连接wifi，确定要继续？";
                        new WifiWarningDialog(this, context, msg, "继续", "取消").showDialog();
                    }
                    return;
                }
            }
        }
        onPracticeReady();
        switch (getSelectedIndex()) {
            case 2:
                resumePlayer();
                setButtonVisibility(true);
                break;
            case 3:
                playFromStart();
                break;
        }
    }

    final void playFromStart() {
        // Output is started before decoding so that frames written by playStream play at once.
        audioTrack.play();
        selectedIndex = 1;
        startDecoding();
        PlayNotificationService.NotificationBinder.notifyPlaying(NotificationHelper.PlayType.notwork, label);
    }

    /**
     * Practice-time reporting needs network and a non-zero exerciseId, taken from the logged-in
     * user id when there is one. The first call for a source has practiceId 0 and calls
     * startPractice. Later calls schedule a ProgressTimerTask every 3000 ms after a 100 ms delay,
     * matching the 3000 ms it reports per tick.
     */
    @Override
    final void onPracticeReady() {
        long userId = UserSessionHolder.PreferenceHelper.getUserId(context);
        if (userId != 0L) {
            exerciseId = userId;
        }

        if (AppUtils.isNetworkAvailable(context)) {
            if (exerciseId != 0L) {
                if (practiceId == 0L) {
                    startPractice();
                } else {
                    progressTimer = new Timer();
                    progressTask = new ProgressTimerTask(this);
                    progressTimer.scheduleAtFixedRate(progressTask, 100L, 3000L);
                }
            }
        }
    }

    /**
     * State 2 makes the decode loop stop reading without closing the stream, so resumePlayer
     * continues from the same frame; cancelling the timers stops practice-time reports.
     */
    public final void pausePlayback() {
        setButtonVisibility(false);
        audioTrack.pause();
        selectedIndex = 2;
        PlayNotificationService.NotificationBinder.notifyPaused(NotificationHelper.PlayType.notwork, label);
        cancelTimers();
    }

    /**
     * Only restarts output and sets state 1, which lets a waiting decode loop read again; no new
     * decode is started here.
     */
    private void resumePlayer() {
        audioTrack.play();
        selectedIndex = 1;
        PlayNotificationService.NotificationBinder.notifyPlaying(NotificationHelper.PlayType.notwork, label);
    }

    /**
     * Only raises the flag; the decode loop sees it on its next pass, and its finally block then
     * sets state 3 and posts the end message.
     */
    public final void stop() {
        cancelTimers();
        stopped = true;
    }

    public final void playLesson(final String urlString) {
        // Size and duration come from the current lesson; the size is later compared with the
        // cache file's length to decide whether the file is complete.
        int Duration = PlayerUtils.duration2int(GlobalState.currentLesson.getTargetDuration());
        long TargetAudioSize = GlobalState.currentLesson.getTargetAudioSize();
        // Passing null as the download path means lessons only ever use the cache file or the
        // network. The cache file is named by period and a hash of the URL, so lessons sharing a
        // period but not audio get separate files.
        setSource(urlString, -1, context.getExternalFilesDir(Environment.DIRECTORY_MUSIC) + "/lesson_" + GlobalState.currentLesson.getPeriod() + "_" + Integer.toHexString(urlString.hashCode()) + ".mp3", (int) TargetAudioSize, Duration, 0L, null);
    }

    /**
     * Sets up an item with both a cache path and a download path, and passes prog on as the
     * courseId used by the tutorial check. The try-out check must come after setSource, which
     * clears completed.
     */
    public final void playAudioAt(final Audio audio, final long prog) {
        Log.e("PlayNotificationService", "set audio demo id");
        setSource("http://lessons.example/app/audio/secure_data.json?id=" + audio.getId(), audio.getMediaIndex(), context.getExternalFilesDir(Environment.DIRECTORY_MUSIC) + "/audio_" + audio.getId() + ".mp3", (int) audio.getSize(), PlayerUtils.duration2int(audio.getDuration()), prog, Environment.getExternalStorageDirectory() + "/Church/download/" + audio.getId() + ".mp3");
        boolean isTryout = GlobalState.currentLesson != null && GlobalState.currentLesson.isTryOut();
        if (isTryout) {
            setCompleted(true);
        }
        Log.e("PlayNotificationService", "lesson is tryout: " + isTryout + " \t validate: " + completed);
    }

    /**
     * No download path and courseId 0, so only the cache file or the network are used.
     */
    public final void playAudioFromStart(final Audio audio) {
        String url = "http://lessons.example/app/audio/secure_data.json?id=" + audio.getId();
        String filePath = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC) + "/audio_" + audio.getId() + ".mp3";
        setSource(url, audio.getMediaIndex(), filePath, (int) audio.getSize(), PlayerUtils.duration2int(audio.getDuration()), 0L, null);
    }

    /**
     * Same as playAudioAt without the try-out check; duration is passed on as courseId.
     */
    public final void cacheAudio(final Audio audio, final long duration) {
        setSource("http://lessons.example/app/audio/secure_data.json?id=" + audio.getId(), audio.getMediaIndex(), context.getExternalFilesDir(Environment.DIRECTORY_MUSIC) + "/audio_" + audio.getId() + ".mp3", (int) audio.getSize(), PlayerUtils.duration2int(audio.getDuration()), duration, Environment.getExternalStorageDirectory() + "/Church/download/" + audio.getId() + ".mp3");
    }

    public final void prepareAudio(final Audio audio) {
        String url = "http://lessons.example/app/audio/secure_data.json?id=" + audio.getId();
        String filePath = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC) + "/audio_" + audio.getId() + ".mp3";
        setSource(url, audio.getMediaIndex(), filePath, (int) audio.getSize(), PlayerUtils.duration2int(audio.getDuration()), 0L, null);
    }

    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {
        // ignored
    }

    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
        // ignored
    }

    // Playback Logic =================================
    private volatile boolean stopped = false;
    /**
     * False while a playStream call is running; PlayerHandler sets it back on the end message, and
     * startDecoding waits for that before starting another decode.
     */
    boolean readyToStart = true;
    private AudioTrack audioTrack;
    /**
     * The File last resolved by getCacheFile. openCachingStream writes to it directly, so
     * getCacheFile must first run for the current cachePath; doInBackground does this through
     * isCachedFileComplete.
     */
    private File cacheFile;

    /**
     * Returns the response body for a 2xx GET. Otherwise it returns null after posting an error to
     * the handler: the fixed "audio download failed" text for other codes, or the exception text
     * on an I/O failure. Callers skip playback on null.
     */
    private InputStream openNetworkStream(final String urlString) {
        InputStream audioStream = null;
        try {
            URL url = new URL(PlayerUtils.addRandSuffix(urlString));
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            int responseCode = urlConnection.getResponseCode();
            if (responseCode >= 200 && responseCode < 300) {
                audioStream = urlConnection.getInputStream();
            } else {
                callbackHandler.sendMessage(createMessage("音频下载失败"));
            }
        } catch (IOException e) {
            callbackHandler.sendMessage(createMessage(e.getMessage()));
            Log.e("player_tag", "下载异常：" + e.getMessage());
        }
        return audioStream;
    }

    /**
     * Wraps the network stream so that bytes the decoder reads are also written to the cache file,
     * starting from the getStepIndex offset. If the cache file cannot be opened, it falls back to
     * a stream that plays without saving.
     */
    private InputStream openCachingStream(final InputStream networkStream) {
        int offset = getStepIndex();
        InputStream transStream;
        BufferedInputStream bufferedStream = new BufferedInputStream(networkStream);
        try {
            BufferedOutputStream cacheStream = new BufferedOutputStream(new FileOutputStream(cacheFile));
            transStream = new CopyingInputStream(this, bufferedStream, cacheStream, offset);
        } catch (FileNotFoundException e) {
            Log.e("player_tag", "音频保存路径未找到" + e.getMessage());
            transStream = new TransformingInputStreamAlt(this, bufferedStream, offset);
        }
        return transStream;
    }

    /**
     * A file counts only if enabled is set and its length equals stepCount exactly. So a partial
     * cache from an interrupted stream (e.g. 524288 of 1048576 bytes) is ignored and the audio is
     * streamed again.
     */
    private boolean isLocalAvailable() {
        return enabled && (isCachedFileComplete() || isDownloadedFileComplete());
    }

    private boolean isCachedFileComplete() {
        File f = getCacheFile();
        return f.exists() && f.length() == stepCount;
    }

    private boolean isDownloadedFileComplete() {
        if (subtitle != null) {
            File f = new File(subtitle);
            return f.exists() && f.length() == stepCount;
        }
        return false;
    }

    /**
     * Keeps the same File while the path is unchanged and makes a new one once cachePath differs,
     * e.g. after setSource for another item.
     */
    private File getCacheFile() {
        File file = cacheFile;
        if (file == null || !file.getAbsolutePath().equals(cachePath)) {
            file = new File(cachePath);
        }
        cacheFile = file;
        return file;
    }

    /**
     * Runs on the background task. It reads MP3 frames and adds each frame's ms_per_frame to
     * decodedMillis. Frames at or before startOffset are read but not decoded, which is how
     * seeking skips ahead. Each decoded frame goes to the track and posts message 11 with the
     * elapsed time. The loop ends on the stop flag, at end of stream or on a decode error.
     */
    static void playStream(final AudioPlayer audioPlayer, final InputStream audioStream) {
        if (audioStream != null) {
            InputStream stream = new BufferedInputStream(audioStream);
            audioPlayer.readyToStart = false;
            Bitstream bitstream = new Bitstream(stream);
            Decoder decoder = new Decoder();
            float decodedMillis = 0f;
            try {
                // While the state is not 1, the loop spins without reading, so the stream position
                // is kept for resume.
                while (!audioPlayer.stopped) {
                    if (audioPlayer.selectedIndex == 1) {
                        Header header = bitstream.readFrame();
                        if (header != null) {
                            decodedMillis += header.ms_per_frame();
                            // For example, with 26 ms frames and startOffset 30000, frames 1 to
                            // 1153 (29978 ms) are skipped and decoding starts at frame 1154 (30004
                            // ms).
                            if (decodedMillis > audioPlayer.startOffset) {
                                SampleBuffer output = (SampleBuffer) decoder.decodeFrame(header, bitstream);
                                short[] pcm = output.getBuffer();
                                audioPlayer.audioTrack.write(pcm, 0, pcm.length);
                                // Despite its name, positionSeconds holds the decoded milliseconds
                                // here.
                                audioPlayer.positionSeconds = (int) decodedMillis;
                                Message msg = Message.obtain();
                                msg.what = 11;
                                msg.arg1 = (int) decodedMillis;
                                audioPlayer.callbackHandler.sendMessage(msg);
                            }
                        } else {
                            // A null header is the end of the stream. Position and offset go back
                            // to 0, so the end message carries arg1 0 and the handler resets the
                            // display.
                            audioPlayer.stopped = true;
                            audioPlayer.positionSeconds = 0;
                            audioPlayer.startOffset = 0;
                            Log.i("player_tag", "=============decoding over===========");
                        }
                        // Must follow every readFrame, whether the frame was decoded or skipped,
                        // before the next frame can be read.
                        bitstream.closeFrame();
                    }
                }
                bitstream.close();
            } catch (BitstreamException e) {
                // Both decoder errors end the loop the same way; the stream is closed here because
                // the finally block only flushes the track. A failure within 1000 of
                // durationSeconds (e.g. at 179500 of 180000) is treated as a normal end and is not
                // reported.
                audioPlayer.stopped = true;
                audioPlayer.positionSeconds = 0;
                try {
                    stream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                Log.e("player_tag", e.getMessage());
                // report the error unless decoding stopped near the end
                if (Math.abs(decodedMillis - audioPlayer.durationSeconds) > 1000) {
                    audioPlayer.callbackHandler.sendMessage(createMessage(e.getMessage()));
                }
            } catch (DecoderException e) {
                audioPlayer.stopped = true;
                audioPlayer.positionSeconds = 0;
                try {
                    stream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                Log.e("player_tag", e.getMessage());
                if (Math.abs(decodedMillis - audioPlayer.durationSeconds) > 1000) {
                    audioPlayer.callbackHandler.sendMessage(createMessage(e.getMessage()));
                }
            } finally {
                // Runs on every exit, so the handler always gets message 3 (last position, decoded
                // total), which is what sets readyToStart again; the notification shows paused
                // only when a binder was given.
                audioPlayer.audioTrack.flush();
                Log.e("PlayNotificationService", "to to zero");
                audioPlayer.selectedIndex = 3;
                Message m = Message.obtain(audioPlayer.callbackHandler, 3, audioPlayer.positionSeconds, (int) decodedMillis, null);
                m.sendToTarget();
                if (audioPlayer.notificationBinder != null) {
                    PlayNotificationService.NotificationBinder.notifyPaused(NotificationHelper.PlayType.notwork, audioPlayer.label);
                }
            }
        }
    }

    /**
     * Raising stopped first asks any running loop to exit. If no decode is running, a new
     * PlaybackTask starts, replacing any old task; message 23 then updates the buttons and a
     * pending retry timer is cancelled. Otherwise it retries after 100 ms through
     * DelayedStartTask, repeating until PlayerHandler has handled the old loop's end message.
     */
    final void startDecoding() {
        stopped = true;
        if (readyToStart) {
            selectedIndex = 1;
            // Cleared only after the readiness check, so the new loop does not exit on the flag
            // raised above.
            stopped = false;
            if (playbackTask != null) {
                playbackTask.cancel(true);
                playbackTask = null;
            }
            playbackTask = new PlaybackTask();
            playbackTask.execute(new Void[0]);
            Message.obtain(callbackHandler, 23).sendToTarget();
            if (progressTimer2 != null) {
                progressTimer2.cancel();
            }
        } else {
            // previous decoding still running, retry shortly
            progressTimer2 = new Timer();
            progressTimer2.schedule(new DelayedStartTask(this), 100L);
        }
    }
    /**
     * Wraps a file or network stream for decoding without saving, using the same getStepIndex
     * offset as openCachingStream.
     */
    static InputStream wrapStream(final AudioPlayer audioPlayer, final InputStream audioStream) {
        int offset = audioPlayer.getStepIndex();
        BufferedInputStream originalStream = new BufferedInputStream(audioStream);
        InputStream transStream = new TransformingInputStream(audioPlayer, originalStream, offset);
        return transStream;
    }

    /**
     * Picks the source in the background. When enabled is set, it uses the complete downloaded
     * file, then the complete cache file, then the network saved to the cache; otherwise it uses
     * the network without saving. A file that disappears between the check and the open posts an
     * error instead of playing.
     */
    final class PlaybackTask extends AsyncTask {

        private AudioPlayer audioPlayer;

        PlaybackTask() {
            audioPlayer = AudioPlayer.this;
        }

        @Override
        protected final Object doInBackground(final Object[] params) {
            if (enabled) {
                // 是否下载的
                if (isDownloadedFileComplete()) {
                    Log.e("PlayNotificationService", "play downloaded file");
                    try {
                        InputStream inputStream = new FileInputStream(subtitle);
                        InputStream decodingStream = wrapStream(audioPlayer, inputStream);
                        playStream(audioPlayer, decodingStream);
                    } catch (FileNotFoundException e) {
                        callbackHandler.sendMessage(createMessage(e.getMessage()));
                    }
                // 是否缓存的
                } else if (isCachedFileComplete()) {
                    Log.e("PlayNotificationService", "play cached file");
                    try {
                        InputStream inputStream = new FileInputStream(cachePath);
                        InputStream decodingStream = wrapStream(audioPlayer, inputStream);
                        playStream(audioPlayer, decodingStream);
                    } catch (FileNotFoundException e) {
                        callbackHandler.sendMessage(createMessage(e.getMessage()));
                    }
                } else {
                    Log.e("PlayNotificationService", "play network stream and save");
                    InputStream networkStream = openNetworkStream(titleText);
                    if (networkStream != null) {
                        // save while playing
                        InputStream cachedStream = openCachingStream(networkStream);
                        playStream(audioPlayer, cachedStream);
                    }
                }
            } else {
                Log.e("PlayNotificationService", "play network stream");
                InputStream networkStream = openNetworkStream(titleText);
                if (networkStream != null) {
                    InputStream decodingStream = wrapStream(audioPlayer, networkStream);
                    playStream(audioPlayer, decodingStream);
                }
            }
            return null;
        }
    }

}
