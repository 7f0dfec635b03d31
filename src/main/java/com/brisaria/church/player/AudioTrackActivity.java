/*
 * Plays an MP3 through a streaming AudioTrack. The bytes come from the network, with each raw byte
 * copied to a local cache file, or from that cache file once it reaches the expected size. Each
 * byte passes through decryptByte before the javazoom decoder turns frames into PCM that is
 * written to the track. LoadingAudioTask and PlayingAudioTask run the stream setup and the decode
 * loop off the main thread. The main thread handles the buttons, a seek bar with range steps and a
 * 100 ms timer that reads currentPosition. The two threads coordinate through the volatile
 * decodeDone and interrupted flags: a backward seek ends the loop and restarts from the beginning,
 * skipping frames up to the seek target.
 */
package com.brisaria.church.player;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brisaria.church.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.DecoderException;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

public class AudioTrackActivity extends Activity {

    /**
     * Decoded PCM is written without resampling, so only 44.1 kHz stereo sources play at the right
     * speed.
     */
    private static final int SAMPLE_RATE = 44100;
    InputStream audioStream;
    AudioTrack audioTrack;
    private LoadingAudioTask loadingAudioTask;
    private File localFile;
    private ImageButton playBtn;
    private ImageButton pauseBtn;
    private SeekBar seekBar;
    TextView playedTimeTxt;
    TextView remainTimeTxt;
    /**
     * Maximum of the seek bar; progress values from 0 to range are converted to and from
     * milliseconds by PlayerUtils.
     */
    static int range = 1000;
    /**
     * Track length in milliseconds, used for the remaining time and to detect completion.
     */
    int totalMillis = 52510;
    /**
     * Byte length at which the cached file counts as complete and is played locally.
     */
    private int mp3FileSize = 2100528;
    long currentPosition = 0;
    Handler handler = new Handler();
    /**
     * Written by both threads: set by onDestroy on the main thread and by the decode loop at end
     * of stream.
     */
    private volatile boolean decodeDone = false;
    private String path = "http://audio.example/app/audio/data.json?relPath=/718_1401871422443.mp3";
    int currentProgress = 0;
    /**
     * Set by a backward seek on the main thread and cleared by the decode thread after it restarts
     * playback.
     */
    volatile boolean interrupted = false;
    /**
     * Once true, a restart after a seek reads the local file instead of downloading again.
     */
    private boolean savedComplete = false;
    private String filename = "example.mp3";
    private boolean playComplete = false;
    /**
     * -1 means no seek target, so frames are decoded from time 0.
     */
    int seekPosition = -1;

    private PlayingAudioTask playingAudioTask;

    /**
     * Maps mediaType to a shift of 1 to 7: values 1 to 7, 8 to 14 and 15 to 21 each give 1 to 7
     * (for example, 10 gives 3); any other value gives 0.
     */
    private int calcBitCount() {
        int count = 0;
        switch (mediaType) {
            case 0:
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                count = mediaType - 1 + 1;
                break;
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                count = mediaType - 8 + 1;
                break;
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
                count = mediaType - 15 + 1;
                break;
            case 22:
                break;
        }
        return count;
    }

