/*
 * Wraps a full-width PopupWindow that shows a red packet's code and sender at the bottom of a
 * parent view. Button clicks and dismissals are forwarded through PopupButtonListener and
 * PopupDismissHandler to the action and dismiss listeners the caller sets. Both listeners
 * therefore need to be set before show. One instance can be refilled with setRedPacket and shown
 * again.
 */
package com.brisaria.church.redpacket;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brisaria.base.AppUtils;
import com.brisaria.church.R;
import com.brisaria.church.redpacket.model.RedPacketResponse;

/**
 * 自定义popup
 * 1. 创建布局, 以及相关事件监听器.
 * 2. 设置popup
 */
public final class ShakePopup {
  private TextView passwordText;// 显示口令
  private TextView fromText;// 显示来自XX的红包

  /**
   * Read by PopupDismissHandler and null until setDismissListener is called.
   */
  PopupDismissListener dismissListener;// popup关闭事件
  /**
   * Read by PopupButtonListener and null until setActionListener is called.
   */
  PopupActionListener actionListener;// popup点击事件
  private PopupWindow popupWindow;

  /**
   * 初始化popup，包括popup相关事件，红包内容
   */
  public ShakePopup(Context context) {
    View popupLayout = LayoutInflater.from(context).inflate(R.layout.shake_pop_view, null);
    passwordText = (TextView) popupLayout.findViewById(R.id.shake_pop_password);
    fromText = (TextView) popupLayout.findViewById(R.id.shake_pop_from);
    Button popBtn = (Button) popupLayout.findViewById(R.id.shake_pop_button);
    popBtn.setOnClickListener(new PopupButtonListener(this));// 设置按钮事件监听器
    // The popup is as wide as the screen in pixels, and its height wraps the layout.
    DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics2(context);
    int popWidth = displayMetrics.widthPixels;

    popupWindow = new PopupWindow(popupLayout, popWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    // Focusable with outside touches enabled, so a tap outside or Back dismisses it. Older
    // platform versions need the background drawable for outside taps to dismiss a PopupWindow.
    popupWindow.setFocusable(true);// 设置获取焦点
    popupWindow.setTouchable(true);// 设置点击事件
    popupWindow.setOutsideTouchable(true);
    popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.white));// 设置背景
    popupWindow.update();
    // Every dismissal, whether an outside tap, Back or dismiss(), reaches the dismiss listener.
    popupWindow.setOnDismissListener(new PopupDismissHandler(this));
  }

  /**
   * 关闭popup， 调用popup内部对应的popupWindow关闭方法
   */
  public void dismiss() {
    popupWindow.dismiss();
  }

  /**
   * 设置红包内容: 口令和来自谁
   */
  public void setRedPacket(RedPacketResponse packet) {
    // Expects a response that holds a packet; ShakeSubscriber checks for one before showPacket is
    // called.
    passwordText.setText(packet.getRedPacket().getCode());
    // The sender line puts the nickname inside fixed surrounding text.
    fromText.setText("来自" + packet.getNickName() + "的红包");
  }

  public void setActionListener(PopupActionListener actionListener) {
    this.actionListener = actionListener;
  }

  public void setDismissListener(PopupDismissListener dismissListener) {
    this.dismissListener = dismissListener;
  }

  /**
   * 在parent底部显示popup
   */
  public void show(View parent) {
    // Bottom gravity with zero offsets anchors it to the bottom edge of the window that contains
    // parent.
    popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
  }

  /**
   * popup显示的状态
   */
  public boolean isShowing() {
    return popupWindow.isShowing();
  }

  /**
   * popup关闭事件接口
   */
  public interface PopupDismissListener {
    void onDismissed();
  }

  /**
   * popup点击事件接口
   */
  public interface PopupActionListener {
    void onAction();
  }

}
