/*
 * Loads two short sounds into a SoundPool and plays them by key. Before Lollipop the pool comes
 * from the legacy constructor, and from Lollipop on from the builder with game-usage attributes.
 * Both allow two streams at once. Loading is asynchronous, so the owner learns of completion
 * through SoundLoadHandler. play needs the pool, so it must not be called after release.
 */
package com.brisaria.church.redpacket;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.brisaria.church.R;

import java.util.HashMap;

/**
 * 声音播放工具类:
 * 1. 将音频load进内存
 * 2. 播放
 * 3. 释放音频资源
 */
public final class SoundPlayer {// v21 support
  private SoundPool soundPool;
  /**
   * Maps the public keys to the sample ids returned by load; only the two keys below are filled.
   */
  private HashMap<Integer, Integer> soundIds = new HashMap<>();
  /**
   * Keys into soundIds rather than SoundPool ids; for example, SOUND_SHAKE maps to whatever id
   * loading R.raw.shake returned.
   */
  public static int SOUND_SHAKE = 1; //摇一摇时的声音
  public static int SOUND_SHAKE_OK = 2;
  /*因为异步加载音频资源,加载完成时的接口*/
  SoundReadyListener listener = null;

  public SoundPlayer(Context context) {
    /*创建播放工具*/
    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
      /*创建SoundPool,会出现过时警告,不过没关系*/
      soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
    } else {
      AudioAttributes attrs = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME)
          .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
      soundPool = new SoundPool.Builder().setMaxStreams(2).setAudioAttributes(attrs).build();
    }
    /*load音频,异步加载,因此需要先准备好回调函数*/
    soundIds.put(SOUND_SHAKE, soundPool.load(context, R.raw.shake, 1));
    soundIds.put(SOUND_SHAKE_OK, soundPool.load(context, R.raw.shake_ok, 1));
    // Owners set their own listener with setListener. Completions that arrive before then reach a
    // null listener field.
    soundPool.setOnLoadCompleteListener(new SoundLoadHandler(this));//加载完成监听
  }

  /*根据音频的Id,播放对应的音频*/
  public void play(int soundId) {
    // Plays at full volume on both channels with priority 1, no loop and normal rate. A key not in
    // the map has no id to unbox.
    soundPool.play(soundIds.get(soundId), 1, 1, 1, 0, 1);
  }

  public void release() {
    soundPool.release();
    // Nulling the pool makes any later play or release call fail instead of using a freed pool.
    soundPool = null;
  }

  /*设置声音加载完成时的回调*/
  public void setListener(SoundReadyListener listener) {
    this.listener = listener;
  }

  public interface SoundReadyListener {
    void onSoundReady();
  }

}
