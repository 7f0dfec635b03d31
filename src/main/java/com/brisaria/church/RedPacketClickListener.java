package com.brisaria.church;

import android.view.View;

final class RedPacketClickListener implements View.OnClickListener {

    RedPacketClickListener(PurchasePopup purchasePopup) {
    }

    @Override
    public void onClick(View v) {
    }
}
