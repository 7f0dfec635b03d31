/*
 * Handles permission-request messages for the recorder page. On what 13, it collects RECORD_AUDIO
 * and WRITE_EXTERNAL_STORAGE if they are missing, then either explains them in a dialog or
 * requests them at once. The results come back to the owning fragment's onRequestPermissionsResult
 * under the same code.
 */
package com.brisaria.church.recorder;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import android.support.v4.content.ContextCompat;

import com.brisaria.base.AppUtils;

import java.util.ArrayList;
import java.util.List;

final class RecorderHandler extends Handler {

    private RecorderFragment owner;

    RecorderHandler(RecorderFragment owner) {
        this.owner = owner;
    }

    /**
     * Serves both as the message code and as the permission request code, shared with
     * PermissionDialogListener and RecorderFragment.
     */
    static final int PERMISSION_REQUEST_CODE = 13;

    @Override
    public final void handleMessage(Message msg) {

        switch (msg.what) {
            case PERMISSION_REQUEST_CODE: {
                boolean isMicGranted = ContextCompat.checkSelfPermission(owner.activityContext,
                        Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
                boolean isSdGranted = ContextCompat.checkSelfPermission(owner.activityContext,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                List<String> permissions = new ArrayList<>();
                List<String> forTips = new ArrayList<>();
                if (!isMicGranted) {
                    permissions.add(Manifest.permission.RECORD_AUDIO);
                    // A tip is added only for a missing permission that Android says needs a
                    // rationale, which it reports after the user has denied it before.
                    if (owner.shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                        forTips.add("麦克风 ");
                    }
                }
                if (!isSdGranted) {
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (owner.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        forTips.add("SD卡");
                    }
                }
                // Any rationale shows the dialog first, with PermissionDialogListener requesting
                // the whole missing list; with both rationales the text names 麦克风 then SD卡, in
                // that order.
                if (!forTips.isEmpty()) {
                    String tip = "跟伴奏录音需要您授予访问";
                    for (String s : forTips) {
                        tip += s;
                    }
                    tip += "的权限，否则无法执行";
                    AppUtils.createAlertDialog(owner.activityContext, tip, "确定", "取消", new PermissionDialogListener(owner, permissions), null).show();
                } else {
                    // When no rationale is needed, the request goes out directly.
                    owner.requestPermissions(permissions.toArray(new String[]{}), PERMISSION_REQUEST_CODE);
                }
                break;
            }
        }
    }
}
