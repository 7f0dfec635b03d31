/*
 * Requests runtime permissions from an Activity context, remembering a display name for each
 * request code in messages. If every permission is already granted, nothing is shown and no
 * callback happens. Otherwise it shows either a rationale dialog with grant and refuse buttons, or
 * goes straight to the system request.
 */
package com.brisaria.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

public final class PermissionHelper
{

    public static final PermissionHelper instance = new PermissionHelper();

    private Map<Integer, String> messages = new HashMap<Integer, String>();

    public final Map<Integer, String> getMessages()
    {
        return messages;
    }

    public final void requestPermission(Context context, String[] permissions, int requestCode, String permissionName) {
        // Recorded before the check, so a name is stored even when nothing needs to be requested.
        // A repeated code overwrites the earlier name.
        messages.put(requestCode, permissionName);
        String denied = firstDenied(context, permissions);
        if (denied != null)
        {
            // Only the first denied permission decides whether a rationale is shown, but the grant
            // path passes the whole array on.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    (Activity)context, denied))
            {
                new AlertDialog.Builder(context)
                        .setMessage(permissionName + "需要您授予" + permissionName + "权限，确定授予?").setTitle("提示")
                        .setPositiveButton("授予", new PermissionClickListener(this, context,
                                permissions,
                                requestCode))
                        .setNegativeButton("不授予", new PermissionDeniedListener(this, context, permissionName))
                        .show();
            }
            else
            {
                ActivityCompat.requestPermissions((Activity)context,
                        permissions, requestCode);
            }
        }
    }

    /**
     * Returns the first permission not granted, or null when all are granted or the array is
     * empty.
     */
    static String firstDenied(Context context, String[] permissions)
    {
        for (String permission : permissions)
        {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED)
            {
                return permission;
            }
        }
        return null;
    }
}
