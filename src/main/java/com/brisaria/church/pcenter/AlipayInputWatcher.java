/*
 * Keeps the Alipay and WeChat account fields of the withdrawal popup mutually exclusive from the
 * Alipay side: after each edit of the Alipay field it locks or unlocks the popup's WeChat field.
 */
package com.brisaria.church.pcenter;

import android.text.Editable;
import android.text.TextWatcher;

final class AlipayInputWatcher implements TextWatcher {

    private ExtractionPopup popup;

    AlipayInputWatcher(ExtractionPopup popup) {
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
        //根据支付宝输入框的输入情况禁用微信输入框
        String alipayA = s.toString();
        // Any character, even a space, counts as filled; only an empty field restores the WeChat
        // field's empty hint and re-enables it.
        if (!alipayA.isEmpty()) {
            popup.wechatInput.setHint("您已填写支付宝帐号");
            popup.wechatInput.setEnabled(false);
        } else {
            popup.wechatInput.setHint("");
            popup.wechatInput.setEnabled(true);
        }
    }
}
