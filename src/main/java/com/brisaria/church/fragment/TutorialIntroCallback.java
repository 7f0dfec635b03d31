/*
 * Fills a ListView with the tutorial introductions from a server reply, reading the list under the
 * tutorialIntros key and wrapping it in a TutorialIntroAdapter.
 */
package com.brisaria.church.fragment;

import android.content.Context;
import android.util.Log;
import android.widget.ListView;

import com.brisaria.church.R;
import com.brisaria.church.adapter.TutorialIntroAdapter;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class TutorialIntroCallback implements Callback {
    private Context context;
    private ListView listView;

    /**
     * The fragment argument is not kept; only the context and the list view are used.
     */
    TutorialIntroCallback(TutorialIntroFragment f, Context context, ListView listView) {
        this.context = context;
        this.listView = listView;
    }
    /****** 这里执行在主线程的，因此可以直接操作控件,不能做耗时的网络操作 */
    @Override
    public final void success(Object data, Response response) {
        Map<String, Object> introMap = (Map<String, Object>) data;
        // The list is passed on as a raw, unchecked List exactly as it was parsed.
        List introList = (List) introMap.get("tutorialIntros");// 加载教程介绍
        // 填充介绍数据
        TutorialIntroAdapter introAdapter = new TutorialIntroAdapter(context, R.layout.tutorial_intro_item, introList);
        // Setting a new adapter replaces whatever the list showed before.
        listView.setAdapter(introAdapter);
        System.out.println("---");
    }

    @Override
    public final void failure(RetrofitError error) {
        // Failure leaves the list empty with no message; the cause is logged.
        Log.e("TutorialIntroFragment", "Failed to load tutorial intro", error);
    }
}
