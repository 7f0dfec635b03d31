/*
 * Plays one audio URL through a MediaPlayer and a player_view layout with play and pause buttons,
 * a seek bar and played and remaining time labels. createView must run first: it stores the
 * activity, URL and duration, and it wires the buttons to PlayClickListener and
 * AudioToggleClickListener. preparePlayer builds the player once, prepares it asynchronously and
 * attaches a MediaPreparedListener. start swaps the buttons, starts the player and calls
 * updateProgress, which refreshes the labels and bar and posts progressUpdater 100 ms later. Focus
 * loss, pausePlayback and release pause or tear down playback; the stopping flag or a null player
 * ends the refresh loop.
 */
package com.brisaria.church;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brisaria.church.player.PlayerUtils;
import com.brisaria.church.util.NotificationHelper;
import com.brisaria.church.util.PlayNotificationService;

import java.io.IOException;

public final class MediaPlayerController implements AudioManager.OnAudioFocusChangeListener,
        MediaPlayer.OnBufferingUpdateListener, SeekBar.OnSeekBarChangeListener {

    AudioManager audioManager;
    String url;
    MediaPlayer mediaPlayer;
    /**
     * Total length in milliseconds, parsed in createView. It is the base for both the remaining
     * time and the progress percentage.
     */
    private int duration;
    SeekBar seekBar;
    Activity activity;
    ImageButton playButton;
    private ImageButton pauseButton;
    ProgressDialog progressDialog;
    private TextView remainTimeView;
    private TextView playedTimeView;
    private String mediaName;

    private Handler handler;
    /**
     * Becomes true once async preparation is requested, not when it completes; createView resets
     * it to false.
     */
    boolean prepared;
    boolean playPending;
    /**
     * While true, updateProgress returns without rescheduling itself.
     */
    boolean stopping;

    /**
     * 更新progress的runnable
     */

    private Runnable progressUpdater = new PlaybackStartRunnable(this);
    private PlayNotificationService.NotificationBinder notifier;

    /**
     * 创建并异步准备MediaPlayer, 失败时禁用播放按钮
     */
    void preparePlayer() {
        // A non-null player makes this call do nothing. The catch below clears the player, so a
        // later call can try again.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();

            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // With looping on, playback restarts at the end instead of completing.
            mediaPlayer.setLooping(true);
            try {
                mediaPlayer.setDataSource(url);
                // The loading dialog only appears while MainActivity is active. The cast throws for
                // any Activity that is not a MainActivity.
                if (activity != null && ((MainActivity) activity).isActive()) {
                    new Handler().post(new LoadingDialogRunnable(this));
                }
                mediaPlayer.prepareAsync();
                // The prepared callback starts playback, so no start is called while preparing.
                mediaPlayer.setOnPreparedListener(new MediaPreparedListener(this));

                prepared = true;
                // A range of 0 to 100 matches the 100 passed to getProgressPercentage in
                // updateProgress.
                seekBar.setProgress(0);
                seekBar.setMax(100);

            } catch (IOException | IllegalArgumentException e) {
                mediaPlayer = null;
                if (playButton != null) {
                    playButton.setEnabled(false);
                }
                Toast.makeText(activity, "请上传正确格式的音频", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Only logs the buffered percent beside the played percentage; buffering does not move the
        // seek bar.
        Log.i("progress", percent + "----\t" + PlayerUtils.getProgressPercentage(mediaPlayer.getCurrentPosition(), duration, 100));
    }

    public MediaPlayerController(PlayNotificationService.NotificationBinder notifier) {
        prepared = false;
        playPending = false;
        stopping = false;
        // updateProgress posts its repeats to this handler, so they run on the thread that built
        // the controller.
        handler = new Handler();
        this.notifier = notifier;
    }

    public final void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    /**
     * 根据给定的媒体资源url初始化媒体播放控制视图
     *
     * @param url 媒体资源的地址
     * @return 媒体播放控制view
     */
    public final View createView(Activity activity, String url, String durationString) {
        View view = LayoutInflater.from(activity).inflate(R.layout.player_view, null, false);
        this.activity = activity;
        this.url = url;
        duration = PlayerUtils.duration2int(durationString);
        seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        playButton = (ImageButton) view.findViewById(R.id.btn_play);
        pauseButton = (ImageButton) view.findViewById(R.id.btn_pause);
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        playedTimeView = ((TextView) view.findViewById(R.id.time_played));
        remainTimeView = ((TextView) view.findViewById(R.id.time_remain));

        seekBar.setOnSeekBarChangeListener(this);

        // Drops any focus this listener still holds before the view is reused.
        audioManager.abandonAudioFocus(this);
        playButton.setOnClickListener(new PlayClickListener(this));
        pauseButton.setOnClickListener(new AudioToggleClickListener(this));
        // Clearing both flags lets a reused controller prepare again and refresh progress after an
        // earlier release.
        stopping = false;
        prepared = false;
        return view;
    }

    public final void start() {
        try {
            this.playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);
            playPending = true;
            // An IllegalStateException from a player that is not ready is caught below and only
            // logged, with the buttons already swapped.
            mediaPlayer.start();
            updateProgress();
            Log.i("progress", "000000000000" + "prepared: " + prepared + "\tsessionId: " + mediaPlayer.getAudioSessionId());
            PlayNotificationService.NotificationBinder.notifyPlaying(NotificationHelper.PlayType.work, mediaName);
        } catch (IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新progress, 并通过runnable定时刷新进度
     */

    public final void updateProgress() {
        if (stopping || mediaPlayer == null) {
            return;
        }

        // For example, a duration of 180000 and a position of 45000 show 135000 ms remaining and
        // 45000 ms played.
        long currentPosition = mediaPlayer.getCurrentPosition();
        remainTimeView.setText("" + PlayerUtils.milliSecondsToTimer(duration - currentPosition));
        playedTimeView.setText("" + PlayerUtils.milliSecondsToTimer(currentPosition));
        int progress = PlayerUtils.getProgressPercentage(currentPosition, duration, 100);
        seekBar.setProgress(progress);

        // Each call schedules the next, giving a refresh roughly every 100 ms until stopping is
        // set or the player is null.
        handler.postDelayed(progressUpdater, 100);
    }


    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(1.0f, 1.0f);
                }
                Log.i("progress", "1111111111111");
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                // Read before pausePlayback, which pauses the player so isPlaying would then
                // report false.
                boolean wasPlaying = mediaPlayer != null && mediaPlayer.isPlaying();
                pausePlayback(false);
                // Only a player that was playing is released; a paused one is kept.
                if (wasPlaying) {
                    Log.i("progress", "222222222222");
                    mediaPlayer.release(); //永久失去焦点，释放所有资源
                    mediaPlayer = null;
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // A transient loss pauses but keeps the player, so playback can resume later.
                pausePlayback(false);
                Log.i("progress", "33333333333333");
                break;
        }
    }

    /**
     * The buttons swap even when nothing is playing. The notification changes only when
     * tellNotifier is true, so pauses from focus loss leave it as it is.
     */
    public final void pausePlayback(boolean tellNotifier) {
        playButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.GONE);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (tellNotifier) {
            PlayNotificationService.NotificationBinder.notifyPaused(NotificationHelper.PlayType.work, mediaName);
        }
    }


    public final void release() {
        // Blocks updateProgress during teardown. It is reset only when a player existed, so with
        // no player it stays true until createView clears it.
        stopping = true;
        if (mediaPlayer != null) {
            this.playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            stopping = false;
            Log.i("progress", "444444444444");
        }
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
        // The notification is cancelled even when there was no player to release.
        NotificationHelper.INSTANCE.cancelNotification(activity);
    }
}
