/*
 * Handles the refusal button of a permission rationale dialog by showing a short toast that names
 * the refused permission twice.
 */
package com.brisaria.base;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

final class PermissionDeniedListener implements DialogInterface.OnClickListener
{

    private Context context;
    private String permissionName;

    PermissionDeniedListener(PermissionHelper permissionHelper, Context context, String permissionName)
    {
        this.context = context;
        this.permissionName = permissionName;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        Toast.makeText(context, "不能获得您的" + permissionName + "权限，"
                + permissionName + "操作将无法进行", Toast.LENGTH_SHORT).show();
    }
}