    /**
     * Loops until the stream ends, onDestroy sets decodeDone or a seek sets interrupted. While the
     * track is not playing, it reads nothing and keeps polling the flags, so a paused track
     * resumes at the same frame.
     */
    final void decode(InputStream audioStream) {
        float time = 0;

        Decoder decoder = new Decoder();
        Bitstream bitstream = new Bitstream(audioStream);

        boolean inte = false;
        try {
            while (true) {
                if (decodeDone) {
                    break;
                } else if (interrupted) {
                    inte = true;
                    bitstream.closeFrame();
                    break;
                } else {
                    if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                        // A null header means end of stream; decodeDone is set and the next pass
                        // leaves the loop.
                        Header h = bitstream.readFrame();
                        if (h == null) {
                            decodeDone = true;
                            bitstream.closeFrame();
                            continue;
                        }
                        // Elapsed time adds up per frame, for example 1152 samples / 44100 Hz ≈
                        // 26.12 ms for each MPEG-1 Layer III frame.
                        time += h.ms_per_frame();

                        // skip frames before the seek target
                        if (time > (seekPosition != -1 ? PlayerUtils.progressToTimer(seekPosition, totalMillis, range) : 0)) {
                            SampleBuffer output = (SampleBuffer) decoder.decodeFrame(h, bitstream);
                            short[] pcm = output.getBuffer();
                            audioTrack.write(pcm, 0, pcm.length);
                            // Read by updateSeekBar on the main thread.
                            currentPosition = (long) time;
                            if (time >= totalMillis) {
                                // Marks playback finished; the loop keeps decoding until the
                                // stream ends.
                                onComplete();
                            }
                        }
                        bitstream.closeFrame();
                    }
                }
            }
            // The wrapping stream's close releases only the saved copy, so closing
            // this.audioStream is what releases the file or connection.
            audioStream.close();
            this.audioStream.close();

            // Cleared so the next decode run, started by a restart or the play button, does not
            // stop at once.
            decodeDone = false;
            if (inte) {
                interrupted = false;
                // Restart on the main thread and show the playing state.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        toggleBtn(true);
                        // Removing the timer before posting it again keeps a single updateTimeTask
                        // scheduled.
                        stopTimer();
                        startTimer();
                        if (savedComplete) {
                            playLocalStream(getLocalFile());
                        } else {
                            playNetworkStream();
                        }
                    }
                });
            }

        } catch (BitstreamException e) {
            e.printStackTrace();
        } catch (DecoderException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    int mediaType = -1;

    /**
     * Works on one byte from 0 to 255. With the initial mediaType of -1, or 22, no case changes
     * it, so bytes pass through unchanged.
     */
    final int decryptByte(int i, int bitCount) {
        switch (mediaType) {
            case 0:
                // Inverts every bit, for example 0x0F becomes 0xF0.
                i = (~i) & 0xFF;
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                // Rotates left by bitCount, for example 129 (10000001) with 3 gives 1032 | 4 =
                // 1036, which is 12 (00001100) after masking.
                i = ((i << bitCount) | ((i >> (8 - bitCount)))) & 0xFF;
                break;
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                // Flips the top bitCount bits; with 3 the mask is 0xE0, so 0x0F becomes 0xEF.
                i = ((255 << (8 - bitCount)) ^ i) & 0xFF;
                break;
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
                // Flips the low bitCount bits; with 3 the mask is 0x07, so 0x0F becomes 0x08.
                i = ((255 >>> (8 - bitCount)) ^ i) & 0xFF;
                break;
            case 22:
                break;
        }
        return i;
    }

    /**
     * Only the single-byte read is overridden; InputStream's bulk reads call it for each byte, so
     * Bitstream sees transformed data. close keeps the default no-op, and decode closes the file
     * itself.
     */
    final InputStream decryptLocalFile(final InputStream stream) {
        final int bitCount = calcBitCount();
        return new InputStream() {
            @Override
            public int read() throws IOException {
                int i = stream.read();
                if (i == -1) return -1;
                return decryptByte(i, bitCount);
            }
        };
    }

    // decrypts the network stream while saving the raw bytes to the local file
    final InputStream decryptNetworkStream(final InputStream stream) {
        try {
            final File localFile = getLocalFile();
            // Opening the output truncates any earlier partial cache, so each network play
            // rewrites the file from the start.
            final FileOutputStream fos = new FileOutputStream(localFile);
            final int bitCount = calcBitCount();
            return new InputStream() {
                @Override
                public int read() throws IOException {
                    int i = stream.read();
                    if (i == -1) return -1;
                    // The raw byte is saved before it is transformed, so replaying the cache
                    // through decryptLocalFile applies the same transform once.
                    fos.write(i);
                    return decryptByte(i, bitCount);
                }

                @Override
                public void close() throws IOException {
                    fos.close();
                }
            };
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null on a malformed URL or any I/O failure; getInputStream also throws for HTTP
     * error statuses, which ends up as null here.
     */
    final InputStream downloadAudio(String path) {
        try {
            URL url = new URL(path);

            HttpURLConnection upc = (HttpURLConnection) url.openConnection();
            upc.setRequestMethod("GET");
            upc.connect();
            upc.getResponseCode();

            return upc.getInputStream();
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return null;
    }

    /**
     * Creates the path once, in an audio folder under the external cache directory, and reuses it
     * for every later call.
     */
    private File getLocalFile() {
        if (localFile == null) {
            File audioDir = new File(getExternalCacheDir(), "audio");
            if (!audioDir.exists()) audioDir.mkdirs();
            localFile = new File(audioDir.getAbsolutePath(), filename);
        }
        return localFile;
    }

    /**
     * The decode thread keeps polling while paused, so resuming continues the same run.
     */
    final void onPauseBtnClick() {
        audioTrack.pause();
        stopTimer();
        toggleBtn(false);
    }

    final void onPlayBtnClick() {
        toggleBtn(true);
        startTimer();
        // A paused track resumes the existing decode run; otherwise a new run starts, from the
        // network while the cache is shorter than mp3FileSize and from the file once it is
        // complete.
        if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
            audioTrack.play();
        } else {
            decodeDone = false;
            playComplete = false;
            File localFile = getLocalFile();
            if (localFile.length() < mp3FileSize) {
                playNetworkStream();
            } else {
                savedComplete = true;
                playLocalStream(localFile);
            }
        }
    }

    private void playLocalStream(File localFile) {
        // The track is set to playing before the task starts, because the decode loop reads frames
        // only in that state.
        audioTrack.play();
        if (playingAudioTask != null) playingAudioTask.cancel(true);
        playingAudioTask = new PlayingAudioTask(this);
        playingAudioTask.execute(localFile);
    }

    private void playNetworkStream() {
        audioTrack.play();
        if (loadingAudioTask != null) {
            loadingAudioTask.cancel(true);
        }
        loadingAudioTask = new LoadingAudioTask(this);
        loadingAudioTask.execute(path);
    }

    private void startTimer() {
        // The first tick comes after 100 ms; updateTimeTask then reposts itself every 100 ms until
        // stopTimer removes it.
        handler.postDelayed(updateTimeTask, 100);
    }

    private void stopTimer() {
        handler.removeCallbacks(updateTimeTask);
    }

    private void toggleBtn(boolean showPlay) {
        playBtn.setVisibility(showPlay ? View.GONE : View.VISIBLE);
        pauseBtn.setVisibility(showPlay ? View.VISIBLE : View.GONE);
    }

    private Runnable updateTimeTask = new Runnable() {

        @Override
        public void run() {
            updateSeekBar();
            handler.postDelayed(this, 100);
        }
    };

    final void updateSeekBar() {
        // Displaying elapsed time
        playedTimeTxt.setText(PlayerUtils
                .milliSecondsToTimer(currentPosition));
        // Displaying remaining time
        remainTimeTxt.setText("-" + PlayerUtils.milliSecondsToTimer(totalMillis - currentPosition));

        // Updating progress bar
        int progress = (PlayerUtils.getProgressPercentage(currentPosition, totalMillis, range));
        seekBar.setProgress(progress);
        // onComplete runs on the decode thread, so the buttons and timer are switched here on the
        // main thread.
        if (playComplete) {
            toggleBtn(false);
            stopTimer();
        }
    }

    public void onComplete() {
        // The whole stream has now passed through the saving wrapper, so later restarts can use
        // the local file.
        savedComplete = true;
        currentPosition = 0;
        seekPosition = -1;
        playComplete = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_player);

        playBtn = (ImageButton) findViewById(R.id.btnPlay);
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlayBtnClick();
            }
        });
        pauseBtn = (ImageButton) findViewById(R.id.btnPause);
        pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPauseBtnClick();
            }
        });

        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setMax(range);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar1) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar1) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar1, int progress,
                                          boolean fromUser) {

                // Only user drags seek; calls from updateSeekBar's setProgress just update
                // currentProgress.
                if (fromUser) {
                    seekPosition = progress;
                    currentPosition = PlayerUtils.progressToTimer(progress, totalMillis, range);
                    // Backward moves need a fresh stream, so the running loop is interrupted;
                    // forward moves are handled by frame skipping in the current run, or they
                    // start playback if it has stopped.
                    if (progress < currentProgress) {
                        interrupted = true;
                    } else {
                        if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                            onPlayBtnClick();
                        }
                    }
                }
                // Holds the last position from either the timer or the user, so a drag is compared
                // with the latest displayed progress.
                currentProgress = progress;

            }
        });

        playedTimeTxt = (TextView) findViewById(R.id.tvPassedTime);
        remainTimeTxt = (TextView) findViewById(R.id.tvRemainedTime);
        // Shows the zero elapsed time and the full remaining time before anything plays.
        updateSeekBar();

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (audioTrack != null) {
            if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                onPauseBtnClick();
            }
            // The track is released here and rebuilt in onResume; the new track is not in the
            // paused state, so the next play starts a new decode run.
            audioTrack.release();
        }
    }

    @Override
    protected void onDestroy() {
        // Ends the decode loop, which otherwise keeps running after the track is released.
        decodeDone = true;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Minimum buffer size for the fixed format; MODE_STREAM means the decode loop pushes PCM
        // with write as it decodes.
        int bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize,
                AudioTrack.MODE_STREAM);
    }
}
