/*
 * Dialog button listener that requests the listed permissions again under
 * RecorderHandler.PERMISSION_REQUEST_CODE, so the result reaches
 * RecorderFragment.onRequestPermissionsResult. The pressed button (which) is not checked.
 */
package com.brisaria.church.recorder;

import android.content.DialogInterface;

import java.util.List;

final class PermissionDialogListener implements DialogInterface.OnClickListener {
    private RecorderFragment owner;
    private List permissions;

    PermissionDialogListener(RecorderFragment owner, List permissions) {
        this.owner = owner;
        this.permissions = permissions;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.requestPermissions((String[]) permissions.toArray(new String[]{}), RecorderHandler.PERMISSION_REQUEST_CODE);
    }
}
