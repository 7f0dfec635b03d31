/*
 * Forwards clicks on the popup's demo button to the listener held by LevelPopup, so setListener
 * must be called before the first click.
 */
package com.brisaria.church.fragment;

import android.view.View;

/**
 * 弹窗的 DemoBtn 的 onClick 响应, 将控制权交给弹窗的监听器处理
 */
final class DemoClickListener implements View.OnClickListener {
    private LevelPopup popup;

    DemoClickListener(LevelPopup l) {
        this.popup = l;
    }

    @Override
    public final void onClick(View v) {
        popup.listener.onClick2(v);
    }
}
