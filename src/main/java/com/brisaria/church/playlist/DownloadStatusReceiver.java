/*
 * Updates the download icon of one playlist row when a local broadcast reports a download state.
 * PlaylistDetailFragment registers it in onResume with an action equal to the playlist id and
 * unregisters it in onPause, so it only hears broadcasts for the open playlist while the fragment
 * is resumed. The icons and the rotating animation are the same ones AudioAdapter uses when it
 * binds a row.
 */
package com.brisaria.church.playlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.brisaria.church.R;
import com.brisaria.church.constant.ProgressState;

final class DownloadStatusReceiver extends BroadcastReceiver {
    private PlaylistDetailFragment fragment;

    DownloadStatusReceiver(PlaylistDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without an index extra get -1 and are ignored.
        int index = intent.getIntExtra("index", -1);
        String status = intent.getStringExtra("status");
        if (index != -1) {
            // index is an adapter position; the child index counts from the first visible row
            View child = fragment.listView.getChildAt(index - fragment.listView.getFirstVisiblePosition());
            // the item is not on screen
            if (child == null) {
                return;
            }
            ImageView downloadStatus = (ImageView) child.findViewById(R.id.download_status);
            // States other than the three below leave the icon as it is.
            switch (ProgressState.getByName(status)) {
                case 进行中:
                    downloadStatus.setImageResource(R.drawable.btn_download_wait_small);
                    downloadStatus.setAnimation(fragment.rotateAnimation);
                    break;
                case 完成:
                    downloadStatus.setImageResource(R.drawable.btn_download_ok_small);
                    downloadStatus.setAnimation(null);
                    break;
                case 停止:
                    downloadStatus.setImageResource(0);
                    downloadStatus.setAnimation(null);
                    Toast.makeText(context, "下载异常任务已停止", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }
}
