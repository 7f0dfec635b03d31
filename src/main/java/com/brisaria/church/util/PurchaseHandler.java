/*
 * Turns purchase results posted to the main thread into UI actions for the owning
 * TutorialController. It first closes the controller's progress dialog, then branches on msg.what:
 * status codes in arg1, a Goods to buy, or a plain failure.
 */
package com.brisaria.church.util;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.brisaria.church.model.Goods;

final class PurchaseHandler extends Handler {
	private TutorialController owner;
	PurchaseHandler(TutorialController owner) {
		this.owner = owner;
	}

	/**
	 * The dismiss check looks only at arg1, so a message of any what that carries arg1 5 leaves
	 * the dialog showing.
	 */
	@Override
	public final void handleMessage(Message msg) {
		// The progress dialog stays open only when arg1 is 5, because that path goes on to load
		// the offline franchisee.
		if (msg.arg1 != 5 && owner.dialog != null && owner.dialog.isShowing())
			owner.dialog.dismiss();

		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			// arg1 values other than -1, 0, 5 and 6 do nothing.
			switch (msg.arg1) {
			case -1:
				Toast.makeText(owner.context, "购买出现错误，请联系我们的工作人员", Toast.LENGTH_SHORT)
						.show();
				break;
			case 0:
				owner.release();
				break;
			case 5:
				owner.loadOfflineFranchisee();
				break;
			case 6:
				Toast.makeText(owner.context, "您已被冻结，请联系我们的工作人员进行解冻",
						Toast.LENGTH_SHORT).show();
				break;
			}
			break;
		case 1:
			Goods goods = (Goods) msg.obj;
			if (goods != null) {
				owner.dialogHolder.setGoods(goods);
				owner.dialogHolder.setAnchorView(owner.view);
				owner.dialogHolder.setContext(owner.context);
				owner.dialogHolder.startPurchase();
			} else
				Toast.makeText(owner.context, "该商品出售方式未定，请联系客服人员",
						Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(owner.context, "购买失败，请稍后再试", Toast.LENGTH_SHORT).show();

			break;
		}
	}
}
