/*
 * Retrofit callback that forwards the outcome of a goods request to the controller's handler as a
 * message: what 1 carries the Goods on success, and what 2 with no object signals failure.
 */
package com.brisaria.church.util;

import android.os.Message;

import com.brisaria.church.model.Goods;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class GoodsCallback implements Callback {
    private TutorialController controller;

    GoodsCallback(TutorialController controller) {
        this.controller = controller;
    }

    @Override
    public final void success(Object o, Response response) {
        // The body is cast to Goods; any other type throws ClassCastException here.
        Goods g = (Goods) o;
        Message msg = new Message();
        msg.what = 1;
        msg.obj = g;
        controller.handler.sendMessage(msg);
    }

    @Override
    public final void failure(RetrofitError error) {
        Message msg = new Message();
        msg.what = 2;
        controller.handler.sendMessage(msg);
    }
}
