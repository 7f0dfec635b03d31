/*
 * Receives the server's signature for an order, appends it to the order info and starts the pay
 * thread.
 */
package com.brisaria.church.util;

import com.brisaria.church.response.SignResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class SignCallback implements Callback {
    private PayManager manager;

    SignCallback(PayManager manager) {
        this.manager = manager;
    }

    @Override
    public final void success(Object o, Response response) {
        SignResponse signResponse = (SignResponse) o;
        String signedOrderInfo = "";
        try {
            // The signature is URL-encoded as UTF-8, so "ab+c=" becomes "ab%2Bc%3D"; if encoding
            // fails, the sign field stays empty.
            signedOrderInfo = URLEncoder.encode(signResponse.getSign(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // For example, order info a=1 with encoded sign s gives a=1&sign="s"&sign_type="RSA"; it
        // is written before the thread starts, so PayRunnable sees it.
        manager.orderInfo = signResponse.getOrderInfo() + "&sign=\"" + signedOrderInfo + "\"&" + PayManager.getSignType();
        Thread payThread = new Thread(manager.payRunnable);
        payThread.start();
    }

    @Override
    public final void failure(RetrofitError error) {
        System.out.println("----");
    }
}
