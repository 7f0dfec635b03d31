/*
 * Handles the playlist-by-tag request from PlaylistGroupFragment. On success it shows the lists
 * through a PlaylistGroupAdapter; on failure it logs and shows a toast with the error message. In
 * both cases it dismisses the loading dialog.
 */
package com.brisaria.church.playlist;

import android.util.Log;
import android.widget.ArrayAdapter;

import com.brisaria.church.AppUtils;
import com.brisaria.church.R;
import com.brisaria.church.model.PlayList;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class PlaylistGroupCallback implements Callback {
    private PlaylistGroupFragment fragment;

    PlaylistGroupCallback(PlaylistGroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void success(Object result, Response response) {
        List<PlayList> resultList = (List<PlayList>) result;
        ArrayAdapter<PlayList> adapter =
                fragment.new PlaylistGroupAdapter(fragment.context, R.layout.item_playlist_group, android.R.id.text1, resultList);
        fragment.setListAdapter(adapter);
        // loadingDialog is non-null here because the callback is only created inside onCreate's
        // argument branch, where the dialog is built.
        fragment.loadingDialog.dismiss();
    }

    @Override
    public void failure(RetrofitError error) {
        Log.e("Playlist", "下载列表异常" + error.getMessage());
        fragment.loadingDialog.dismiss();
        AppUtils.showToast("加载异常：" + error.getMessage(), fragment.context);
    }
}
