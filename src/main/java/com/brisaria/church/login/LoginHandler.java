/*
 * Handles login results on the main thread. For any message whose what is not 0, it publishes
 * msg.obj as the shared current student, closes the login activity, opens the index screen and
 * passes the student's QQ field to the Testin agent.
 */
package com.brisaria.church.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.brisaria.base.DataShare;
import com.brisaria.church.Util;
import com.brisaria.church.model.Student;
import com.testin.agent.TestinAgent;

class LoginHandler extends Handler {
    final LoginTypeFragment fragment;

    LoginHandler(LoginTypeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0) {
            LoginActivity activity = (LoginActivity) fragment.context;
            synchronized (activity) {
            }
        } else {
            // msg.obj must be a Student. The shared field is set first because getQq below reads
            // it from there.
            DataShare.curStudent = ((Student) msg.obj);
            ((Activity) fragment.context).finish();
            Util.toIndexActivity(fragment.context);
            TestinAgent.setUserInfo(DataShare.curStudent.getQq());
        }
    }

}
