/*
 * Forwards clicks on the popup's obbligato button to the same listener as the demo button, so
 * onClick2 gets both and can tell them apart by the view passed.
 */
package com.brisaria.church.fragment;

import android.view.View;

/**
 * 弹窗的 ObbligatoBtn 的 onClick 响应, 将控制权交给弹窗的监听器处理
 */
final class ObbligatoClickListener implements View.OnClickListener {
    private LevelPopup popup;

    ObbligatoClickListener(LevelPopup l) {
        this.popup = l;
    }

    @Override
    public final void onClick(View v) {
        popup.listener.onClick2(v);
    }
}
