/*
 * Streams an MP3 from one of three sources, decodes it frame by frame and writes 16-bit stereo PCM
 * into a streaming AudioTrack. play, seek and resume set the shared status field and start a
 * PlayingTask, which opens the read file, the cache file or a network download, wraps the stream
 * so each byte passes through decryptByte, and hands it to decode. decode runs on the background
 * thread until the volatile decodeDone flag is set, and reports progress, errors and the final
 * stop to the Handler as Messages. releaseAudioTrack ends the instance.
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
import java.util.Timer;
import java.util.TimerTask;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.DecoderException;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

import static com.brisaria.church.player.EncryptAlgorithm.*;

public class ChurchPlayer {

    static String PLAYER_TAG = "player_tag";

    /**
     * Status codes held in status; STATUS_STOPPED and STATUS_RELEASED are also sent to the handler
     * as Message.what values.
     */
    public static final int STATUS_INITIALED = 0;
    public static final int STATUS_PLAYING = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_STOPPED = 3;
    public static final int STATUS_RELEASED = 4;

    /**
     * These sit above the status codes (0 to 4), so a handler can tell progress and error messages
     * apart from the stop and release messages by what alone.
     */
    public static final int MESSAGE_PROGRESS_UPDATE = 11;
    public static final int MESSAGE_ERROR = 12;

    String audioUrl;
    private File cacheAudioFile;
    private AudioTrack audioTrack;
    /**
     * Milliseconds reached by the last frame written to the track; seek compares against it to
     * decide whether decoding must restart from the beginning.
     */
    private long currentPosition = 0;
    Handler handler = new Handler();
    /**
     * Frames whose running time total is at or below this value are read but not decoded, which is
     * how a start offset or seek target is reached.
     */
    private int startMillis;
    private PlayingTask playingTask;
    /**
     * Volatile because it is set from the caller's thread (stopDecode) and polled by the decode
     * loop on the AsyncTask thread.
     */
    private volatile boolean decodeDone = false;
    private int status = -1;
    private int mediaType;
    /**
     * Expected byte length of the audio; a local file counts as complete only when its length
     * equals this exactly.
     */
    int audioSize;
    String cacheLocation;
    String readLocation;
    boolean saveEnable;
    private int totalMillis;
    /**
     * True while no decode loop is running; startPlayTask waits for it before launching a new
     * task.
     */
    boolean taskStopped = true;

    public ChurchPlayer(String audioUrl, int sampleRate, int mediaType, String cacheLocation, int size, int totalMillis, String readLocation) {
        this.cacheLocation = cacheLocation;
        this.audioUrl = audioUrl;
        this.mediaType = mediaType;
        this.audioSize = size;
        this.totalMillis = totalMillis;
        this.readLocation = readLocation;

        // The track is fixed to stereo 16-bit at the given sampleRate, and its buffer is twice the
        // platform minimum, so the stream must match these parameters.
        int bufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSize << 1, AudioTrack.MODE_STREAM);
        // Computed once, so storage mounted or removed after construction does not change where
        // audio is read or saved.
        saveEnable = isSaveEnable();
        status = STATUS_INITIALED;
    }

    final Message createErrorMsg(String msg) {
        Message errMsg = new Message();
        errMsg.what = MESSAGE_ERROR;
        errMsg.obj = msg;
        return errMsg;
    }

    /**
     * Returns the response body for any 2xx code; for other codes or an IOException it posts an
     * error message and returns null, and PlayingTask skips decoding on null.
     */
    final InputStream downloadAudio(String urlString) {
        try {
            URL url = new URL(PlayerUtils.addRandSuffix(urlString));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.connect();

            int responseCode = connection.getResponseCode();
            if (responseCode >= 200 && responseCode < 300) {
                return connection.getInputStream();
            } else {
                handler.sendMessage(createErrorMsg("音频下载失败"));
                return null;
            }
        } catch (IOException e) {
            handler.sendMessage(createErrorMsg(e.getMessage()));
            Log.e(PLAYER_TAG, "下载异常：" + e.getMessage());
            return null;
        }
    }

    private File getCacheAudioFile(){
        if (cacheAudioFile == null) {
            cacheAudioFile = new File(cacheLocation);
        }
        return cacheAudioFile;
    }

    /**
     * A partially written cache file fails the length check, so playback goes back to the network
     * and decryptAndSave rewrites the file.
     */
    final boolean isAudioCached() {
        return getCacheAudioFile().exists() && getCacheAudioFile().length() == audioSize;
    }

    final boolean isAudioDownload() {
        if (readLocation != null) {
            File file = new File(readLocation);
            return file.exists() && file.length() == audioSize;
        }
        return false;
    }

    /**
     * Saving requires a non-null path without the text "null", mounted external storage, a path
     * that is not a directory, and an existing parent directory.
     */
    private boolean isSaveEnable() {
        if (cacheLocation == null || cacheLocation.contains("null")) return false;
        if (!"mounted".equals(Environment.getExternalStorageState())) return false;

        File file = getCacheAudioFile();
        if (file.isDirectory() || file.getParent() == null) return false;
        return file.getParentFile().exists();
    }


    /**
     * Gives n (1 to 7) within each algorithm family by offset from its first code, e.g. NegH3 = 10
     * gives 10 - 8 + 1 = 3; Neg and any unlisted mediaType give 0.
     */
    protected int calcBitCount() {
        int encodeBitCount = 0;
        switch (mediaType) {
            case RShift1:
            case RShift2:
            case RShift3:
            case RShift4:
            case RShift5:
            case RShift6:
            case RShift7:
                encodeBitCount = mediaType - RShift1 + 1;
                break;
            case NegH1:
            case NegH2:
            case NegH3:
            case NegH4:
            case NegH5:
            case NegH6:
            case NegH7:
                encodeBitCount = mediaType - NegH1 + 1;
                break;
            case NegL1:
            case NegL2:
            case NegL3:
            case NegL4:
            case NegL5:
            case NegL6:
            case NegL7:
                encodeBitCount = mediaType - NegL1 + 1;
                break;
        }
        return encodeBitCount;
    }

    protected void decode(InputStream audioStream) {
        if (audioStream == null)
            return;
        Bitstream bitStream = null;
        InputStream inputStream = new BufferedInputStream(audioStream);
        taskStopped = false;
        float milliSecond = 0;
        // releaseAudioTrack may clear the field while this loop is mid-frame.
        final AudioTrack audioTrack = this.audioTrack;
        try {
            Decoder decoder = new Decoder();
            bitStream = new Bitstream(inputStream);
            // While status is not STATUS_PLAYING the loop keeps polling without reading, so a
            // paused stream holds its position until resume or stopDecode.
            while (!decodeDone) {
                if (status == STATUS_PLAYING) {
                    Header frameHeader = bitStream.readFrame();
                    if (frameHeader != null) {
                        milliSecond += frameHeader.ms_per_frame();
                        // Example: with 26 ms frames and startMillis 1000, frames 1 to 38 (988 ms)
                        // are skipped and frame 39 (1014 ms) is the first one played.
                        if (milliSecond > startMillis){
                            SampleBuffer output = (SampleBuffer) decoder.decodeFrame(frameHeader, bitStream);
                            short[] shorts = output.getBuffer();
                            // In MODE_STREAM this write blocks until the track has room, which
                            // paces decoding to playback speed.
                            audioTrack.write(shorts, 0, shorts.length);
                            currentPosition = (int) milliSecond;
                            Message message = Message.obtain();
                            message.what = MESSAGE_PROGRESS_UPDATE;
                            message.arg1 = (int) milliSecond;
                            handler.sendMessage(message);
                        }
                    } else {
                        // A null header marks the end of the stream; onComplete resets the
                        // position so the next play starts at zero.
                        decodeDone = true;
                        onComplete();
                        Log.i(PLAYER_TAG, "=============decoding over===========");
                    }
                    // Called for skipped frames as well, so the bitstream advances past every
                    // frame header it reads.
                    bitStream.closeFrame();
                }
            }
            bitStream.close();
        } catch (BitstreamException e) {
            decodeDone = true;
            currentPosition = 0;
            try {
                inputStream.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            Log.e(PLAYER_TAG, e.getMessage());
            // Errors within one second of totalMillis count as a normal end, e.g. a failure at
            // 179500 ms of a 180000 ms track posts no error.
            if (Math.abs(milliSecond - totalMillis) > 1000) {
                handler.sendMessage(createErrorMsg(e.getMessage()));
            }
        } catch (DecoderException e) {
            decodeDone = true;
            currentPosition = 0;
            try {
                inputStream.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            Log.e(PLAYER_TAG, e.getMessage());
            if (Math.abs(milliSecond - totalMillis) > 1000) {
                handler.sendMessage(createErrorMsg(e.getMessage()));
            }
        } finally {
            // Runs on every exit path: it clears buffered audio, posts STATUS_STOPPED with the
            // last position, and sets taskStopped so a waiting startPlayTask can start.
            audioTrack.flush();
            status = STATUS_STOPPED;
            Message message = Message.obtain();
            message.what = STATUS_STOPPED;
            message.arg1 = (int) currentPosition;
            handler.sendMessage(message);
            taskStopped = true;
        }

    }

    /**
     * Returns a stream of decrypted bytes while copying the raw, still-encrypted bytes into the
     * cache file in 1024-byte chunks, so later playback from the cache goes through decryptStream.
     * If the file can't be opened, it only decrypts.
     */
    public InputStream decryptAndSave(InputStream audioStream) {
        final int _bitCount = calcBitCount();
        final InputStream stream = new BufferedInputStream(audioStream);
        InputStream fis;
        try {
            final BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(cacheAudioFile));
            fis = new InputStream() {
                int count = 0;
                int length = 1024;
                byte[] buff = new byte[length];

                @Override
                public int read() throws IOException {
                    int i = stream.read();
                    buff[count % length] = (byte) i;
                    // Writes the buffer each time it fills, e.g. when count is 1023, 2047 and so
                    // on.
                    if ((count + 1) % length == 0 && count != audioSize) {
                        bos.write(buff);
                    }
                    // When audioSize is 2500, full chunks are written at counts 1023 and 2047,
                    // then at count 2500 the remaining 2500 % 1024 = 452 bytes (2048 to 2499) are
                    // written and both streams are closed.
                    if (count == audioSize) {
                        bos.write(buff, 0, count % length);
                        stream.close();
                        bos.close();
                        Log.i("END", "reach end of stream---" + count + "bytes written --- file size=" + audioSize);
                    }
                    count++;
                    // End of stream is returned as -1 without passing through decryptByte.
                    if (i == -1) return -1;
                    return decryptByte(i, _bitCount);
                }
            };
        } catch (FileNotFoundException e) {
            Log.e(PLAYER_TAG, "音频保存路径未找到" + e.getMessage());
            fis = new InputStream() {

                @Override
                public int read() throws IOException {
                    int i = stream.read();
                    if (i == -1) {
                        stream.close();
                        return -1;
                    }
                    return decryptByte(i, _bitCount);
                }
            };
        }
        return fis;
    }

    /**
     * Undoes one byte according to mediaType. Examples with n = 3: RShift3 turns 0x81 into 0x0C by
     * rotating left three bits, NegH3 flips the top three bits (XOR 0xE0) and NegL3 flips the low
     * three (XOR 0x07). Neg flips all eight, and any other mediaType leaves the byte unchanged.
     */
    protected int decryptByte(int i, int _bitCount) {
        switch (mediaType) {
            case Neg: {
                i = (~i) & 0x000000ff;
            }
            break;
            case RShift1:
            case RShift2:
            case RShift3:
            case RShift4:
            case RShift5:
            case RShift6:
            case RShift7: {
                i = ((i << _bitCount) | (i >> (8 - _bitCount))) & 0x000000ff;//循环左移_bitCount位，最高位循环到最低位
            }
            break;
            case NegH1:
            case NegH2:
            case NegH3:
            case NegH4:
            case NegH5:
            case NegH6:
            case NegH7: {
                i = (((0xFF << (8 - _bitCount)) ^ i)) & 0x000000ff;//将最高位到第_bitCount这几位取反
            }
            break;
            case NegL1:
            case NegL2:
            case NegL3:
            case NegL4:
            case NegL5:
            case NegL6:
            case NegL7: {
                i = (((0xFF >>> (8 - _bitCount)) ^ i)) & 0x000000ff;//将最低位到第_bitCount这几位取反
            }
            break;
        }
        return i;
    }

    /**
     * Decrypts byte by byte and closes the underlying stream when it reaches the end; used for
     * local files and for network playback when saving is off.
     */
    public InputStream decryptStream(InputStream audioStream){
        final int _bitCount = calcBitCount();
        final InputStream stream = new BufferedInputStream(audioStream);
        return new InputStream() {

            @Override
            public int read() throws IOException {
                int i = stream.read();
                if (i == -1) {
                    stream.close();
                    return -1;
                }
                return decryptByte(i, _bitCount);
            }

        };
    }

    public int getStatus() {
        return status;
    }

    /**
     * Only reports saved when saving is enabled, even if a complete file exists at either
     * location.
     */
    public boolean isAudioSaved() {
        return saveEnable && (isAudioCached() || isAudioDownload());
    }

    /**
     * Resetting startMillis matters because play, and seek when status is initialised or stopped,
     * restart decoding with the current startMillis.
     */
    public void onComplete() {
        currentPosition = 0;
        startMillis = 0;
    }

    /**
     * The decode task keeps running; its loop stops reading frames while status is STATUS_PAUSED.
     */
    public void pause() {
        audioTrack.pause();
        status = STATUS_PAUSED;
    }

    /**
     * Starts decoding from the file or stream start, skipping up to startMillis; any earlier
     * decode is stopped first by startPlayTask.
     */
    public void play() {
        audioTrack.play();
        status = STATUS_PLAYING;
        startPlayTask();
    }

    /**
     * decodeDone is set before the track is released; decode keeps its own reference to the track,
     * so it can finish its current frame and flush.
     */
    public void releaseAudioTrack() {
        stopDecode();
        if (audioTrack != null) {
            audioTrack.release();
            audioTrack = null;
        }
        if (playingTask != null) {
            playingTask.cancel(true);
            playingTask = null;
        }
        status = STATUS_STOPPED;
        handler.sendEmptyMessage(STATUS_RELEASED);
    }

    public void resume() {
        audioTrack.play();
        status = STATUS_PLAYING;
    }

    /**
     * A forward seek lets the running loop skip ahead, e.g. playing at 60000 and seeking to 90000
     * skips frames until 90000. A backward seek to 30000 must restart from the start of the
     * stream, because the stream cannot rewind.
     */
    public void seek(int millis) {
        startMillis = millis;
        switch (status) {
            case STATUS_PLAYING:
                if (startMillis < currentPosition) {
                    startPlayTask();
                }
                break;
            case STATUS_PAUSED:
                resume();
                if (startMillis < currentPosition) {
                    startPlayTask();
                }
                break;
            case STATUS_INITIALED:
            case STATUS_STOPPED:
                play();
                break;
            default:
                break;
        }
    }

    /**
     * Messages go to whichever handler is set when they are sent, so this should be set before
     * play.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setStartMillis(int sMill) {
        startMillis = sMill;
    }

    /**
     * Stops the current decode, then either launches a new PlayingTask or, while the old loop has
     * not yet reached its finally block, retries every 100 ms on a Timer thread until taskStopped
     * becomes true.
     */
    protected void startPlayTask() {
        stopDecode();
        if (taskStopped) {
            status = STATUS_PLAYING;
            decodeDone = false;
            if (playingTask != null) {
                playingTask.cancel(true);
                playingTask = null;
            }
            playingTask = new PlayingTask();
            playingTask.execute();
        } else {
            // previous decode task still running, retry shortly
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    startPlayTask();
                }
            }, 100);
        }
    }

    /**
     * Source order when saving is enabled: the complete file at readLocation, then a complete
     * cache file, then the network while saving to the cache. Without saving, it always reads from
     * the network.
     */
    class PlayingTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            if (saveEnable) {
                if (isAudioDownload()) {
                    Log.i(PLAYER_TAG, "play downloaded file");
                    try {
                        InputStream inputStream = new FileInputStream(readLocation);
                        decode(decryptStream(inputStream));
                    } catch (FileNotFoundException e) {
                        handler.sendMessage(createErrorMsg(e.getMessage()));
                    }
                } else if (isAudioCached()) {
                    Log.i(PLAYER_TAG, "play cached file");
                    try {
                        InputStream fis = new FileInputStream(cacheLocation);
                        decode(decryptStream(fis));
                    } catch (FileNotFoundException e) {
                        handler.sendMessage(createErrorMsg(e.getMessage()));
                    }
                } else {
                    Log.i(PLAYER_TAG, "play network stream and save");
                    InputStream inputStream = downloadAudio(audioUrl);
                    if (inputStream != null) {
                        decode(decryptAndSave(inputStream));
                    }
                }
            } else {
                Log.i(PLAYER_TAG, "play network stream");
                InputStream inputStream = downloadAudio(audioUrl);
                if (inputStream != null) {
                    decode(decryptStream(inputStream));
                }
            }
            return null;
        }

    }

    /**
     * Only sets the flag; the loop exits at its next check, after finishing any frame in progress.
     */
    public void stopDecode() {
        decodeDone = true;
    }

}
