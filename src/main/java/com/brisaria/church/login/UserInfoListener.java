/*
 * Receives the profile requested by LoginTypeFragment.updateUserInfo and builds the shared Student
 * through loadStudent. It then asks ChurchService whether the fragment's open id is already bound
 * and hands the answer to CheckBindCallback. Errors show a toast, and cancellation is only
 * printed.
 */
package com.brisaria.church.login;

import android.widget.Toast;

import com.brisaria.church.Util;
import com.brisaria.church.service.ChurchService;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class UserInfoListener implements IUiListener {
    final LoginTypeFragment fragment;

    UserInfoListener(LoginTypeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(Object response) {
        fragment.loadStudent(response);
        //检查open_id是否已注册
        Util.createRestAdapter().create(ChurchService.class).checkBind(fragment.openid, new CheckBindCallback(this));
    }

    @Override
    public void onError(UiError uiError) {
        System.out.println("----");
        Toast.makeText(fragment.context, "连接QQ失败，请稍候再试。或联系：QQ123456789", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCancel() {
        System.out.println("---");
    }
}
