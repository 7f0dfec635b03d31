/*
 * Records microphone audio into an MP3 file on a background thread. start2 sets the shared
 * volatile recording flag and launches a RecordThread, which reads this object's path, sampleRate
 * and handler. stop clears the flag and joins that thread, so the file is flushed and closed when
 * stop returns, unless the caller is interrupted while waiting.
 */
package com.brisaria.church.player;

import android.os.Handler;

import java.security.InvalidParameterException;

/**
 * 用于录制音频，并保存在mp3文件中
 */
public final class AudioRecorder {
    volatile boolean recording = false;
    private Thread workThread;
    String path;
    int sampleRate;
    /**
     * Optional status target for the worker thread. When it is null, no status messages are sent.
     */
    Handler handler;

    static {
        // Loads the native encoder library once, when the class is first used.
        System.loadLibrary("mp3lame");
    }

    public AudioRecorder(String path, int sampleRate) {
        if (sampleRate <= 0) {
            throw new InvalidParameterException("Invalid sample rate specified.");
        }
        this.path = path;
        this.sampleRate = sampleRate;

    }

    public final void start2() {
        if (!recording) {
            recording = true;
            workThread = new RecordThread(this);
            workThread.start();
        }
    }

    public final void stop() {
        recording = false;
        // Waits for the take to be flushed and closed before the caller uses the file.
        if (workThread != null) {
            try {
                workThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

}
