/*
 * Handles a tap on the buy button. With a network, it disables the popup's buy button so a second
 * tap cannot send another order. It then has the popup's service place the order for the stored
 * user and goods, and OrderCallback handles the reply. Without a network, it only shows a toast.
 */
package com.brisaria.church;

import android.view.View;
import android.widget.Toast;

import com.brisaria.church.model.Goods;
import com.brisaria.church.util.UserSessionHolder.PreferenceHelper;

final class BuyClickListener implements View.OnClickListener {

    private PurchasePopup popup;

    BuyClickListener(PurchasePopup purchasePopup) {
        this.popup = purchasePopup;
    }

    @Override
    public void onClick(View v) {
        if (AppUtils.isNetworkAvailable(popup.context)) {
            popup.buyButton.setEnabled(false);

            Goods goods = popup.goods;
            String rpId = "";
            popup.service.buyTutorial(PreferenceHelper.getUserId(popup.context), goods.getId(), rpId, new OrderCallback(popup));
        } else {
            Toast.makeText(popup.context, "请连接网络", Toast.LENGTH_SHORT).show();
        }
    }
}
