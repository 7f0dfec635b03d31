/*
 * Click handler for the offline dialog's buy button: it requests the goods through the
 * controller's service, closes the offline dialog, and shows the controller's progress dialog
 * again if one exists but is hidden.
 */
package com.brisaria.church.util;

import android.app.Dialog;
import android.view.View;

final class BuyClickListener implements View.OnClickListener {
    private TutorialController controller;
    private Dialog dialog;

    BuyClickListener(TutorialController controller, Dialog dialog) {
        this.controller = controller;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        controller.service.getGoods(controller.goodsId, "android", new GoodsCallback(controller));
        dialog.dismiss();
        if (controller.dialog != null && !controller.dialog.isShowing()) {
            controller.dialog.show();
        }
    }
}
