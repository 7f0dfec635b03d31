/*
 * Relays SoundPool load completion to the player's ready listener. It runs for each sound that
 * finishes loading and does not read the status code.
 */
package com.brisaria.church.redpacket;

import android.media.SoundPool;

final class SoundLoadHandler implements SoundPool.OnLoadCompleteListener {

  private SoundPlayer player;

  SoundLoadHandler(SoundPlayer player) {
    this.player = player;
  }

  @Override
  public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
    player.listener.onSoundReady();
  }
}
