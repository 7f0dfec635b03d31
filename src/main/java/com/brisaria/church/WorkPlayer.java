/*
 * Builds and drives a single streaming audio player for one audio path, shown as a play/pause pair
 * with a seek bar and played/remaining times. init inflates the view and wires the buttons, so it
 * must run first. A play tap checks the network and Wi-Fi, creates the player if needed, asks for
 * audio focus and starts playback. The prepared callback, focus changes, pause and destroy all act
 * on the same mediaPlayer field, which may be null at any point after a refused source, a full
 * focus loss or destroy. A self-rescheduling task refreshes the times and seek bar every 100 ms
 * while updateStop is false and a player exists.
 */
package com.brisaria.church;

import android.app.Activity;
import android.app.AlertDialog;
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

import com.brisaria.base.DataShare;
import com.brisaria.church.player.PlayerUtils;

import java.io.IOException;

public class WorkPlayer implements AudioManager.OnAudioFocusChangeListener, SeekBar.OnSeekBarChangeListener,
        MediaPlayer.OnBufferingUpdateListener {
    Activity context;
    AlertDialog alertDialog;
    ProgressDialog progressDialog;
    MediaPlayer mediaPlayer;
    AudioManager audioManager;
    ImageButton playBtn;
    ImageButton pauseBtn;
    private TextView timePlayed;
    private TextView timeRemain;
    /**
     * Total length as parsed by init; it is subtracted from getCurrentPosition, so it is in
     * milliseconds.
     */
    private int duration;
    private String path;
    private Handler mHandler = new Handler();
    private SeekBar seekBar;
    /**
     * Set once preparation finishes and cleared again by init.
     */
    private boolean prepared = false;
    /**
     * True while a play has been asked for and not yet paused; the prepared callback starts
     * playback only when it is set.
     */
    private boolean played = false;
    /**
     * Guards the progress loop: while true, updateProgressBar and the repeating task do nothing.
     */
    boolean updateStop = false;

    public WorkPlayer() {
        super();
    }

    /**
     * Shows a loading dialog and, only when no player exists, creates one for path and begins
     * asynchronous preparation.
     */
    final void initMediaPlayer() {
        if((context != null) && ((MainActivity)context).isActive()) {
            // Posted rather than shown at once, so the dialog is created after the rest of this
            // method has run and can see whether the source was accepted.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // A source refused below has already cleared the player: nothing loads.
                    if (mediaPlayer == null) {
                        return;
                    }
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setMessage("正在加载音频,请稍候....");
                    progressDialog.show();
                }
            });
        }
        // An existing player is kept as is, so repeated taps reuse one instance until destroy or a
        // focus loss releases it.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // With looping on, playback restarts from the beginning instead of completing.
            mediaPlayer.setLooping(true);
            try {
                mediaPlayer.setDataSource(path);
                // Preparing is asynchronous, so start() in onPrepared runs later, on the prepared
                // callback, and only while a play is asked for (focus granted, not paused since).
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (played) {
                            mediaPlayer.start();
                        }
                        preparedListener();
                        updateProgressBar();
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        return false;
                    }
                });
                // The bar runs from 0 to 100, the same scale updateProgressBar passes to
                // getProgressPercentage.
                seekBar.setProgress(0);
                seekBar.setMax(100);
            } catch (IOException | IllegalArgumentException e) {
                mediaPlayer = null;
                if (null != playBtn) {
                    playBtn.setEnabled(false);
                }
                Toast.makeText(context, "请上传正确格式的音频", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * The pause button swaps back to play and clears played, so a player still preparing will not
     * start when its prepared callback arrives.
     */
    private void pauseListener() {
        pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playBtn.setVisibility(View.VISIBLE);
                pauseBtn.setVisibility(View.GONE);
                played = false;
                if (mediaPlayer != null && mediaPlayer.isPlaying())
                    mediaPlayer.pause();
            }
        });
    }

    /**
     * played is set before start, so if the player is still preparing the prepared callback starts
     * it; state errors from start are caught and only printed.
     */
    final void play() {
        try {
            played = true;
            mediaPlayer.start();
            updateProgressBar();
            Log.i("progress", "000000000000prepared: " + prepared + "\tsessionId: " + mediaPlayer
                    .getAudioSessionId());
        } catch (IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * With no network only the network dialog is shown. On Wi-Fi playback begins at once. Off
     * Wi-Fi with the shared forbiddenWithoutWifi flag set, a confirm dialog asks first, and
     * accepting clears the flag for the whole app, so later taps play without asking. Off Wi-Fi
     * with the flag cleared, playback begins directly.
     */
    private void playListener() {
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isNetConnection(context)) {
                    if (Util.isWifi(context)) {
                        playBtn.setVisibility(View.GONE);
                        pauseBtn.setVisibility(View.VISIBLE);
                        if (mediaPlayer == null) {
                            initMediaPlayer();
                        }
                        // The player is created before focus is requested; play runs only if focus
                        // is granted and a player exists that is not already playing.
                        int result = audioManager.requestAudioFocus(WorkPlayer.this,
                                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                                play();
                            }
                        }
                    } else if (DataShare.forbiddenWithoutWifi) {
                        new ChurchAlertDialog(context, "您当前未连接wifi，确定要继续？", "继续", "取消") {
                            @Override
                            public void onNegative() {
                                cancel();
                            }

                            @Override
                            public void onPositive() {
                                DataShare.forbiddenWithoutWifi = false;
                                playBtn.setVisibility(View.GONE);
                                pauseBtn.setVisibility(View.VISIBLE);
                                if (mediaPlayer == null) {
                                    initMediaPlayer();
                                }
                                int result = audioManager.requestAudioFocus(WorkPlayer.this,
                                        AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                                if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                                    if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                                        play();
                                    }
                                }
                                cancel();
                            }
                        }.show();
                    } else {
                        playBtn.setVisibility(View.GONE);
                        pauseBtn.setVisibility(View.VISIBLE);
                        if (mediaPlayer == null) {
                            initMediaPlayer();
                        }
                        int result = audioManager.requestAudioFocus(WorkPlayer.this,
                                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                                play();
                            }
                        }
                    }
                } else {
                    new NetAlterDialog(context).showDialog();
                }
            }
        });
    }

    /**
     * Records readiness and, if a play is still pending and the player is not already running,
     * starts it and clears played.
     */
    private void preparedListener() {
        prepared = true;
        if (played && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            played = false;
        }
    }

    /**
     * Resets the buttons and stops and releases the player. updateStop is set back to false before
     * returning, so a pending update task still runs once and ends only because mediaPlayer is
     * then null.
     */
    public void destroy() {
        updateStop = true;
        if (mediaPlayer != null) {
            playBtn.setVisibility(View.VISIBLE);
            pauseBtn.setVisibility(View.GONE);
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            updateStop = false;
            Log.i("progress", "444444444444");

        }
    }

    /**
     * Must run before any other method: it binds the views, stores path and parsed duration, and
     * attaches the button and seek bar listeners. It returns the inflated view for the caller to
     * place.
     */
    public View init(Activity context, String path, String duration) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.workplayer, null, false);
        this.context = context;
        this.path = path;
        this.duration = PlayerUtils.duration2int(duration);
        seekBar = (SeekBar) contentView.findViewById(R.id.mySeekBar);
        context.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        playBtn = (ImageButton) contentView.findViewById(R.id.btnPlay);
        pauseBtn = (ImageButton) contentView.findViewById(R.id.btnPause);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        timePlayed = (TextView) contentView.findViewById(R.id.timePlayed);
        timeRemain = (TextView) contentView.findViewById(R.id.timeRemain);
        seekBar.setOnSeekBarChangeListener(this);
        // Drops any audio focus this listener still holds, so each new init starts without it.
        audioManager.abandonAudioFocus(this);
        playListener();
        pauseListener();
        updateStop = false;
        prepared = false;
        return contentView;
    }

    /**
     * Full gain restores full volume. A full loss pauses and releases a playing player, so the
     * next play tap builds a new one from path. A transient loss only pauses.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(1.0f, 1.0f);
                }
                Log.i("progress", "1111111111111");
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    Log.i("progress", "222222222222");
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                Log.i("progress", "33333333333333");
            default:
                break;
        }
    }


    /**
     * Only logs the buffered percent beside the playback percent; nothing else reacts to
     * buffering.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {//percent是缓存百分比
        Log.i("progress", percent + "----\t" + PlayerUtils.getProgressPercentage(mediaPlayer
                .getCurrentPosition(), duration, 100));
    }

    /**
     * The seek bar is display-only: dragging changes nothing in playback, and the next update
     * within 100 ms moves the thumb back.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Unlike the pause button, this leaves played as it was.
     */
    public void pause() {
        if (mediaPlayer != null) {
            playBtn.setVisibility(View.VISIBLE);
            pauseBtn.setVisibility(View.GONE);
            mediaPlayer.pause();
        }
    }

    /**
     * Each call shows elapsed and remaining time and the progress percentage, then queues
     * mUpdateTimeTask, which calls back here. For example, a duration of 200000 and a position of
     * 50000 show 150000 ms as remaining. The loop ends once updateStop is true or the player is
     * gone.
     */
    public void updateProgressBar() {
        if (!updateStop && mediaPlayer != null) {
            long currentDuration = mediaPlayer.getCurrentPosition();
            timeRemain.setText("" + PlayerUtils.milliSecondsToTimer(duration - currentDuration));
            timePlayed.setText("" + PlayerUtils.milliSecondsToTimer(currentDuration));
            int progress = PlayerUtils.getProgressPercentage(currentDuration, duration, 100);
            seekBar.setProgress(progress);
            // Run the update task again after 100 milliseconds
            mHandler.postDelayed(mUpdateTimeTask, 100);
        }
    }

    /*
     *
     * Repeating progress update task
     * */
    private Runnable mUpdateTimeTask = new Runnable() {
        // updateStop is checked here as well as inside updateProgressBar, so setting it ends the
        // loop at the next tick.
        public void run() {
            if (!updateStop) {
                updateProgressBar();
            }
        }
    };
}
