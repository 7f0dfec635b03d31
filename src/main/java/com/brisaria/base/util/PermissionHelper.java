package com.brisaria.base.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.brisaria.base.model.PermissionMsg;

/**
 * Checks the permissions that playing and recording an exercise need, and asks for the missing
 * ones.
 */
public enum PermissionHelper {
    INSTANCE;

    /**
     * Playing caches the exercise audio on the external storage.
     */
    public static PermissionMsg checkPlayPermissions(Context context) {
        return check(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new String[]{"存储"});
    }

    /**
     * Recording needs the microphone and stores the take on the external storage.
     */
    public static PermissionMsg checkRecordPermissions(Context context) {
        return check(context, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new String[]{"录音", "存储"});
    }

    private static PermissionMsg check(Context context, String[] permissions, String[] names) {
        PermissionMsg msg = new PermissionMsg();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                msg.getPermissionList().add(permissions[i]);
                msg.getPermissionNames().add(names[i]);
            }
        }
        return msg;
    }

    /**
     * Explains first when the system says so, then asks for the missing permissions; the answer
     * arrives in the activity's onRequestPermissionsResult with requestCode.
     */
    public void requestPermissions(Context context, PermissionMsg msg, final int requestCode) {
        final Activity activity = (Activity) context;
        final String[] permissions = msg.getPermissionList().toArray(new String[0]);
        boolean explain = false;
        for (String permission : permissions) {
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        if (explain) {
            String names = TextUtils.join("、", msg.getPermissionNames());
            new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("需要您授予" + names + "权限，确定授予?")
                    .setPositiveButton("授予", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(activity, permissions, requestCode);
                        }
                    })
                    .setNegativeButton("不授予", null)
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }
}
