/*
 * Confirm action of the storage-permission explanation dialog; it asks again with request code 12,
 * which EditInfoFragment's onRequestPermissionsResult checks before reopening the image picker.
 */
package com.brisaria.church.pcenter;

import android.Manifest;
import android.content.DialogInterface;

final class PermissionRetryListener implements DialogInterface.OnClickListener {
    private EditInfoFragment fragment;

    PermissionRetryListener(EditInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
    }
}
