/*
 * Handles the order reply from both buy paths. A charge string other than "-1" goes to the shared
 * PayManager, together with the popup's context cast to an Activity, to start payment. A "-1"
 * reply or a failed request only shows a toast.
 */
package com.brisaria.church;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.brisaria.church.util.PayManager;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class OrderCallback implements Callback {

    private PurchasePopup popup;

    OrderCallback(PurchasePopup purchasePopup) {
        this.popup = purchasePopup;
    }

    @Override
    public void success(Object orderStr, Response response) {
        // The reply object is cast straight to String, so the service must deliver the charge as
        // text.
        String charge = (String) orderStr;
        if (!charge.equals("-1")) {
            PayManager.INSTANCE.setActivity((Activity) popup.context);
            PayManager.INSTANCE.startPayment(charge);
        } else {
            Toast.makeText(popup.context, "创建订单失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void failure(RetrofitError error) {
        Log.e("PAY", "订单获取失败:" + error.getMessage());
        Toast.makeText(popup.context, "请求失败，请稍后再试", Toast.LENGTH_SHORT).show();
        // Re-enables the button that BuyClickListener or the red-packet dialog disabled, so the
        // user can retry after a failed request.
        popup.buyButton.setEnabled(true);
    }
}
