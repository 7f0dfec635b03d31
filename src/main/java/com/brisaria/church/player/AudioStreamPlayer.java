/*
 * Plays one remote audio file in two modes, each decoding MPEG audio frames with the javazoom
 * Bitstream and Decoder into its own AudioTrack. play() feeds recordTrack from a complete local or
 * cached copy while AudioRecorder records; when no complete copy exists, it first downloads one to
 * cachePath and then calls play() again. startPlayback() feeds playTrack either from a complete
 * copy or straight from HTTP, skipping frames up to seekMs. Every byte read passes through
 * wrapWithCipher and encode. The decode loops stop on the volatile flags finished, decodeFinished
 * and endOfStream and report progress and errors to the handler, so setHandler must be called
 * before any method that sends messages.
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
 * 录音
 * 播放
 */
public final class AudioStreamPlayer  {

    private static String TAG="RECORDER";
    private AudioRecorder recordWriter;
    private String recordPath;
    private AudioTrack recordTrack;
    private String cachePath;
    /**
     * Returned by getRecordState: 0 initially and after deleteRecord(), 1 from play() and
     * resume(), 2 from pause(), and 3 or 14 when LocalPlayTask ends; every value except 0 is also
     * sent to the handler as the message code.
     */
    private int playState;
    private File recordFile;
    /**
     * Set by stop(), by a successful deleteRecord() and by LocalPlayTask on end or error; play()
     * clears it before starting a new LocalPlayTask.
     */
    private volatile boolean finished;
    private Handler handler;
    private NetworkDownloadTask downloadTask;
    private LocalPlayTask localPlayTask;
    private String url;
    private int cipherMode;
    private AudioTrack playTrack;
    boolean downloading=false;
    /**
     * Raised by the input stream wrappers when their source is exhausted or fails, which ends
     * whichever decode loop is reading; wrapWithCipher clears it for each new stream.
     */
    volatile boolean endOfStream=false;
    /**
     * Expected length in ms; a decode exception within 1000 ms of it is treated as a normal end.
     */
    private int durationMs;
    /**
     * Expected byte length: a file counts as cached only when its length equals this exactly, and
     * CacheWritingInputStream uses it to find the end of the download.
     */
    int fileSize;
    /**
     * Computed once in the constructor, so later storage changes are not seen by play() or
     * wrapWithCipher.
     */
    private boolean cacheEnabled = true;
    /**
     * Running ms of the last frame written to playTrack; reset to 0 at end of stream or on a
     * decode exception, and sent with message 23.
     */
    private int position;
    private PlayStreamTask streamTask;
    /**
     * Stop request for PlayStreamTask, set by stop(), by the loop itself at end or on error, and
     * by startDecodeTask to end a running decode before starting another.
     */
    private volatile boolean decodeFinished = false;
    /**
     * Frames whose running time is at or below this many ms are read but not decoded or played.
     */
    private int seekMs = 0;
    /**
     * False while a PlayStreamTask loop holds its bitstream; startDecodeTask starts a new task
     * only when this is true.
     */
    private boolean decodeIdle =true;
    /**
     * Returned by getPlaybackState: 21 after startPlayback or resumePlayback, 22 after
     * pausePlayback, 23 once a PlayStreamTask finishes.
     */
    private int decodeState;
    private String localPath;

