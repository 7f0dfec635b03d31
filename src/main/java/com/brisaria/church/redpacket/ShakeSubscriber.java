/*
 * Receives the shake request's result on the main thread and always hides the searching indicator.
 * If the response is successful and carries a packet, it shows the packet popup. Otherwise, and on
 * error, it restarts shake detection and shows a short retry toast.
 */
package com.brisaria.church.redpacket;

import android.view.View;
import android.widget.Toast;

import com.brisaria.church.redpacket.model.RedPacketResponse;

import rx.Subscriber;

final class ShakeSubscriber extends Subscriber {
  final ShakeFragment fragment;

  ShakeSubscriber(ShakeFragment fragment) { this.fragment = fragment; }

  @Override public void onNext(Object o) {
    RedPacketResponse shakeResult = (RedPacketResponse) o;
    fragment.shakeLayout.setVisibility(View.INVISIBLE);//摇一摇动画是否显示
    // Both checks are needed, and a success without a packet is treated as a miss.
    if (shakeResult.isSuccess() && shakeResult.getRedPacket() != null) {
      fragment.showPacket(shakeResult);//摇到红包, 显示口令和来自谁
      // Detection is not restarted here; the popup's dismiss listener does that once the popup
      // closes.
      return;
    }
    fragment.sensorDetector.start();//重新开始监听
    fragment.toastText.setText("出错了! 请重新摇一摇");
    // The shared toast may have other settings, so its duration is set again before each show.
    fragment.toast.setDuration(Toast.LENGTH_SHORT);
    fragment.toast.show();
  }

  @Override public void onCompleted() {

  }

  @Override public void onError(Throwable e) {
    fragment.sensorDetector.start();//重新开始监听
    fragment.shakeLayout.setVisibility(View.INVISIBLE);//摇一摇动画是否显示
    fragment.toastText.setText("出错了! 请重新摇一摇");
    fragment.toast.setDuration(Toast.LENGTH_SHORT);
    fragment.toast.show();
  }
}
