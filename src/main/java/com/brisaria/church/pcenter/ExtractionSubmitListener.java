/*
 * Submits the withdrawal form: it drops focus from every field, re-validates all of them, and when
 * all pass builds a withdrawal model from the trimmed field texts and posts it on an I/O thread,
 * with WithdrawSubscriber receiving the reply on the main thread. Which payment account is checked
 * and sent depends on the popup's withdrawType, which FieldFocusListener sets when an account
 * field passes its check.
 */
package com.brisaria.church.pcenter;

import android.view.View;

import com.brisaria.church.util.UserSessionHolder;
import com.brisaria.church.WithdrawType;
import com.brisaria.church.constant.WithDrawType;
import com.brisaria.church.model.PCenterWithDrawModel;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

final class ExtractionSubmitListener implements View.OnClickListener {

    private ExtractionPopup popup;

    ExtractionSubmitListener(ExtractionPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        //如果输入框有焦点,清除输入框的焦点
        if (popup.amountInput.isFocused()) popup.amountInput.clearFocus();
        if (popup.nameInput.isFocused()) popup.nameInput.clearFocus();
        if (popup.phoneInput.isFocused()) popup.phoneInput.clearFocus();
        if (popup.qqInput.isFocused()) popup.qqInput.clearFocus();
        if (popup.moneyNameInput.isFocused()) popup.moneyNameInput.clearFocus();
        if (popup.alipayInput.isFocused()) popup.alipayInput.clearFocus();
        if (popup.wechatInput.isFocused()) popup.wechatInput.clearFocus();
        //校验输入框的内容
        boolean checkTypeAccount = false;
        // Only the account matching withdrawType is checked; any other withdrawType leaves
        // checkTypeAccount false, and the form cannot be sent.
        if (popup.withdrawType == WithdrawType.ALIPAY && popup.checkAlipayAccount(popup.alipayInput.getText().toString().trim())) {
            checkTypeAccount = true;
        } else if (popup.withdrawType == WithdrawType.WECHAT && popup.checkWechatAccount(popup.wechatInput.getText().toString().trim())) {
            checkTypeAccount = true;
        }
        // && stops at the first failing check, so at most one of these shows a toast; the account
        // check above has already run and may have shown its own.
        boolean ok = popup.checkAmount(popup.amountInput.getText().toString().trim()) &&
                popup.checkPayeeName(popup.nameInput.getText().toString().trim()) &&
                popup.checkPhone(popup.phoneInput.getText().toString().trim()) &&
                popup.checkQqNumber(popup.qqInput.getText().toString().trim()) &&
                popup.checkPayeeName(popup.moneyNameInput.getText().toString().trim()) &&
                checkTypeAccount;
        if (ok) {
            //通知服务器保存数据
            PCenterWithDrawModel withDrawModel = new PCenterWithDrawModel();
            withDrawModel.setStudentId(UserSessionHolder.PreferenceHelper.getStudentId(popup.context));
            // The text already passed checkAmount as a double, so parsing it as a float here
            // succeeds.
            withDrawModel.setWithDrawAmount(Float.valueOf(popup.amountInput.getText().toString().trim()));
            withDrawModel.setContactName(popup.nameInput.getText().toString().trim());
            withDrawModel.setContactNumber(popup.phoneInput.getText().toString().trim());
            withDrawModel.setContactAccount(popup.qqInput.getText().toString().trim());
            withDrawModel.setRealName(popup.moneyNameInput.getText().toString().trim());

            // withdrawType is used as an index into WithDrawType.values(), so each WithdrawType
            // int constant must equal the ordinal of the matching WithDrawType value.
            withDrawModel.setWithDrawType(WithDrawType.values()[popup.withdrawType]);
            String paymentAccount = "";
            if (popup.withdrawType == WithdrawType.ALIPAY) {
                paymentAccount = popup.alipayInput.getText().toString().trim();
            } else if (popup.withdrawType == WithdrawType.WECHAT) {
                paymentAccount = popup.wechatInput.getText().toString().trim();
            }
            withDrawModel.setPaymentAccount(paymentAccount);

            // The request runs on the io scheduler, and WithdrawSubscriber's callbacks run on the
            // main thread so they can show toasts and dismiss the window.
            popup.api.extraction(withDrawModel)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new WithdrawSubscriber(popup));
        }
    }
}
