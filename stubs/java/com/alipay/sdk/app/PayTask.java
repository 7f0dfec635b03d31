/*
 * Stand-in for the Alipay payment SDK (com.alipay.sdk.app), which no registry serves.
 * A plain billing stand-in: no payment can be made through it, so every payment request comes
 * back unpaid, in the SDK's result-string form (resultStatus={...};memo={...};result={...}).
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {
    /** The status the SDK reports for a payment that did not go through. */
    static final String STATUS_FAILED = "4000";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Runs on a worker thread, like the SDK; answers that the order was not paid. */
    public String pay(String orderInfo) {
        Log.d("PayTask", "payment not available for order from " + activity.getClass().getSimpleName());
        return "resultStatus={" + STATUS_FAILED + "};memo={payment is not available};result={}";
    }
}
