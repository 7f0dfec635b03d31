/*
 * Requests Android runtime permissions for an Activity and keeps a map from each request code to a
 * label for that request. When the system asks for a rationale, a dialog built from the label asks
 * first, and only its positive button sends the request; declining just shows a toast.
 */
package com.brisaria.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

public class PermissionUtils {

    public static final int RECORD_REQUEST_CODE = 11;
    public static final int STORAGE_REQUEST_CODE = 12;
    public static final int RECORD_STORAGE_REQUEST_CODE = 13;
    /**
     * One shared instance, so markMap collects labels from every caller.
     */
    public static final PermissionUtils permissionUtils = new PermissionUtils();

    /**
     * One label per request code; a later call with the same code replaces the earlier label.
     */
    private Map<Integer, String> markMap = new HashMap<>();

    private void loadMap(String mark, int requestCode) {
        markMap.put(requestCode, mark);
    }

    public Map<Integer, String> getMarkMap() {
        return markMap;
    }

    /**
     * The context must be an Activity, because it is cast for the rationale and request calls.
     * The permissions in the array are checked: if all are already granted, nothing is requested.
     */
    public void requestPermission(final Context activity, final String[] permissions, final int requestCode, final String mark) {

        // Stored before the check, so the label is kept even when no request is made.
        loadMap(mark, requestCode);

        String denied = PermissionHelper.firstDenied(activity, permissions);
        // A null result means no request is made, and no dialog or toast is shown.
        if (denied != null){
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity)activity, denied)){
                new AlertDialog.Builder(activity).setMessage(mark + "需要您授予"+mark+"权限，确定授予?").setTitle("提示")
                        .setPositiveButton("授予", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions((Activity) activity, permissions, requestCode);
                            }
                        })
                        .setNegativeButton("不授予", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(activity, "不能获得您的" + mark + "权限，" + mark + "操作将无法进行", Toast.LENGTH_SHORT).show();
                            }
                        }).show();
            }else
                ActivityCompat.requestPermissions((Activity) activity, permissions, requestCode);
        }
    }

}
