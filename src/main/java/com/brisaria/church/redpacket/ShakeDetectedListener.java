/*
 * Reacts to a detected shake in ShakeFragment. It closes any open popup and shows the searching
 * state with a shake animation and a half-second vibration. It plays the shake sound once the
 * sounds have loaded, then asks the fragment to request a packet from the server.
 */
package com.brisaria.church.redpacket;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.brisaria.church.R;

final class ShakeDetectedListener implements SensorShakeDetector.ShakeListener {
  private ShakeFragment fragment;

  ShakeDetectedListener(ShakeFragment fragment) {this.fragment = fragment;}

  @Override
  public void onShake() {
    if(fragment.popup != null && fragment.popup.isShowing()){
      fragment.popup.dismiss();
    }
    Animation shakeAnimation = AnimationUtils.loadAnimation(fragment.context,R.anim.shake_animation);// 摇动动画
    // The flag is set only after SoundPlayer reports a finished load, so no sound plays before
    // then.
    if(fragment.shakeTriggered){
      fragment.soundPlayer.play(SoundPlayer.SOUND_SHAKE);//播放声音
    }
    fragment.shakeLayout.setVisibility(View.VISIBLE);//加载中
    fragment.shakeText.setText("正在为您搜索红包");
    fragment.shakeImage.startAnimation(shakeAnimation);//播放动画效果
    fragment.vibrator.vibrate(500);//播放震动效果
    // requestShake stops the detector first, so later readings are ignored until ShakeSubscriber
    // or the popup's dismissal restarts it.
    fragment.requestShake();//向服务器请求抽取
  }
}
