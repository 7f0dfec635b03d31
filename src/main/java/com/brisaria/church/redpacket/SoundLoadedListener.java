/*
 * Marks ShakeFragment's sounds as ready, which lets the shake and found-packet sounds play.
 */
package com.brisaria.church.redpacket;

final class SoundLoadedListener implements SoundPlayer.SoundReadyListener {
  private ShakeFragment fragment;

  SoundLoadedListener(ShakeFragment fragment) {this.fragment = fragment;}

  @Override
  public void onSoundReady() {
    fragment.shakeTriggered = true;
  }
}