    public AudioStreamPlayer(String recordPath, String cachePath, String url, int cipherMode,
                             int durationMs, int fileSize, int sampleRate, String localPlayPath) {
        this.recordPath = recordPath;
        this.cachePath = cachePath;
        this.url = url;
        this.cipherMode = cipherMode;
        this.durationMs = durationMs;
        this.fileSize = fileSize;
        this.localPath = localPlayPath;
        // Minimum buffer for 16-bit stereo PCM at sampleRate; playTrack is given twice this size.
        final int recordBufSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        final int playBufSize = recordBufSize;
        recordTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, recordBufSize, AudioTrack.MODE_STREAM);
        new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, playBufSize, AudioTrack.MODE_STREAM);
        playTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, playBufSize * 2, AudioTrack.MODE_STREAM);
        recordWriter = new AudioRecorder(recordPath, sampleRate);
        this.playState = 0;
        cacheEnabled = isSdCardMounted() && this.cachePath != null && this.cachePath.length() > 0;

    }

    /**
     * True when either the cache file or the downloaded local file has exactly fileSize bytes; a
     * partial file of any other length counts as not cached.
     */
    public final boolean isCached() {
        return fileMatches(cachePath, fileSize) || fileMatches(localPath, fileSize);
    }

    /**
     * A null path gives false; otherwise the file must exist with the exact expected length, so
     * fileSize 5000 and a 4999-byte file give false.
     */
    private static boolean fileMatches(String path, int fileSize) {
        if (path == null) return false;
        final File file = new File(path);
        return file.exists() && file.length() == fileSize;
    }

    private static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Needs cacheEnabled and a non-empty recordPath; otherwise it sends 16 when storage is not
     * mounted, or else an error message naming both paths.
     */
    public final void play() {
        if (cacheEnabled && recordPath != null && recordPath.length() > 0) {
            if (isCached()) {
                // The track is started before the task, because LocalPlayTask only reads frames
                // while recordTrack is playing.
                playState = 1;
                AudioTrack t = recordTrack;
                t.play();

                // Cleared before the new task starts, since an earlier end, stop() or
                // deleteRecord() leaves it true and would end the new loop at once.
                finished = false;

                if (localPlayTask != null) {
                    localPlayTask.cancel(true);
                }
                localPlayTask = new LocalPlayTask();
                localPlayTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // Recording starts alongside playback, and message 1 reports the new state.
                recordWriter.start2();
                handler.sendEmptyMessage(1);
            } else {
                // No complete copy exists: a fresh NetworkDownloadTask downloads to cachePath and
                // calls play() again when done, while message 4 is sent now.
                if (downloadTask != null) {
                    downloadTask.cancel(true);
                }
                downloadTask = new NetworkDownloadTask();
                downloadTask.execute();
                handler.sendEmptyMessage(4);
            }

        }else if(!isSdCardMounted()){
            handler.sendEmptyMessage(16);
        } else{
            handler.sendMessage(createErrorMessage("传入路径错误:sound="+cachePath+";record="+recordPath));
        }

    }

    /**
     * Resets endOfStream and picks a wrapper by cache state. When isCached() is true, it uses
     * CachedFileInputStream; with caching on but no complete copy, it uses
     * CacheWritingInputStream, which also writes to cachePath; with caching off, it uses
     * PassThroughInputStream. Each wrapper returns encode(byte, n). Returns null for null input,
     * or when cachePath cannot be opened, in which case an error message is also sent.
     */
    public final InputStream wrapWithCipher(InputStream inputStream) {
        endOfStream = false;
        // bit count used by encode() for modes 1-21
        int n = 0;
        // Each group of seven modes maps to 1..7, so cipherMode 10 gives n = 3, while cipherMode 0
        // or any value outside 1..21 leaves n = 0.
        switch (cipherMode) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                n = cipherMode - 1 + 1;
                break;
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                n = cipherMode - 8 + 1;
                break;
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
                n = cipherMode - 15 + 1;
                break;
            default:
                break;
        }
        InputStream is = null;
        if (inputStream != null) {
            BufferedInputStream in = new BufferedInputStream(inputStream);
            if (isCached()) {
                is = new CachedFileInputStream(this, in, n);
            } else if (cacheEnabled) {
                try {
                    BufferedOutputStream cacheOs = new BufferedOutputStream(new FileOutputStream(cachePath));
                    is = new CacheWritingInputStream(this, in, cacheOs, n);
                } catch (FileNotFoundException e) {
                    Log.e(TAG, e.getMessage());
                    handler.sendMessage(createErrorMessage(e.getMessage()));
                }
            } else {
                is = new PassThroughInputStream(this, in, n);
            }
        }
        return is;
    }

    /**
     * Transforms one byte (0..255) by cipherMode, using the n computed in wrapWithCipher; a
     * cipherMode outside 0..21 returns the byte unchanged. Mode 0 inverts all bits, so 0x0F
     * becomes 0xF0.
     */
    protected final int encode(int byt, int n) {
        switch (cipherMode) {
            case 0:
                byt = 0xFF & (~byt);
                break;
            // With n = 3, 0x81 rotates to 0x0C: 0x81 << 3 is 0x408, 0x81 >> 5 is 0x04, and their
            // OR masked to 8 bits is 0x0C.
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                // rotate left by n bits
                byt = 0xFF & (byt << n | byt >> 8 - n);
                break;
            // 0xFF << 8 - n, once masked to 8 bits, sets the top n bits, so with n = 3 the byte is
            // XORed with 0xE0 and 0x81 becomes 0x61.
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                // XOR with 0xFF shifted left by 8 - n
                byt = 0xFF & (byt ^ 0xFF << 8 - n);
                break;
            // 0xFF >>> 8 - n sets the low n bits, so with n = 3 the byte is XORed with 0x07 and
            // 0x81 becomes 0x86.
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
                // XOR with 0xFF shifted right by 8 - n
                byt = 0xFF & (byt ^ (0xFF >>> 8 - n));
                break;
        }
        return byt;
    }

    /**
     * Pausing recordTrack makes LocalPlayTask wait without reading; the recorder stops and message
     * 2 is sent.
     */
    public final void pause() {
        AudioTrack t = recordTrack;
        t.pause();

        recordWriter.stop();

        playState = 2;
        handler.sendEmptyMessage(2);
    }

    /**
     * Restarts recordTrack and the recorder, so LocalPlayTask continues from the frame where it
     * waited.
     */
    public final void resume() {
        AudioTrack t = recordTrack;
        t.play();

        recordWriter.start2();

        playState = 1;
        handler.sendEmptyMessage(1);
    }

    /**
     * Deletes the file at recordPath. On success it also sets finished, which ends a running
     * LocalPlayTask at its next check, and resets playState to 0. A missing file changes nothing,
     * and a failed delete only logs.
     */
    public final void deleteRecord() {
        if (recordFile == null) {
            recordFile = new File(recordPath);
        }
        File f = recordFile;
        if (f.exists()) {
            final boolean deleteOK = f.delete();
            if (deleteOK) {
                recordFile = null;
                if (!finished) finished = true;
                playState = 0;
            } else {
                Log.e(TAG, "清除录音文件失败");
            }
        }
    }

    /**
     * playTrack must be playing before the task starts, since PlayStreamTask reads frames only
     * while it plays.
     */
    public final void startPlayback() {

        decodeState = 21;
        playTrack.play();
        startDecodeTask();

    }

    /**
     * With playTrack paused, the decode loop waits without reading until resumePlayback().
     */
    public final void pausePlayback() {
        playTrack.pause();
        decodeState = 22;
    }

    public final void resumePlayback() {
        playTrack.play();
        decodeState = 21;
    }

    /**
     * Clears seekMs, so the next decode plays from the first frame.
     */
    public final void resetSeek(int ms) {
        this.seekMs = 0;
    }

    /**
     * Returns the body of a 2xx GET on the URL after PlayerUtils.addRandSuffix; any other status,
     * or an IOException, sends an error message and returns null.
     */
    private InputStream openRemoteStream(String url) {
        InputStream is = null;
        try {
            final HttpURLConnection conn = (HttpURLConnection) new URL(PlayerUtils.addRandSuffix(url)).openConnection();
            conn.setRequestMethod("GET");
            conn.connect();
            int code = conn.getResponseCode();
            if (200 <= code && code < 300) {
                is = conn.getInputStream();
            } else {
                handler.sendMessage(createErrorMessage("音频下载失败"));
            }

        } catch (IOException e) {
            handler.sendMessage(createErrorMessage(e.getMessage()));
        }
        return is;
    }




    final class LocalPlayTask extends AsyncTask {

        @Override
        protected final Object doInBackground(Object... params) {
            return playLocalFile();
        }

        /**
         * Prefers localPath when it holds exactly fileSize bytes, else cachePath. While
         * recordTrack is paused, the loop waits without reading. Each frame adds ms_per_frame to
         * ms, is decoded to PCM and written, and its running ms goes out as message 8 in arg1. A
         * null header marks the end of the stream.
         */
        private Void playLocalFile() {
            try {
                final String finalPath;
                final boolean downloadFinished = AudioStreamPlayer.fileMatches(localPath, fileSize);
                if (downloadFinished) {
                    finalPath = localPath;
                } else {
                    finalPath = cachePath;
                }
                final FileInputStream fis = new FileInputStream(finalPath);
                final InputStream dis = AudioStreamPlayer.this.wrapWithCipher(fis);
                BufferedInputStream in = new BufferedInputStream(dis);
                final Decoder decoder = new Decoder();
                Bitstream bitstream = new Bitstream(in);
                float ms = 0;
                boolean error = false;
                try {
                    while (!finished&&!endOfStream) {
                        if (recordTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) continue;
                        final Header frameHeader = bitstream.readFrame();
                        if (frameHeader != null) {
                            ms += frameHeader.ms_per_frame();
                            final SampleBuffer output = (SampleBuffer) decoder.decodeFrame(frameHeader, bitstream);
                            final short[] pcm = output.getBuffer();

                            // In stream mode, AudioTrack.write blocks until the samples are
                            // queued, which paces decoding to playback speed.
                            recordTrack.write(pcm, 0, pcm.length);

                            Message msg = Message.obtain();
                            msg.what = 8;
                            msg.arg1 = (int) ms;
                            handler.sendMessage(msg);
                        } else {
                            finished = true;
                            error = true;
                        }
                        bitstream.closeFrame();
                    }
                } catch (BitstreamException|DecoderException ex ) {
                    Log.e(TAG, ex.getMessage());
                    finished = true;

                    // Example: with durationMs 180000, an exception at ms 179400 is within 1000
                    // ms, so no error message is sent; at ms 90000 the error goes to the handler.
                    error = Math.abs(ms - durationMs) <= 1000;
                    if (!error) {
                        handler.sendMessage(createErrorMessage(ex.getMessage()));
                    }
                } finally {
                    // Runs on every exit from the loop: the recorder stops, playState becomes 3 or
                    // 14 and is sent, and leftover audio in recordTrack is flushed.
                    recordWriter.stop();
                    error = error || Math.abs(ms - durationMs) <= 1000;
                    // 14 when the stream ended or the expected duration was reached, 3 otherwise
                    playState = !error ? 3 : 14;
                    handler.sendEmptyMessage(playState);
                    AudioTrack t = recordTrack;
                    t.flush();

                    // Don't forget to close the bitstream
                    try {
                        bitstream.close();
                    } catch (BitstreamException ex) {
                        Log.e(TAG, "close bitstream error:" + ex.getMessage());
                    }
                }

            } catch (FileNotFoundException e) {
                // The chosen file could not be opened, so only an error message is sent and
                // playState is left as it was.
                Log.e(TAG, "伴奏本地路径未找到" + e.getMessage());
                handler.sendMessage(createErrorMessage(e.getMessage()));
            }
            return null;
        }
    }

    /**
     * Downloads the whole file to cachePath in 10 KB chunks, then sends 15 and calls play() again.
     */
    final class NetworkDownloadTask extends AsyncTask {

        @Override
        protected final Object doInBackground(Object... params) {
            downloading = false;
            try {
                final URL url =new URL(PlayerUtils.addRandSuffix(AudioStreamPlayer.this.url));
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.connect();

                int code = conn.getResponseCode();
                // Only 2xx responses are saved; any other status sends an error message.
                if (200 <= code && code < 300) {
                    InputStream in = conn.getInputStream();
                    BufferedInputStream networkIn = new BufferedInputStream(in);
                    File cacheFile = new File(cachePath);
                    BufferedOutputStream localOut = new BufferedOutputStream(new FileOutputStream(cacheFile));
                    byte[] ch = new byte[1024 * 10];
                    int readCount = 0;
                    Date d=new Date();
                    while (-1 != (readCount = networkIn.read(ch))) {
                        // 伴奏保存到本地
                        localOut.write(ch, 0, readCount);
                    }
                    in.close();
                    localOut.close();
                    Log.i("Count", "用时" + (new Date().getTime() - d.getTime()) + "毫秒");

                    // play() takes the cached branch only if the written file has exactly fileSize
                    // bytes; otherwise it starts another download.
                    handler.sendEmptyMessage(15);

                    //开始播放
                    AudioStreamPlayer.this.play();

                } else {
                    handler.sendMessage(createErrorMessage("伴奏下载失败"));
                }

            } catch (MalformedURLException ex) {
                Log.e(TAG, "伴奏下载地址异常");
                handler.sendMessage(createErrorMessage("伴奏下载地址异常"));
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                handler.sendMessage(createErrorMessage(e.getMessage()));
            }
            return null;
        }
    }

    /**
     * Starts PlayStreamTask only when no decode loop is running. Otherwise it sets decodeFinished
     * so the running loop stops at its next check, then retries in 100 ms on a Timer thread
     * through DelayedStartTask. This repeats until that loop's finally block sets decodeIdle. The
     * new task starts with decodeFinished cleared.
     */
    final void startDecodeTask() {
        if(decodeIdle){
            decodeFinished = false;
            if (streamTask != null) {
                streamTask.cancel(true);
                streamTask = null;
            }
            streamTask = new PlayStreamTask();
            streamTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
            decodeFinished=true;
            Timer timer=new Timer();
            timer.schedule(new DelayedStartTask(this),100);
        }

    }

    /**
     * Decodes into playTrack: from HTTP when no complete copy exists, caching the bytes through
     * wrapWithCipher when caching is on, or else from the local or cached file.
     */
    final class PlayStreamTask extends AsyncTask {

        @Override
        protected final Object doInBackground(Object... params) {
            return playStream();
        }

        /**
         * Both branches run the same loop. While playTrack is paused it waits without reading, and
         * frames whose running time is at or below seekMs are read but skipped. With 26 ms frames
         * and seekMs 30000, the first 1153 frames (ending at 29978 ms) are skipped, and frame 1154
         * at 30004 ms is the first played. End of stream resets position and seekMs to 0.
         */
        private Void playStream() {
            if(!isCached()){
                Log.i(TAG, "play network stream");
                final InputStream inputStream = AudioStreamPlayer.this.openRemoteStream(url);
                if (inputStream != null) {
                    final BufferedInputStream in = new BufferedInputStream(AudioStreamPlayer.this.wrapWithCipher(inputStream));
                    final Decoder decoder = new Decoder();
                    Bitstream bitstream = new Bitstream(in);
                    float ms = 0;
                    // Marked busy only once the stream is open; a null stream leaves decodeIdle
                    // true and sends no message 23.
                    decodeIdle = false;
                    try {
                        while (!decodeFinished&&!endOfStream) {
                            if (playTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) continue;
                            final Header frameHeader = bitstream.readFrame();
                            if (frameHeader != null) {
                                ms += frameHeader.ms_per_frame();

                                if (ms > seekMs) {

                                    final SampleBuffer output = (SampleBuffer) decoder.decodeFrame(frameHeader, bitstream);
                                    final short[] pcm = output.getBuffer();
                                    playTrack.write(pcm, 0, pcm.length);
                                    position = (int) ms;
                                    Message msg = Message.obtain();
                                    msg.what = 8;
                                    msg.arg1 = (int) ms;
                                    handler.sendMessage(msg);
                                }
                            } else {
                                decodeFinished = true;
                                position = 0;
                                seekMs = 0;
                                Log.i(TAG, "decode over--------------------------------");
                            }
                            bitstream.closeFrame();
                        }

                    } catch (BitstreamException|DecoderException ex) {
                        Log.e(TAG, "decode error:" + ex.getMessage());
                        decodeFinished = true;
                        position = 0;
                        // Same 1000 ms tolerance as LocalPlayTask: an exception close to
                        // durationMs counts as the normal end.
                        boolean isNormalEnd = Math.abs(ms - durationMs) <= 1000;
                        if (!isNormalEnd) {
                            handler.sendMessage(createErrorMessage(ex.getMessage()));
                        }
                    } finally {
                        // Always reports 23 with position, which is 0 after an end or error and
                        // the last played ms after a stop request. It then flushes playTrack and
                        // sets decodeIdle so startDecodeTask can start the next decode.
                        decodeState = 23;
                        Message msg = Message.obtain();
                        msg.what = 23;
                        msg.arg1 = position;
                        handler.sendMessage(msg);
                        playTrack.flush();
                        decodeIdle = true;

                        try {
                            bitstream.close();
                        } catch (BitstreamException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }else{
                Log.i(TAG,"play "+(fileMatches(localPath,fileSize)?"downloaded":"cached")+" file");
                String filePath;
                // Same file choice as LocalPlayTask: localPath when complete, else cachePath.
                if(fileMatches(localPath,fileSize)){
                    filePath=localPath;
                }else{
                    filePath=cachePath;
                }
                final String finalPath=filePath;
                try {
                    final FileInputStream fis = new FileInputStream(finalPath);
                    final InputStream dis = AudioStreamPlayer.this.wrapWithCipher(fis);
                    BufferedInputStream in = new BufferedInputStream(dis);

                    final Decoder decoder = new Decoder();
                    Bitstream bitstream = new Bitstream(in);
                    float ms = 0;
                    decodeIdle = false;
                    try {
                        while (!decodeFinished&&!endOfStream) {
                            if (playTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) continue;
                            final Header frameHeader = bitstream.readFrame();

                            if (frameHeader != null) {
                                ms += frameHeader.ms_per_frame();

                                if (ms > seekMs) {

                                    final SampleBuffer output = (SampleBuffer) decoder.decodeFrame(frameHeader, bitstream);
                                    final short[] pcm = output.getBuffer();
                                    playTrack.write(pcm, 0, pcm.length);
                                    position = (int) ms;
                                    Message msg = Message.obtain();
                                    msg.what = 8;
                                    msg.arg1 = (int) ms;
                                    handler.sendMessage(msg);
                                }
                            } else {
                                decodeFinished = true;
                                position = 0;
                                seekMs = 0;
                                Log.i(TAG, "decode over--------------------------------");
                            }
                            bitstream.closeFrame();
                        }

                    } catch (BitstreamException|DecoderException ex) {
                        Log.e(TAG, "decode error:" + ex.getMessage());
                        decodeFinished = true;
                        position = 0;
                        boolean isNormalEnd = Math.abs(ms - durationMs) <= 1000;
                        if (!isNormalEnd) {
                            handler.sendMessage(createErrorMessage(ex.getMessage()));
                        }
                    } finally {
                        decodeState = 23;
                        Message msg = Message.obtain();
                        msg.what = 23;
                        msg.arg1 = position;
                        handler.sendMessage(msg);
                        playTrack.flush();
                        decodeIdle = true;

                        try {
                            bitstream.close();
                        } catch (BitstreamException  e) {
                            e.printStackTrace();
                        }
                    }
                } catch (FileNotFoundException e) {
                    // The open failure happens before decodeIdle is cleared, so startDecodeTask
                    // can start again at once; only the stack trace is printed.
                    e.printStackTrace();
                }
            }
            return null;
        }
    }
    /**
     * Builds handler message 12, carrying the error text in obj.
     */
    private static Message createErrorMessage(String msg) {
        Message newMsg = new Message();
        newMsg.what = 12;
        newMsg.obj = msg;
        return newMsg;
    }
    /**
     * Ends recording and playback: both decode loops stop at their next check and report as
     * usual, and the recorder stops.
     */
    public final void stop() {
        finished = true;
        decodeFinished = true;
        recordWriter.stop();
    }

    /**
     * Stops as stop() does and frees both audio tracks; the player is not used again.
     */
    public final void release() {
        stop();
        recordTrack.release();
        playTrack.release();
    }

    public final void setHandler(Handler handler) {
        this.handler = handler;
    }

    public final int getRecordState() {
        return playState;
    }

    public final int getPlaybackState() {
        return decodeState;
    }
}
