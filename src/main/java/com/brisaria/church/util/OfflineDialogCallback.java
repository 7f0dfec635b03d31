/*
 * Handles the offline franchisee lookup started by TutorialController.loadOfflineFranchisee. When
 * a franchisee comes back, it builds a dialog describing it, with a buy button and a clickable
 * chat link, and then hides the controller's progress dialog. When the result is null or loading
 * fails, it falls back to requesting the goods, whose outcome reaches the controller's handler
 * through GoodsCallback.
 */
package com.brisaria.church.util;

import android.app.Dialog;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisaria.church.util.UserSessionHolder;
import com.brisaria.church.OfflineFranchiseeLoader;
import com.brisaria.church.R;
import com.brisaria.church.response.OfflineFranchisee;

final class OfflineDialogCallback extends OfflineFranchiseeLoader {
    private TutorialController controller;

    OfflineDialogCallback(TutorialController controller) {
        this.controller = controller;
    }

    @Override
    public final void onLoaded(OfflineFranchisee result) {
        if (result != null) {
            View view = LayoutInflater.from(controller.context).inflate(R.layout.offline_alert, null);
            Dialog dialog = new Dialog(controller.context, R.style.AppTheme);
            Button tobuy = (Button) view.findViewById(R.id.to_buy);
            // The buy button is given this dialog so BuyClickListener can dismiss it after
            // requesting the goods.
            tobuy.setOnClickListener(new BuyClickListener(controller, dialog));

            // The stored gender falls back to a fixed default when the preference is missing.
            String gender = UserSessionHolder.PreferenceHelper.getPreferences(controller.context).getString("gender", "男");
            ((TextView) view.findViewById(R.id.off_desc1)).setText(controller.context.getString(R.string.offline_gender, gender));
            ((TextView) view.findViewById(R.id.off_desc2)).setText(controller.context.getString(R.string.offline_orz_desc, result.getFranchiseeName()));

            TextView connect = (TextView) view.findViewById(R.id.connect);
            // The anchor's href is a chat URI built from the franchisee's QQ number;
            // LinkMovementMethod makes the link in the Html-parsed text respond to taps.
            String source = "<a target=\"_blank\" href=\"mqqwpa://im/chat?chat_type=wpa&uin=" + result.getQqNo() + "\" " +
                    "class=\"btnrow ft_big\">免费开通</a>";
            connect.setMovementMethod(LinkMovementMethod.getInstance());
            connect.setText(Html.fromHtml(source));

            ImageView imageView = (ImageView) view.findViewById(R.id.price_tag);
            View line = view.findViewById(R.id.line_layout);
            imageView.setMinimumHeight(line.getMeasuredHeight());
            dialog.setContentView(view);
            dialog.show();

            // The progress dialog is dismissed only after the offline dialog has been shown.
            if (controller.dialog != null && controller.dialog.isShowing()) {
                controller.dialog.dismiss();
            }

        } else {
            controller.service.getGoods(controller.goodsId, "android", new GoodsCallback(controller));
        }
    }

    @Override
    public final void onLoadFailed() {
        controller.service.getGoods(controller.goodsId, "android", new GoodsCallback(controller));
    }
}
