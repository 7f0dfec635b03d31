/*
 * Plays an MP3 stream through an AudioTrack. A background PlayTask picks a source, wraps it in a
 * byte-transforming stream, and decodeStream decodes frames with the JLayer decoder and writes the
 * PCM to the track. state, stopRequested and idle are shared between calls from the caller's
 * thread (play, pause, seekTo, startPlayback) and the decode thread. Progress, completion and
 * errors go out as Messages to the handler given to setHandler, or otherwise to a plain Handler
 * created at construction. A backward seek restarts decoding from the start, and any seek makes
 * the loop skip frames until their summed duration passes seekMs.
 */
package com.brisaria.church.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;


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

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.DecoderException;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

public final class StreamingAudioPlayer {
    private static String TAG = "player_tag";

    // 播放状态
    private static final int STATE_IDLE = -1;
    /**
     * Values kept in state. Only decodeStream's finally sets ENDED, and seekTo handles ENDED like
     * PREPARED by calling play.
     */
    private static final int STATE_PREPARED = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSED = 2;
    private static final int STATE_ENDED = 3;

    // 发给handler的消息类型
    private static final int PLAYBACK_COMPLETE = 3;
    /**
     * Message codes sent to handler: UPDATE_DURATION carries the position in arg1,
     * PLAYBACK_COMPLETE carries playedMs in arg1 and the summed frame time in arg2, and ERROR
     * carries the text in obj.
     */
    private static final int UPDATE_DURATION = 11;
    private static final int ERROR = 12;

    // 加密方式
    private static final int REVERSAL = 0;
    /**
     * cipherType values. Within each group of seven the shift amount is the position in the group,
     * 1 to 7, as getCipherShift computes; REVERSAL uses no shift.
     */
    private static final int BIT_MOVE_LEFT_ONE = 1;
    private static final int BIT_MOVE_LEFT_TWO = 2;
    private static final int BIT_MOVE_LEFT_THREE = 3;
    private static final int BIT_MOVE_LEFT_FOUR = 4;
    private static final int BIT_MOVE_LEFT_FIVE = 5;
    private static final int BIT_MOVE_LEFT_SIX = 6;
    private static final int BIT_MOVE_LEFT_SEVEN = 7;
    private static final int BIT_MOVE_RIGHT_ONE = 8;
    private static final int BIT_MOVE_RIGHT_TWO = 9;
    private static final int BIT_MOVE_RIGHT_THREE = 10;
    private static final int BIT_MOVE_RIGHT_FOUR = 11;
    private static final int BIT_MOVE_RIGHT_FIVE = 12;
    private static final int BIT_MOVE_RIGHT_SIX = 13;
    private static final int BIT_MOVE_RIGHT_SEVEN = 14;
    private static final int SIGNED_BIT_MOVE_LEFT_ONE = 15;
    private static final int SIGNED_BIT_MOVE_LEFT_TWO = 16;
    private static final int SIGNED_BIT_MOVE_LEFT_THREE = 17;
    private static final int SIGNED_BIT_MOVE_LEFT_FOUR = 18;
    private static final int SIGNED_BIT_MOVE_LEFT_FIVE = 19;
    private static final int SIGNED_BIT_MOVE_LEFT_SIX = 20;
    private static final int SIGNED_BIT_MOVE_LEFT_SEVEN = 21;

    private PlayTask playTask;
    private AudioTrack audioTrack;
    /**
     * volatile because the caller's thread writes it while the decode loop reads it on every pass.
     */
    private volatile int state;
    /**
     * True while no decodeStream is running; startPlayback only launches a new task when it is
     * true, otherwise it retries.
     */
    private volatile boolean idle;
    private String url; // 播放地址
    /**
     * Package-visible so CacheWriteInputStream can tell when the whole file has passed. It is also
     * the exact length a file must have to count as complete.
     */
    int fileSize;  // 文件总长度，bytes

