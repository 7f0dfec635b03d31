/*
 * Forwards taps on the download button to PlaylistDetailFragment.downloadPlaylist, which checks
 * storage permission before queuing downloads.
 */
package com.brisaria.church.playlist;

import android.view.View;

final class DownloadClickListener implements View.OnClickListener {
    private PlaylistDetailFragment fragment;

    DownloadClickListener(PlaylistDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.downloadPlaylist();
    }
}
