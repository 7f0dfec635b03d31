/*
 * Drives an inline audio player row that init inflates, storing the path and a duration parsed
 * from a string, preparing a MediaPlayer and wiring the seek bar and buttons. The play button
 * requests audio focus, starts playback and launches a watcher thread that posts progress messages
 * to mHandler every 100ms. When playback nears the stated duration or left is set, the watcher
 * posts a release message, and the next play tap builds a new player. mediaPlay, left, start and
 * prepared are shared by the UI thread and that watcher. init has to run before the listeners or
 * initMediaPlayer are used.
 */
package com.brisaria.church;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brisaria.church.player.PlayerUtils;

import java.io.IOException;

public class UnEncryptedPlayer implements
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener{
    protected boolean seeking = false;
    /**
     * Read by the watcher thread: once true, the watcher stops posting progress and releases the
     * player, then resets this to false.
     */
    boolean left = false;
    MediaPlayer mediaPlay;
    /**
     * Parsed from init's string and treated as milliseconds alongside getCurrentPosition; this
     * value, not the player's own length, sets the seek bar max and the end check.
     */
    int duration;
    TextView timePlayed;
    TextView timeRemain;
    SeekBar seekBar;
    private Context context;
    AudioManager audioManager;
    ImageButton playBtn;
    ImageButton pauseBtn;
    private View mRoot;
    private String path;

    public void setLeft(boolean left) {
        this.left = left;
    }

    /**
     * Creates and synchronously prepares a player only when none exists. Looping is on, so
     * playback does not end by itself; the watcher thread ends it near the duration. On a bad path
     * or unreadable file the player is released and nulled, play is disabled and a toast is shown.
     * seekBar must already be set, which init does first.
     */
    final void initMediaPlayer() {

        if (mediaPlay == null) {
            mediaPlay = new MediaPlayer();
            mediaPlay.reset();
            mediaPlay.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlay.setLooping(true);
            try {
                mediaPlay.setDataSource(path);
                mediaPlay.setOnPreparedListener(this);
                mediaPlay.setOnErrorListener(this);
                mediaPlay.prepare();
                seekBar.setProgress(0);
                seekBar.setMax(duration);
            } catch (IOException | IllegalArgumentException e) {
                mediaPlay.release();
                mediaPlay = null;
                if (this.playBtn != null) {
                    this.playBtn.setEnabled(false);
                }
                Toast.makeText(context, "请上传正确格式的音频", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    private void pauseListener() {
        pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playBtn.setVisibility(View.VISIBLE);
                pauseBtn.setVisibility(View.GONE);
                if (mediaPlay != null) {
                    if (mediaPlay.isPlaying()) {
                        mediaPlay.pause();
                    }
                }
                audioManager.abandonAudioFocus(afChangeListener);
            }
        });
    }

    private void playListener() {
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playBtn.setVisibility(View.GONE);
                pauseBtn.setVisibility(View.VISIBLE);
                // The player is null after the watcher's release message or a failed init, so it
                // is rebuilt here.
                if (mediaPlay == null) {
                    initMediaPlayer();
                }
                int ret = audioManager.requestAudioFocus(afChangeListener,
                        AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                Log.i("progress", "000000000000prepared: " + prepared + "\tsessionId: " +
                        mediaPlay.getAudioSessionId() + "\t trackInfo: " + trackInfo());
                // Playback starts only when focus is granted; the start flag keeps a second
                // watcher from launching while one runs.
                if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    if (!mediaPlay.isPlaying()) {
                        mediaPlay.start();
                        if (!start) {
                            start();
                        }
                    }
                }
            }
        });
    }

    private void seekListener() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only a user drag during playback seeks: the player is paused, moved to the new
                // position and restarted.
                if (fromUser && mediaPlay != null && mediaPlay.isPlaying()) {
                    mediaPlay.pause();
                    mediaPlay.seekTo(progress);
                    seeking = false;
                    mediaPlay.start();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

        });
    }

    boolean start = false;
    boolean prepared = false;
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Toast.makeText(context, "出现错误，请稍候再试 what:" + what + "\textra: " + extra + "\tmp: " + mp, Toast.LENGTH_LONG).show();
        // Returning false tells MediaPlayer the error was not handled, so it goes on to call a
        // completion listener, and none is set here.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        mRoot.setVisibility(View.VISIBLE);

    }

    /**
     * Handles messages on the creating thread's looper. What 0 refreshes the seek bar and both
     * time labels. What 1 stops and releases the player, abandons focus and clears start so the
     * next play launches a new watcher. What 2 starts playback and a watcher if none runs.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    int position = mediaPlay.getCurrentPosition();
                    seekBar.setProgress(position);
                    seekBar.refreshDrawableState();
                    timePlayed.setText(PlayerUtils.milliSecondsToTimer(position));
                    timeRemain.setText(PlayerUtils.milliSecondsToTimer(duration - position));
                    break;
                case 1:
                    start = false;
                    if(mediaPlay!=null){
                        mediaPlay.stop();
                        mediaPlay.release();
                        mediaPlay = null;
                        audioManager.abandonAudioFocus(afChangeListener);
                        Log.i("release", "================");
                    }
                    break;
                case 2:
                    mediaPlay.start();
                    if (!start) {
                        start();
                    }
                    break;
                 default:
                     break;
            }
        }
    };

    /**
     * Watcher: while position + 500 stays at or below the duration and left is false, it sleeps
     * 100ms and posts a progress message. Example: with duration 30000 it keeps going through
     * position 29500, exits at 29600 and posts the release message. If the position has already
     * reached the duration, it breaks out without releasing.
     */
    final void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean end = true;
                try {
                    do {
                        if (mediaPlay.getCurrentPosition() >= duration) {
                            end = false;
                            break;
                        }
                        if (!left) {
                            Thread.sleep(100L);
                            Message message = new Message();
                            message.what = 0;
                            mHandler.sendMessage(message);
                        }
                    } while (mediaPlay.getCurrentPosition() + 500 <= duration && !left);
                    if (end) {// near the end or left: release the player
                        left = false;
                        prepared = false;
                        Message message = new Message();
                        message.what = 1;
                        mHandler.sendMessage(message);
                        Log.i("release", "2222222222");

                        throw new InterruptedException();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        start = true;
    }

    /**
     * Builds log text with one line per track: its contents flags, type and language.
     */
    final String trackInfo() {
        MediaPlayer.TrackInfo[] trackInfo = mediaPlay.getTrackInfo();
        String s = "";
        for (MediaPlayer.TrackInfo trackInfo1 : trackInfo) {
            s += "content:" + trackInfo1.describeContents() + "\t type:" +
                    trackInfo1.getTrackType() + "\tlanguage: " + trackInfo1.getLanguage() + "\n";
        }

        return s;

    }
    
    /**
     * Focus changes only print a marker; playback is left as it is.
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                public void onAudioFocusChange(int focusChange) {
                    System.out.println("----");
                }
            };

    /**
     * con must be an Activity, since it is cast to route the volume keys to the music stream. The
     * root is hidden at the end and becomes visible only when onPrepared runs.
     */
    public View init(Context con, String path, String dur) {
        this.mRoot = LayoutInflater.from(con).inflate(R.layout.book_item_in_play_list, null,
                false);
        this.path = path;
        this.duration = PlayerUtils.duration2int(dur);
        context = con;
        seekBar = (SeekBar) mRoot.findViewById(R.id.inplay_play_head);
        ((Activity) context).setVolumeControlStream(
                AudioManager.STREAM_MUSIC);
        playBtn = (ImageButton) mRoot.findViewById(R.id.inplay_play);
        pauseBtn = (ImageButton) mRoot.findViewById(R.id.inplay_pause);
        audioManager = (AudioManager) con.getSystemService(Context.AUDIO_SERVICE);
        timePlayed = (TextView) mRoot.findViewById(R.id.inplay_start);
        timeRemain = (TextView) mRoot.findViewById(R.id.inplay_end);
        initMediaPlayer();
        seekListener();
        playListener();
        pauseListener();
        mRoot.setVisibility(View.INVISIBLE);
        Log.i("progress", "33333333333333333");
        return mRoot;
    }
}
