/*
 * Handler for PayManager. Message what 1 carries the raw payment result string from PayRunnable:
 * it is parsed into a status, reported with a toast and, on success, flagged through
 * GlobalState.paused for TutorialController.onPayResult. Message what 2 shows its object as a
 * check result.
 */
package com.brisaria.church.util;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.brisaria.base.GlobalState;
import com.brisaria.church.PurchasePopup;

final class PayHandler extends Handler {
    private PayManager manager;

    PayHandler(PayManager manager) {
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message msg) {

        switch (msg.what) {

            case 1: {
                PayResult payResult = new PayResult((String) msg.obj);
                Log.i("order", payResult.getResult() + "\t-------");

                // TextUtils.equals accepts null, so a missing status ends in the failure toast.
                String resultStatus = payResult.getResultStatus();

                // resultStatus 为“9000”则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    //购买成功
                    GlobalState.paused = true;
                    Log.i("progress", "1111111111111");
                    Toast.makeText(manager.activity, "支付成功", Toast.LENGTH_SHORT).show();
                } else {
                    // "8000"代表支付结果确认中
                    if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(manager.activity, "支付结果确认中", Toast.LENGTH_SHORT).show();

                    } else {
                        // 其他值为支付失败
                        Toast.makeText(manager.activity, "支付失败", Toast.LENGTH_SHORT).show();

                    }
                }
                // The purchase popup is dismissed for every status, including the pending one.
                if (PurchasePopup.instance.getPopupWindow() != null) {
                    PurchasePopup.instance.getPopupWindow().dismiss();
                }
                break;
            }
            case 2: {
                // The object is joined by string concatenation, so a null obj is shown as "null".
                Toast.makeText(manager.activity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                break;
            }
            default:
                break;
        }
    }
}
