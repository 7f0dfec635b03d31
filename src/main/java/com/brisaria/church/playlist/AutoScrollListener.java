/*
 * Finishes an off-screen auto-advance started by AutoNextHandler: after SelectItemRunnable scrolls
 * the list, the next scroll callback sees autoPlayPending, clears it and clicks the next row.
 */
package com.brisaria.church.playlist;

import android.util.Log;
import android.widget.AbsListView;

final class AutoScrollListener implements AbsListView.OnScrollListener {
    private PlaylistDetailFragment fragment;

    AutoScrollListener(PlaylistDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (fragment.autoPlayPending) {
            // Cleared before the click, so any later scroll, including one caused by the click,
            // does not advance again.
            fragment.autoPlayPending = false;
            fragment.listView.invalidate();
            // Same wrap as AutoNextHandler: with 5 rows, currentIndex 4 gives 0 and currentIndex 2
            // gives 3.
            int autoNextId = fragment.currentIndex + 1 < fragment.getListAdapter().getCount() ?
                    fragment.currentIndex + 1 : 0;
            Log.e("PlayNotificationService", "target index=" + autoNextId + ";last position=" + fragment.listView.getLastVisiblePosition() + ";first position=" + fragment.listView.getFirstVisiblePosition());
            fragment.listView.performItemClick(
                    fragment.listView.getChildAt(autoNextId - fragment.listView.getFirstVisiblePosition()),
                    autoNextId,
                    fragment.listView.getItemIdAtPosition(autoNextId));
        }
    }
}