    private int seekMs;   // 快进快退时的目标时间，毫秒
    private int durationMs; // 音频时长，毫秒
    /**
     * Time of the last frame written to the track. A seek below it forces a restart, because the
     * stream only moves forward.
     */
    private long playedMs = 0; // 已播放时长，毫秒
    private Handler handler = new Handler();
    /**
     * Ends the decode loop when set. startPlayback sets it first so that a running loop exits
     * before a new task clears it.
     */
    private volatile boolean stopRequested = false;

    private String cachePath; // 已下载的文件路径
    private String localPath; // 边播边存的缓存文件路径

    /**
     * Decided once in the constructor and not checked again if the storage state changes later.
     */
    boolean cacheEnabled;  // 是否启用缓存

    /**
     * Created lazily by getLocalFile. wrapCacheAndDecrypt reads the field directly and relies on
     * the constructor's cacheEnabled check having already called getLocalFile.
     */
    private File localFile;

    private int cipherType;


    public StreamingAudioPlayer(String url, int sampleRate, int cipherType, String localPath, int fileSize, int durationMs, String cachePath) {
        this.localPath = localPath;
        this.url = url;
        this.cipherType = cipherType;
        this.fileSize = fileSize;
        this.durationMs = durationMs;
        this.cachePath = cachePath;

        // The track is sized at twice the minimum buffer for 16-bit stereo at sampleRate. Decoded
        // frames are written as they are, so the stream must match that format.
        int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, // sample rate, hertz
                AudioFormat.CHANNEL_OUT_STEREO,     // channels
                AudioFormat.ENCODING_PCM_16BIT);        // audio format

        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,  // stream type
                sampleRate,                 // initial sample rate, hertz
                AudioFormat.CHANNEL_OUT_STEREO,     // channels
                AudioFormat.ENCODING_PCM_16BIT,        // audio format
                minBufferSize << 1,// buffer size, bytes
                AudioTrack.MODE_STREAM);            // mode

        state = STATE_PREPARED;
        idle = true;

        // Caching needs a localPath that does not contain the text null, mounted external storage,
        // and a path that is not a directory and whose parent directory exists. The first check
        // that reaches getLocalFile creates localFile here.
        cacheEnabled = localPath != null && !localPath.contains("null") && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && !getLocalFile().isDirectory() && getLocalFile().getParent() != null && getLocalFile().getParentFile().exists();
    }

    /**
     * True only when caching is on and either file is exactly fileSize bytes long, so a partial
     * file left by an interrupted stream fails the test.
     */
    public final boolean isCacheable() {
        return cacheEnabled && (isLocalFileComplete() || isCachePathComplete());
    }

    private boolean isLocalFileComplete() {
        return getLocalFile().exists() && getLocalFile().length() == fileSize;
    }

    private boolean isCachePathComplete() {
        // With fileSize 5000000, a download of 4999000 bytes at cachePath does not count, and
        // playback falls back to the next source.
        return cachePath != null && (new File(cachePath).exists() && new File(cachePath).length() == fileSize);
    }

    private File getLocalFile() {
        if (localFile == null) {
            localFile = new File(localPath);
        }
        return localFile;
    }

    /**
     * Uses the same shift for every byte, taken from cipherType once per stream.
     */
    public final InputStream wrapDecrypt(InputStream is) {
        int offset = getCipherShift();
        BufferedInputStream bis = new BufferedInputStream(is);
        return new DecryptInputStream(this, bis, offset);
    }

    public final InputStream wrapCacheAndDecrypt(InputStream is) {
        InputStream parsed;
        int offset = getCipherShift();
        BufferedInputStream bis = new BufferedInputStream(is);
        try {
            // Opens the cache file for overwrite. If it cannot be opened, the stream still plays,
            // only without saving.
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(localFile));
            parsed = new CacheWriteInputStream(this, bis, bos, offset);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "音频保存路径未找到" + e.getMessage());
            parsed = new FallbackDecryptInputStream(this, bis, offset);
        }
        return parsed;
    }

    protected final void decodeStream(InputStream inputStream) {
        if (inputStream == null) {
            return;
        }

        BufferedInputStream bis = new BufferedInputStream(inputStream);

        // Marks the player busy so startPlayback waits and retries instead of starting a second
        // decoder on the same track.
        idle = false;

        Header frameHeader;
        Decoder decoder = new Decoder();
        Bitstream bitstream = new Bitstream(bis);
        // Running sum of frame durations from the start of the stream, used both to skip frames
        // for a seek and to report the position.
        float playMsOfFrame = 0;
        try {
            while (!stopRequested) {
                // While paused the loop keeps checking without reading, so the stream keeps its
                // place until resume sets PLAYING.
                if (state != STATE_PLAYING) {
                    continue;
                }

                // A null header means end of stream: the loop ends, and the positions are reset so
                // that a later play starts from zero.
                if ((frameHeader = bitstream.readFrame()) == null) {
                    stopRequested = true;
                    playedMs = 0;
                    seekMs = 0;
                    Log.i(TAG, "=============decoding over===========");
                    bitstream.closeFrame();
                } else {
                    playMsOfFrame += frameHeader.ms_per_frame();
                    // Frames that end at or before seekMs are skipped without decoding. With 26 ms
                    // frames and seekMs 100, frames ending at 26, 52 and 78 are skipped, and the
                    // one ending at 104 is decoded.
                    if (playMsOfFrame <= seekMs) {
                        bitstream.closeFrame();
                        continue;
                    }

                    SampleBuffer sampleBuffer = (SampleBuffer) decoder.decodeFrame(frameHeader, bitstream);

                    short[] pcm = sampleBuffer.getBuffer();
                    // In stream mode write blocks until the track takes the samples, which paces
                    // decoding to playback speed.
                    audioTrack.write(pcm, 0, pcm.length);

                    playedMs = (int) playMsOfFrame;
                    Message message = Message.obtain();
                    message.what = UPDATE_DURATION;
                    message.arg1 = (int) playMsOfFrame;
                    handler.sendMessage(message);

                    bitstream.closeFrame();
                }
            }
            bitstream.close();
        } catch (BitstreamException ex) {
            stopRequested = true;
            playedMs = 0;
            try {
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.e(TAG, ex.getMessage());
            // 未播放到结尾附近时才报错
            if (Math.abs(playMsOfFrame - durationMs) > 1000) {
                handler.sendMessage(createErrorMessage(ex.getMessage()));
            }
        } catch (DecoderException ex) {
            stopRequested = true;
            playedMs = 0;
            try {
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.e(TAG, ex.getMessage());
            // 未播放到结尾附近时才报错
            if (Math.abs(playMsOfFrame - durationMs) > 1000) {
                handler.sendMessage(createErrorMessage(ex.getMessage()));
            }
        } finally {
            // Runs on every exit, whether normal, stopped or failed: it flushes queued samples,
            // marks ENDED and reports completion. It sets idle last, so a pending retry only
            // relaunches after this cleanup.
            audioTrack.flush();
            state = STATE_ENDED;
            Message temp = Message.obtain();
            temp.what = PLAYBACK_COMPLETE;
            temp.arg1 = (int) playedMs;
            temp.arg2 = (int) playMsOfFrame;
            handler.sendMessage(temp);
            idle = true;
        }
    }

    /**
     * Starts the track, then launches a decode task. From ENDED this decodes again from the start
     * of the source.
     */
    public final void play() {
        audioTrack.play();
        state = STATE_PLAYING;
        startPlayback();
    }

    /**
     * Only pauses the track and changes state; the decode loop keeps its stream position by
     * idling.
     */
    public final void pause() {
        audioTrack.pause();
        state = STATE_PAUSED;
    }

    public final void resume() {
        audioTrack.play();
        state = STATE_PLAYING;
    }

    /**
     * A forward seek while playing needs no restart, because the running loop skips frames until
     * it passes the new seekMs. A backward seek restarts from the start of the stream.
     */
    public final void seekTo(int ms) {
        this.seekMs = ms;

        switch (state) {
            case STATE_IDLE:
                // do nothing on IDLE
                break;
            case STATE_PREPARED:
                play();
                break;
            case STATE_PLAYING:
                if (this.seekMs < playedMs) {
                    startPlayback();
                }
                break;
            // Resumes first so the loop runs again, then handles the seek as in the playing case.
            case STATE_PAUSED:
                resume();
                if (this.seekMs < playedMs) {
                    startPlayback();
                }
                break;
            case STATE_ENDED:
                play();
                break;
        }
    }

    public final int getState() {
        return state;
    }

    public final void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Ends the running decode loop; its task then reports PLAYBACK_COMPLETE with the position.
     */
    public final void stopDecode() {
        stopRequested = true;
    }

    /**
     * Ends the decode loop and frees the audio track; the player is not used again.
     */
    public final void release() {
        stopRequested = true;
        audioTrack.release();
    }

    protected final void startPlayback() {
        // Set before the idle check so that a running loop exits. Its finally then sets idle,
        // which the retry path is waiting for.
        stopRequested = true;
        if (idle) {
            // The new loop only reads frames in PLAYING, so this is set before the task starts.
            state = STATE_PLAYING;
            stopRequested = false;
            if (playTask != null) {
                playTask.cancel(true);
                playTask = null;
            }
            playTask = new PlayTask();
            playTask.execute();
        } else {
            // Polls every 100 ms through RetryPlayTask until the old decode loop has finished.
            handler.postDelayed(new RetryPlayTask(this), 100);
        }
    }

    /**
     * Returns the body stream for a 2xx response, and otherwise null after sending ERROR.
     * PlayerUtils.addRandSuffix is applied to the URL before connecting.
     */
    private InputStream openUrlStream(String url) {
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            conn = (HttpURLConnection) new URL(PlayerUtils.addRandSuffix(url)).openConnection();
            conn.setRequestMethod("GET");
            conn.connect();
            // Integer division maps every status from 200 to 299 to 2.
            if ((conn.getResponseCode() / 100) == 2) {
                is = conn.getInputStream();
            } else {
                handler.sendMessage(createErrorMessage("音频下载失败"));
                conn.disconnect();
            }
        } catch (IOException e) {
            if (conn != null) {
                conn.disconnect();
            }
            handler.sendMessage(createErrorMessage(e.getMessage()));
            Log.e(TAG, "下载异常：" + e.getMessage());
        }
        return is;
    }

    private static Message createErrorMessage(String error) {
        Message temp = new Message();
        temp.what = ERROR;
        temp.obj = error;
        return temp;
    }

    /**
     * Maps each cipherType to its position in its group. For example, BIT_MOVE_RIGHT_THREE (10)
     * gives 10 - 8 + 1 = 3. REVERSAL and unknown types give 0.
     */
    private int getCipherShift() {
        int offset = 0;
        switch (cipherType) {
            case BIT_MOVE_LEFT_ONE:
            case BIT_MOVE_LEFT_TWO:
            case BIT_MOVE_LEFT_THREE:
            case BIT_MOVE_LEFT_FOUR:
            case BIT_MOVE_LEFT_FIVE:
            case BIT_MOVE_LEFT_SIX:
            case BIT_MOVE_LEFT_SEVEN:
                offset = cipherType - BIT_MOVE_LEFT_ONE + 1;
                break;
            case BIT_MOVE_RIGHT_ONE:
            case BIT_MOVE_RIGHT_TWO:
            case BIT_MOVE_RIGHT_THREE:
            case BIT_MOVE_RIGHT_FOUR:
            case BIT_MOVE_RIGHT_FIVE:
            case BIT_MOVE_RIGHT_SIX:
            case BIT_MOVE_RIGHT_SEVEN:
                offset = cipherType - BIT_MOVE_RIGHT_ONE + 1;
                break;
            case SIGNED_BIT_MOVE_LEFT_ONE:
            case SIGNED_BIT_MOVE_LEFT_TWO:
            case SIGNED_BIT_MOVE_LEFT_THREE:
            case SIGNED_BIT_MOVE_LEFT_FOUR:
            case SIGNED_BIT_MOVE_LEFT_FIVE:
            case SIGNED_BIT_MOVE_LEFT_SIX:
            case SIGNED_BIT_MOVE_LEFT_SEVEN:
                offset = cipherType - SIGNED_BIT_MOVE_LEFT_ONE + 1;
                break;
        }

        return offset;
    }

    /**
     * Returns a value from 0 to 255 for an input byte from 0 to 255; cipher types outside the
     * listed cases return the byte unchanged.
     */
    protected final int transform(int bridge, int offset) {
        switch (cipherType) {
            case REVERSAL:
                // Flips all eight bits, for example 0x0F becomes 0xF0.
                bridge = (~bridge) & 255;
                break;
            case BIT_MOVE_LEFT_ONE:
            case BIT_MOVE_LEFT_TWO:
            case BIT_MOVE_LEFT_THREE:
            case BIT_MOVE_LEFT_FOUR:
            case BIT_MOVE_LEFT_FIVE:
            case BIT_MOVE_LEFT_SIX:
            case BIT_MOVE_LEFT_SEVEN:
                // Rotates left within eight bits: with offset 1, 0x81 gives (258 | 1) & 255 = 3.
                bridge = ((bridge << offset) | (bridge >> (8 - offset))) & 255;
                break;
            case BIT_MOVE_RIGHT_ONE:
            case BIT_MOVE_RIGHT_TWO:
            case BIT_MOVE_RIGHT_THREE:
            case BIT_MOVE_RIGHT_FOUR:
            case BIT_MOVE_RIGHT_FIVE:
            case BIT_MOVE_RIGHT_SIX:
            case BIT_MOVE_RIGHT_SEVEN:
                // With offset 3 the mask is 255 << 5, so 0x0F becomes 0xEF.
                bridge = (bridge ^ (255 << (8 - offset))) & 255;  // 高位offset个比特取反
                break;
            case SIGNED_BIT_MOVE_LEFT_ONE:
            case SIGNED_BIT_MOVE_LEFT_TWO:
            case SIGNED_BIT_MOVE_LEFT_THREE:
            case SIGNED_BIT_MOVE_LEFT_FOUR:
            case SIGNED_BIT_MOVE_LEFT_FIVE:
            case SIGNED_BIT_MOVE_LEFT_SIX:
            case SIGNED_BIT_MOVE_LEFT_SEVEN:
                // With offset 3 the mask is 255 >>> 5 = 7, so 0xF0 becomes 0xF7.
                bridge = (bridge ^ (255 >>> (8 - offset))) & 255; // 低位offset个比特取反
                break;
            default:
                break;
        }
        return bridge;
    }

    /**
     * Runs source selection and decoding off the caller's thread, and runs one decodeStream per
     * execution.
     */
    final class PlayTask extends AsyncTask<Object, Void, Void> {
        private StreamingAudioPlayer player;

        PlayTask() {
            player = StreamingAudioPlayer.this;
        }

        @Override
        protected final Void doInBackground(Object... params) {
            if (cacheEnabled) {

                // A finished download at cachePath takes precedence over the local cache file.
                if (isCachePathComplete()) {
                    // 已下载完成的文件
                    Log.i(TAG, "play downloaded file");
                    try {
                        FileInputStream fis = new FileInputStream(cachePath);
                        decodeStream(wrapDecrypt(fis));
                    } catch (FileNotFoundException e) {
                        handler.sendMessage(createErrorMessage(e.getMessage()));
                    }
                } else if (isLocalFileComplete()) {
                    // 特定文件缓存存在
                    Log.i(TAG, "play cached file");
                    try {
                        FileInputStream fis = new FileInputStream(localPath);
                        decodeStream(wrapDecrypt(fis));
                    } catch (FileNotFoundException e) {
                        handler.sendMessage(createErrorMessage(e.getMessage()));
                    }
                } else {
                    // With caching on, the network bytes are written raw to localFile as they are
                    // decoded, so the next play can use the complete cache.
                    Log.i(TAG, "play network stream and save");
                    InputStream inputStream = openUrlStream(url);
                    if (inputStream != null) {
                        decodeStream(wrapCacheAndDecrypt(inputStream));
                    }
                }
            } else {
                // Without caching, every play reads the network stream again.
                Log.i(TAG, "play network stream");
                InputStream is = openUrlStream(url);
                if (is != null) {
                    decodeStream(wrapDecrypt(is));
                }
            }
            return null;
        }
    }
}
