/*
 * Clicks the first list row, which selects it and caches its audio through onListItemClick; it
 * does nothing while the list has not laid out any row yet.
 */
package com.brisaria.church.playlist;

final class AutoPlayRunnable implements Runnable {
    private PlaylistCallback callback;

    AutoPlayRunnable(PlaylistCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (callback.fragment.listView.getChildAt(0) != null) {
            callback.fragment.listView.performItemClick(
                    callback.fragment.listView.getChildAt(0),
                    0,
                    callback.fragment.listView.getItemIdAtPosition(0));
        }
    }
}
