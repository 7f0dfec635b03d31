/*
 * Mirror of the Alipay watcher: after each edit of the WeChat account field it disables the
 * popup's Alipay field with a hint saying a WeChat account was entered, and re-enables it when the
 * field is emptied.
 */
package com.brisaria.church.pcenter;

import android.text.Editable;
import android.text.TextWatcher;

final class WechatInputWatcher implements TextWatcher {
    private ExtractionPopup popup;

    WechatInputWatcher(ExtractionPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(Editable s) {
        //根据微信输入框的输入情况禁用支付宝输入框
        String weChat = s.toString();
        // Whitespace alone still counts as filled; only an empty string unlocks the Alipay field.
        if (!weChat.isEmpty()) {
            popup.alipayInput.setHint("您已填写微信帐号");
            popup.alipayInput.setEnabled(false);
        } else {
            popup.alipayInput.setHint("");
            popup.alipayInput.setEnabled(true);
        }
    }
}
