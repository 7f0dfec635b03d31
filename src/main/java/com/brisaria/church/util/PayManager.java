/*
 * Starts a payment. startPayment sends the order info to the server for signing; SignCallback
 * builds the signed string into orderInfo and runs payRunnable on a new thread; PayHandler then
 * reports the result. The toasts and PayTask use the activity set through setActivity, which must
 * therefore be called first.
 */
package com.brisaria.church.util;

import android.app.Activity;
import android.os.Handler;

import com.brisaria.base.AppUtils;
import com.brisaria.church.service.ChurchService;

import retrofit.RestAdapter;

public final class PayManager {
    public static PayManager INSTANCE = new PayManager();
    Activity activity;
    Handler handler = new PayHandler(this);

     Runnable payRunnable = new PayRunnable(this);
    public final void startPayment(String orderInfo) {
        RestAdapter signRest = AppUtils.createRestAdapter("http://service.example");
        ChurchService signService = signRest.create(ChurchService.class);
        signService.signOrderInfo(orderInfo, "", new SignCallback(this));

    }


    volatile String orderInfo;
    public static String getSignType() {return "sign_type=\"RSA\"";}

    public final void setActivity(Activity activity) {
        this.activity = activity;
    }
}
