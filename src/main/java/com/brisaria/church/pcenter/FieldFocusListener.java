/*
 * Validates each popup field when it loses focus and clears any field that fails so the user
 * re-enters it. A valid Alipay or WeChat account also records that withdrawal type on the popup,
 * which ExtractionSubmitListener later uses to decide which account to check and send.
 */
package com.brisaria.church.pcenter;

import android.view.View;

import com.brisaria.church.R;
import com.brisaria.church.WithdrawType;

final class FieldFocusListener implements View.OnFocusChangeListener {

    private ExtractionPopup popup;

    FieldFocusListener(ExtractionPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Focus changes while the window is not showing are ignored, so no toasts appear then.
        if (popup.popupWindow.isShowing()) {
            if (!hasFocus) {
                switch (v.getId()) {
                    case R.id.fcode_extraction_amount:
                        if (!popup.checkAmount(popup.amountInput.getText().toString().trim())) {
                            // setText("") fires the field's text watchers; for an account field
                            // this re-enables the other account field.
                            popup.amountInput.setText("");
                        }
                        break;
                    case R.id.fcode_extraction_people_name:
                        if (!popup.checkPayeeName(popup.nameInput.getText().toString().trim())) {
                            popup.nameInput.setText("");
                        }

                        break;
                    case R.id.fcode_extraction_phone_number:
                        if (!popup.checkPhone(popup.phoneInput.getText().toString().trim())) {
                            popup.phoneInput.setText("");
                        }

                        break;
                    case R.id.fcode_extraction_qq_chat:
                        // Passes if the text is a valid QQ number or a valid WeChat account.
                        if (!popup.checkQqNumber(popup.qqInput.getText().toString().trim())) {
                            popup.qqInput.setText("");
                        }

                        break;
                    case R.id.fcode_extraction_money_name:
                        if (!popup.checkPayeeName(popup.moneyNameInput.getText().toString().trim())) {
                            popup.moneyNameInput.setText("");
                        }

                        break;
                    case R.id.fcode_extraction_alipay_account:
                        if (!popup.checkAlipayAccount(popup.alipayInput.getText().toString().trim())) {
                            popup.alipayInput.setText("");
                        } else {
                            // withdrawType reflects the last account field that passed; a later
                            // failure that clears a field leaves it unchanged.
                            popup.withdrawType = WithdrawType.ALIPAY;
                        }
                        break;
                    case R.id.fcode_extraction_wechat_account:
                        if (!popup.checkWechatAccount(popup.wechatInput.getText().toString().trim())) {
                            popup.wechatInput.setText("");
                        } else {
                            popup.withdrawType = WithdrawType.WECHAT;
                        }
                        break;

                }
            }
        }
    }
}
