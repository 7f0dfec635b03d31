/*
 * Handles the messages that the token and profile callbacks post, on the looper the activity was
 * created on, and moves the UI to the next login step. Message 0 replaces the loading fragment
 * with the WeChat variant of the info-complete form. Messages 1 and 2 close the entry activity,
 * open the main screen and tag the TestinAgent session with the current login type name. Other
 * codes are ignored.
 */
package com.brisaria.church.wxapi;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brisaria.church.AppUtils;
import com.brisaria.church.R;
import com.brisaria.church.login.InfoCompleteFragment;
import com.brisaria.church.util.UserSessionHolder.PreferenceHelper;
import com.testin.agent.TestinAgent;

final class WXEntryHandler extends Handler {
    private WXEntryActivity activity;

    WXEntryHandler(WXEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                // Committing while not resumed can throw IllegalStateException. In that case the
                // transaction is committed allowing state loss so the form appears on return,
                // unless the activity is finishing.
                {
                    Fragment infoCompleteFragment = new InfoCompleteFragment();
                    Bundle args = new Bundle();
                    args.putInt("layout", R.layout.info_complete_wechat_view);
                    infoCompleteFragment.setArguments(args);
                    // The loading fragment is first removed from the support manager; this removal
                    // always allows state loss, so it does not throw while the activity is paused.
                    if (activity.getSupportFragmentManager().findFragmentById(R.id.weixin_login_container) != null) {
                        activity.getSupportFragmentManager().beginTransaction()
                                .remove(activity.getSupportFragmentManager().findFragmentById(R.id.weixin_login_container))
                                .commitAllowingStateLoss();
                    }
                    FragmentTransaction transaction = activity.getFragmentManager().beginTransaction()
                                        .replace(R.id.weixin_login_container, infoCompleteFragment);
                    if (activity.resumed) transaction.commit(); else if (!activity.isFinishing()) transaction.commitAllowingStateLoss();
                }
                break;
            case 1:
                ((Activity) activity.appContext).finish();
                AppUtils.startIndexActivity(activity.appContext);
                TestinAgent.setUserInfo(PreferenceHelper.getLoginType(activity.appContext).name());
                break;
            case 2:
                ((Activity) activity.appContext).finish();
                AppUtils.startIndexActivity(activity.appContext);
                TestinAgent.setUserInfo(PreferenceHelper.getLoginType(activity.appContext).name());
                break;
        }
    }
}
