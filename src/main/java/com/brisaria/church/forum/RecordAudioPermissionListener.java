/*
 * A dialog listener that asks the owner fragment for RECORD_AUDIO with request code 11, whichever
 * button was pressed. The result comes back to the owner under that code.
 */
package com.brisaria.church.forum;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;

/**
 * Request RECORD_AUDIO when the dialog button is clicked
 */
final class RecordAudioPermissionListener implements DialogInterface.OnClickListener {
    private ForumModifyFragment owner;

    RecordAudioPermissionListener(ForumModifyFragment owner) {
        this.owner = owner;
    }

    @Override
    @TargetApi(23)
    public final void onClick(DialogInterface dialog, int which) {
        owner.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 11);
    }
}
