/*
 * Handles the Retrofit reply for the carousel slides. An empty list only shows a short toast. A
 * non-empty one is stored on IndexActivity through its copy method and announced to
 * IndexActivity's handler as message 1, which attaches the pager adapter.
 */
package com.brisaria.church;

import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class CarouselCallback implements Callback {
    private IndexActivity activity;

    CarouselCallback(IndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void success(Object carouselResponse, Response response) {
        List items = (List) carouselResponse;
        Log.i("threadCode", "load: " + Thread.currentThread().hashCode());
        if (items.isEmpty()) {
            Toast.makeText(activity.context, "幻灯没有添加", Toast.LENGTH_SHORT).show();
        } else {
            activity.carouselItems = activity.copy(items);
            Message msg = new Message();
            msg.what = 1;
            activity.handler.sendMessage(msg);
        }
    }

    @Override
    public final void failure(RetrofitError error) {
        // A failed request only shows a toast, and carouselItems keeps whatever value it had
        // before.
        Toast.makeText(activity.context, "获取幻灯失败", Toast.LENGTH_SHORT).show();
    }
}
