/*
 * Runs on the thread started by SignCallback, since PayTask.pay blocks until the payment finishes;
 * the result string goes back to PayHandler as message 1.
 */
package com.brisaria.church.util;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

final class PayRunnable implements Runnable {
    private PayManager manager;

    PayRunnable(PayManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        // 构造PayTask 对象
        PayTask alipay = new PayTask(manager.activity);
        // 调用支付接口，获取支付结果
        String result = alipay.pay(manager.orderInfo);

        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        manager.handler.sendMessage(msg);
    }
}
