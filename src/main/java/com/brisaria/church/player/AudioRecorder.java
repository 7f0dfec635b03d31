package com.brisaria.church.player;

import android.os.Handler;

import java.security.InvalidParameterException;

/**
 * 用于录制音频，并保存在mp3文件中
 */
public final class AudioRecorder {
    boolean recording = false;
    String path;
    int sampleRate;
    Handler handler;

    static {
        // Loaded once per class so the ChurchLame native calls resolve.
        System.loadLibrary("mp3lame");
    }

    public AudioRecorder(String path, int sampleRate) {
        // Only the rate is validated; path is first used when recording opens it.
        if (sampleRate <= 0) {
            throw new InvalidParameterException("Invalid sample rate specified.");
        }
        this.path = path;
        this.sampleRate = sampleRate;

    }

    public final void start2() {
        if (!recording) {
            RecordThread workThread = new RecordThread(this);
            workThread.start();
        }
    }

    public final void stop() {
        recording = false;
    }

}
