/*
 * A dialog listener that asks the owner fragment for WRITE_EXTERNAL_STORAGE with request code 12,
 * whichever button was pressed. The result comes back to the owner under that code.
 */
package com.brisaria.church.forum;

import android.Manifest;
import android.content.DialogInterface;

/**
 * Request WRITE_EXTERNAL_STORAGE when the dialog button is clicked
 */
final class StoragePermissionListener implements DialogInterface.OnClickListener {
    private ForumModifyFragment owner;

    StoragePermissionListener(ForumModifyFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
    }
}
