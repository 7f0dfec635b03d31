/*
 * Advances playback to the next playlist row when the tutorial player sends message 21 to this
 * Handler, which PlaylistDetailFragment.showPlayer sets on the player. If the next row is visible,
 * it is clicked directly. If it is off screen, SelectItemRunnable scrolls to it, and
 * AutoScrollListener clicks it once that scroll happens, coordinated through the fragment's
 * autoPlayPending flag.
 */
package com.brisaria.church.playlist;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class AutoNextHandler extends Handler {
    final PlaylistDetailFragment fragment;

    AutoNextHandler(PlaylistDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 21:
                // Wraps past the end: with 5 rows and currentIndex 4, (4 + 1) % 5 gives 0.
                int nextId = (fragment.currentIndex + 1) % fragment.getListAdapter().getCount();
                if (nextId <= fragment.listView.getLastVisiblePosition()
                        && nextId >= fragment.listView.getFirstVisiblePosition()) {
                    Log.e("PlayNotificationService", "current index===" + nextId + "----------------first visible position===" + fragment.listView.getFirstVisiblePosition());
                    fragment.listView.performItemClick(
                            fragment.listView.getChildAt(nextId - fragment.listView.getFirstVisiblePosition()),
                            nextId,
                            fragment.listView.getItemIdAtPosition(nextId));
                } else {
                    fragment.autoPlayPending = true;
                    Handler handler = new Handler();
                    handler.post(new SelectItemRunnable(this, nextId));
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
