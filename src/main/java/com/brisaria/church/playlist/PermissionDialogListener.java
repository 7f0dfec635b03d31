/*
 * Positive-button handler of the storage-permission rationale dialog; it requests
 * WRITE_EXTERNAL_STORAGE with request code 12, the code onRequestPermissionsResult matches to
 * retry downloadPlaylist after a grant.
 */
package com.brisaria.church.playlist;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.DialogInterface;

final class PermissionDialogListener implements DialogInterface.OnClickListener {
    private PlaylistDetailFragment fragment;

    PermissionDialogListener(PlaylistDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, 12);
    }
}
