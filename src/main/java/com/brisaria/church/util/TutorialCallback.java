/*
 * Retrofit callback for the tutorial check: a success posts message 0 with the integer result in
 * arg1 to the controller's handler, and a failure posts message 2.
 */
package com.brisaria.church.util;

import android.os.Message;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class TutorialCallback implements Callback {
    private TutorialController controller;

    TutorialCallback(TutorialController controller) {
        this.controller = controller;
    }

    @Override
    public final void success(Object o, Response response) {
        // Unboxing into arg1 throws NullPointerException if the body is null.
        Integer r = (Integer) o;
        Message msg = new Message();
        msg.what = 0;
        msg.arg1 = r;
        controller.handler.sendMessage(msg);
    }

    @Override
    public final void failure(RetrofitError error) {
        System.out.println("-----");
        // Reported like a failed goods request, so the progress dialog is dismissed.
        controller.handler.sendEmptyMessage(2);
    }
}
