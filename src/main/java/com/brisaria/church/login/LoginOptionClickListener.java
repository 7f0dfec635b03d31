/*
 * Handles taps on the login fragment's three options. QQ starts the Tencent login with the
 * fragment's initial listener. WeChat, if its package is found, closes this activity and opens the
 * WeChat entry activity. The custom option records the last login as type 0 and goes to the index
 * screen. Only the first tap acts until onResume clears the flag.
 */
package com.brisaria.church.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import com.brisaria.church.R;
import com.brisaria.church.Util;
import com.brisaria.church.wxapi.WXEntryActivity;

class LoginOptionClickListener implements View.OnClickListener {
    final LoginTypeFragment fragment;

    LoginOptionClickListener(LoginTypeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // clicked is set after the switch for every id, including unknown ones. A second tap is
        // therefore ignored even when the first one only showed the install toast.
        if (!fragment.clicked) {
            switch (v.getId()) {
                case R.id.ll_qq_login:
                    System.out.println("---");
                    fragment.mTencent.login(fragment.getActivity(), "all", fragment.initialQqLoginListener);
                    break;
                case R.id.ll_wx_login:
                    PackageManager pm = fragment.context.getPackageManager();
                    boolean installed = false;
                    // throws if WeChat is not installed
                    try {
                        pm.getInstallerPackageName("com.tencent.mm");
                        installed = true;
                    } catch (Exception e) {
                    }
                    if (installed) {
                        ((Activity) fragment.context).finish();

                        // finish() only schedules closing, so the intent is still readable here.
                        // Its login flag is forwarded so WXEntryActivity receives the same
                        // request.
                        boolean login = ((Activity) fragment.context).getIntent().getBooleanExtra("login", false);
                        Intent intent = new Intent(fragment.context, WXEntryActivity.class);
                        intent.putExtra("login", login);
                        intent.putExtra(WXEntryActivity.CALLED_EXTRA, true);
                        fragment.startActivity(intent);
                    } else {
                        Toast.makeText(fragment.context, "请先安装微信", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.ll_custom_login:
                    fragment.dbManager.setLastLogin(0, null);
                    ((Activity) fragment.context).finish();
                    Util.toIndexActivity(fragment.context);
                    break;
                default:
                    break;
            }
            fragment.clicked = true;
        }
    }
}
