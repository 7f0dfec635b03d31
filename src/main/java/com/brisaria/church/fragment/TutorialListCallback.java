/*
 * Handles the server reply for one tutorial's chapter list: it rebuilds the shown SingleTutorial
 * list through buildTutorials and replaces the local chapters under chapterId. Failure only
 * dismisses the dialog, and shows a toast only when nothing, not even local data, is on screen.
 */
package com.brisaria.church.fragment;

import android.widget.Toast;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class TutorialListCallback implements Callback {
    private TutorialListFragment fragment;

    TutorialListCallback(TutorialListFragment f) {
        this.fragment = f;
    }

    @Override
    public final void success(Object data, Response response) {
        Map<String, Object> map = (Map<String, Object>) data;
        if (fragment.progressDialog.isShowing()) fragment.progressDialog.dismiss();
        // Both the adapter and the list it was built over are cleared before the new tutorials are
        // added.
        fragment.adapter.clear();//清除之前的数据
        fragment.tutorials.clear();
        List<Map<String, Object>> chapters = (List<Map<String, Object>>) map.get("chapters");
        fragment.tutorials.addAll(fragment.buildTutorials(chapters));
        fragment.adapter.notifyDataSetChanged();
        fragment.adapter.notifyDataSetChanged();
        // 先从本地删除，再从网络更新此数据
        fragment.dataManager.deleteChapters(fragment.chapterId);
        fragment.dataManager.saveChapters(fragment.chapterId, chapters);
        System.out.println("---");
    }

    @Override
    public final void failure(RetrofitError error) {
        if (fragment.progressDialog.isShowing()) fragment.progressDialog.dismiss();
        // Local data is still shown after a failed refresh, so the toast appears only when the
        // list is empty.
        if (fragment.tutorials.isEmpty()) {
            Toast.makeText(fragment.context, "当前教程下载失败,请稍候再试", Toast.LENGTH_SHORT).show();
        }
        System.out.println("---");
    }
}
