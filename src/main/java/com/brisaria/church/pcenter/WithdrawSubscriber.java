/*
 * Handles the server's reply to a withdrawal request on the main thread. On success it runs the
 * popup's callback, which clears the shared popup and reloads the fragment, then dismisses the
 * window; a rejected reply shows the server's message and keeps the popup open. A failed request
 * shows a generic retry toast.
 */
package com.brisaria.church.pcenter;

import android.widget.Toast;

import com.brisaria.church.pcenter.model.WithDrawResponse;

import rx.Subscriber;

final class WithdrawSubscriber extends Subscriber {

    private ExtractionPopup popup;

    WithdrawSubscriber(ExtractionPopup popup) {
        super();
        this.popup = popup;
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable e) {
        Toast.makeText(popup.context, "提现申请失败,请稍候再试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onNext(Object o) {
        WithDrawResponse withdrawResponse = (WithDrawResponse) o;
        if (withdrawResponse.isSuccess()) {
            popup.callback.onExtractionSucceeded();
            popup.popupWindow.dismiss();
        } else {
            Toast.makeText(popup.context, withdrawResponse.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
