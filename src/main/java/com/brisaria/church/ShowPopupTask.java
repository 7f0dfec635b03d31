/*
 * Runs on the Handler that startPurchase posted to. It builds the popup and stores it back on
 * PurchasePopup. It then makes the window focusable and touchable outside, with a white
 * background, and shows it filling the screen over the anchor view.
 */
package com.brisaria.church;

import android.view.Gravity;
import android.widget.PopupWindow;

final class ShowPopupTask implements Runnable {

    private PurchasePopup popup;

    ShowPopupTask(PurchasePopup purchasePopup) {
        this.popup = purchasePopup;
    }

    @Override
    public void run() {
        PopupWindow popupWindow1 = popup.buildPopup();
        popup.popupWindow = popupWindow1;
        popupWindow1.setFocusable(true);
        popupWindow1.setTouchable(true);
        popupWindow1.setOutsideTouchable(true);
        popupWindow1.setBackgroundDrawable(popup.context.getResources().getDrawable(
                R.color.white));
        popupWindow1.update();
        popupWindow1.showAtLocation(popup.anchorView, Gravity.FILL, 0, 0);
    }
}
