/*
 * Preloads two shake sounds into a SoundPool limited to two streams and plays them by the SHAKE
 * and SHAKE_OK keys. The constructor starts both loads and reports each finished load to the
 * registered LoadComplete. After release, play can no longer be used.
 */
package com.brisaria.church.redpacket;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.brisaria.church.R;

import java.util.HashMap;

public class SoundPoolUtils {

    private SoundPool soundPool;
    /**
     * Maps SHAKE and SHAKE_OK to the sample ids that load returns; play accepts only these two
     * keys.
     */
    private HashMap<Integer, Integer> sounds = new HashMap<Integer, Integer>();
    public static int SHAKE = 1;
    public static int SHAKE_OK = 2;

    LoadComplete loadComplete = null;

    public SoundPoolUtils(Context context) {

        if (Build.VERSION.SDK_INT < 21) {
            // Below API 21 the SoundPool constructor is used; from API 21 on the builders are used
            soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        } else {
            AudioAttributes attrs = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            SoundPool sp = new SoundPool.Builder()
                    .setMaxStreams(2)  // < 同时播放多个声音
                    .setAudioAttributes(attrs)//设置属性
                    .build();
            soundPool = sp;
        }
        sounds.put(SHAKE, soundPool.load(context, R.raw.shake, 1));
        sounds.put(SHAKE_OK, soundPool.load(context, R.raw.shake_ok, 1));
        // The listener is called once per finished sample, so loadComplete fires twice whatever
        // the status. setLoadComplete must be called first, because loadComplete is used without a
        // null check.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int i, final int i1) {
                //i: sampleId  i1: status, 0 on success

                loadComplete.loadComplete();

            }
        });
    }

    public void play(int resId) {
        // The arguments are full left and right volume, priority 1, no loop and normal playback
        // rate.
        soundPool.play(sounds.get(resId), 1, 1, 1, 0, 1);
    }

    public void release() {
        soundPool.release();
        soundPool = null;
    }

    public void setLoadComplete(LoadComplete complete) {
        loadComplete = complete;
    }

    public interface LoadComplete {
        void loadComplete();
    }
}
