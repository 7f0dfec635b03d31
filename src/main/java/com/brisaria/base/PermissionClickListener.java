/*
 * Dialog button listener that, when pressed, asks the system for the stored permissions under the
 * stored request code.
 */
package com.brisaria.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class PermissionClickListener implements DialogInterface.OnClickListener {
    private int requestCode;
    private String[] permissions;
    private Context context;

    PermissionClickListener(PermissionHelper permissionHelper, Context context, String[] permissions, int requestCode) {
        super();
        this.context = context;
        this.permissions = permissions;
        this.requestCode=requestCode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Runs for any button, because which is not checked; context must be an Activity, or the
        // cast throws.
        ActivityCompat.requestPermissions((Activity) this.context, this.permissions,this.requestCode);
    }
}
