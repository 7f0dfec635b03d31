/*
 * Runs the shake-for-a-red-packet screen. While the fragment is resumed, the sensor detector
 * passes shakes to ShakeDetectedListener, which calls requestShake. The detector is stopped during
 * each request. ShakeSubscriber restarts it after a miss or error, and the popup's dismiss
 * listener restarts it after a packet is shown. A found packet appears in a ShakePopup whose
 * button claims it through drawPacket, and outcomes are reported in one reused custom toast.
 * Fields are package-visible because the helper classes read and write them.
 */
package com.brisaria.church.redpacket;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brisaria.church.util.UserSessionHolder;
import com.brisaria.base.AppUtils;
import com.brisaria.church.R;
import com.brisaria.church.redpacket.model.RedPacketResponse;
import com.umeng.analytics.MobclickAgent;

import rx.Subscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 抽取红包Fragment
 */
public final class ShakeFragment extends Fragment {
  // member variables
  Context context;
  /**
   * Searching indicator that ShakeDetectedListener makes visible and ShakeSubscriber hides when
   * the response arrives.
   */
  LinearLayout shakeLayout;
  ImageView shakeImage;
  /**
   * Id sent with every shake request, taken from the stored student id. It stays 0 when none is
   * stored.
   */
  private long goodsId;
  private boolean hasGoodsId = false;
  /**
   * One Toast with a custom layout is reused throughout. Callers set toastText and then call show.
   */
  Toast toast;
  TextView toastText;
  boolean shakeTriggered = false;//声音是否加载完毕
  SensorShakeDetector sensorDetector;
  TextView shakeText;
  SoundPlayer soundPlayer;
  Vibrator vibrator;
  /**
   * Created when the first packet is found and reused for later ones.
   */
  ShakePopup popup;//弹出框

  // 调用service
  private RedPacketInterface api;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = getActivity();
    Bundle args = getArguments();
    if (args != null) {
      // Only the presence of a non-zero goodsId argument is recorded; the argument does not set
      // goodsId.
      hasGoodsId = args.getLong("goodsId",0L) != 0L;
    }


    // Each fragment instance builds its own service for the red packet endpoints.
    api = AppUtils.createRestAdapter("http://app-server.example").create(RedPacketInterface.class);
    // 初始化摇的监听器
    sensorDetector = new SensorShakeDetector(context);
    // 初始化声音，包括注册事件
    soundPlayer = new SoundPlayer(context);
    // The listener sets shakeTriggered, and both play calls check that flag first.
    soundPlayer.setListener(new SoundLoadedListener(this));
    //初始化vibrator
    vibrator=(Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
    //初始化Toast
    toast = new Toast(context);
    View toastView = LayoutInflater.from(context).inflate(R.layout.toast_view, null);
    toastText = (TextView)toastView.findViewById(R.id.toast_msg);
    toast.setView(toastView);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.shake_fragment, container, false);
    /*本地保存的id不为0时使用它*/
    if (UserSessionHolder.PreferenceHelper.getStudentId(context) != 0L){
      goodsId = UserSessionHolder.PreferenceHelper.getStudentId(context);
    }

    shakeImage = (ImageView)view.findViewById(R.id.shake_image);
    shakeLayout = (LinearLayout)view.findViewById(R.id.shake_linear);
    shakeText = (TextView)view.findViewById(R.id.shake_text);

    // Detection itself starts only in onResume; this just connects shakes to the views found
    // above.
    sensorDetector.setListener(new ShakeDetectedListener(this));
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Detection runs only between onResume and onPause.
    sensorDetector.start();
    // Analytics page timing, paired with onPageEnd in onPause.
    MobclickAgent.onPageStart("摇一摇页面");
    MobclickAgent.onResume(context);
  }

  @Override
  public void onPause() {
    super.onPause();
    sensorDetector.stop();
    MobclickAgent.onPageEnd("摇一摇页面");
    MobclickAgent.onPause(context);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (popup != null && popup.isShowing()) {
      popup.dismiss();
      // Dismissing calls the popup's dismiss listener, which starts detection again, so stopping
      // afterwards cancels that.
      sensorDetector.stop();
    }
    // After this the pool is gone, so no sound may be played.
    soundPlayer.release();
  }

  /**
   * 取消摇的监听器并向服务器请求信息
   */
  public void requestShake() {
    // 取消摇的监听器
    sensorDetector.stop();
    // The network call runs on an io thread and the result is delivered on the main thread, where
    // ShakeSubscriber touches views. The timestamp fills the random query.
    api.shakeForPacket(goodsId, com.brisaria.church.AppUtils.timestamp()).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread()).subscribe(new ShakeSubscriber(this));
  }

  /**
   * 摇到红包: 播放声音, 弹出popup显示口令和来自谁; 点击按钮领取, 关闭后重新开始监听
   */
  void showPacket(final RedPacketResponse packet) {
    // Plays the found sound only once sounds have loaded.
    if (shakeTriggered) {
      soundPlayer.play(SoundPlayer.SOUND_SHAKE_OK);
    }
    if (popup == null) {
      popup = new ShakePopup(context);
    }
    popup.setRedPacket(packet);
    // Both listeners are replaced on each find, so the button claims this packet's code and
    // closing the popup restarts detection.
    popup.setActionListener(new ShakePopup.PopupActionListener() {
      @Override
      public void onAction() {
        drawPacket(packet.getRedPacket().getCode());
      }
    });
    popup.setDismissListener(new ShakePopup.PopupDismissListener() {
      @Override
      public void onDismissed() {
        sensorDetector.start();//重新开始监听
      }
    });
    // Shown at the bottom of the window holding this fragment's root view.
    popup.show(getView());
  }

  /**
   * 领取摇到的红包
   */
  void drawPacket(String code) {
    // The claim sends the student id read from preferences again, not goodsId.
    api.getShakePacket(code, UserSessionHolder.PreferenceHelper.getStudentId(context), "")
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<String>() {
          @Override
          public void onCompleted() {
          }

          @Override
          public void onError(Throwable e) {
            // On error the popup stays open, so the user can press the button again.
            toastText.setText("领取失败, 请稍候再试");
            toast.show();
          }

          @Override
          public void onNext(String result) {
            // Only a body exactly equal to success counts as claimed. The popup is closed in both
            // cases, and its dismiss listener then restarts detection.
            toastText.setText("success".equals(result) ? "领取成功" : "领取失败");
            toast.show();
            if (popup != null && popup.isShowing()) {
              popup.dismiss();
            }
          }
        });
  }

}
