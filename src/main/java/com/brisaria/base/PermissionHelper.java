package com.brisaria.base;

import android.Manifest;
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
        messages.put(11, permissionName);
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    (Activity)context, Manifest.permission.RECORD_AUDIO))
            {
                new AlertDialog.Builder(context)
                        .setMessage(permissionName + "需要您授予" + permissionName + "权限，确定授予?").setTitle("提示")
                        .setPositiveButton("授予", new PermissionClickListener(this, context,
                                permissions,
                                11))
                        .setNegativeButton("不授予", new PermissionDeniedListener(this, context, permissionName))
                        .show();
            }
            else
            {
                ActivityCompat.requestPermissions((Activity)context,
                        permissions, 11);
            }
        }
    }
}
