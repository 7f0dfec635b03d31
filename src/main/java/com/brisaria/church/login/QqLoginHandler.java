/*
 * Handler bound to the looper of the thread that builds the activity, moving QQ login on. Message
 * what 0 swaps the loading fragment for an InfoCompleteFragment with the QQ layout, but only while
 * the activity is resumed; any other what finishes the activity, opens the main screen and passes
 * the QQ value of the Student in obj to TestinAgent.
 */
package com.brisaria.church.login;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brisaria.church.AppUtils;
import com.brisaria.church.R;
import com.brisaria.church.model.Student;
import com.testin.agent.TestinAgent;

final class QqLoginHandler extends Handler {
    private QqLoginActivity activity;

    QqLoginHandler(QqLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == 0) {
            if (activity.resumed) {
                Fragment infoFragment = new InfoCompleteFragment();
                Bundle args = new Bundle();
                args.putInt("layout", R.layout.info_complete_qq_view);
                infoFragment.setArguments(args);
                // The loading fragment sits in the support manager, but InfoCompleteFragment is a
                // framework Fragment, so the old one is removed there and the form is added
                // through getFragmentManager.
                if (activity.getSupportFragmentManager().findFragmentById(R.id.qq_login_container) != null) {
                    activity.getSupportFragmentManager().beginTransaction()
                            .remove(activity.getSupportFragmentManager().findFragmentById(R.id.qq_login_container))
                            .commit();
                }
                FragmentTransaction transaction2 = activity.getFragmentManager().beginTransaction();
                transaction2.replace(R.id.qq_login_container, infoFragment)
                        .commit();
            }
        } else {
            Student student = (Student) message.obj;
            ((Activity) activity.context).finish();
            AppUtils.startIndexActivity(activity.context);
            TestinAgent.setUserInfo(student.getQq());
        }
    }
}
