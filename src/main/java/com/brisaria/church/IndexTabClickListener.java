/*
 * Handles clicks on the index screen's tiles. Each tile id sets the static
 * MainActivity.selectedTab; the screen is then marked and either MainActivity or, for a signed-out
 * user, LoginActivity is started. The consult tile is the exception: it posts message 0 with a web
 * address to IndexActivity's handler, which shows the advert fragment in place, and returns
 * without starting any activity.
 */
package com.brisaria.church;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.brisaria.church.util.UserSessionHolder;
import com.brisaria.church.login.LoginActivity;

final class IndexTabClickListener implements View.OnClickListener {

    private IndexActivity activity;
    private boolean needLogin;

    IndexTabClickListener(IndexActivity activity) {
        this.activity = activity;
        needLogin = false;
    }

    @Override
    public final void onClick(View v) {

        // An id that is not listed leaves selectedTab at the value from the previous click and
        // still goes on to start an activity.
        switch (v.getId()) {
            case R.id.index_warmup:
                MainActivity.selectedTab = 0;
                break;
            case R.id.index_free:
                MainActivity.selectedTab = 1;
                break;
            case R.id.index_experience:
                MainActivity.selectedTab = 2;
                break;
            case R.id.index_consult:
                Message msg = new Message();
                msg.what = 0;
                msg.obj = "http://app-site.example/app/ad.html";
                activity.handler.sendMessage(msg);
                return;
            case R.id.index_vip:
                needLogin = false;
                MainActivity.selectedTab = 3;
                break;
            case R.id.index_plan:
                MainActivity.selectedTab = 4;
                break;
            case R.id.index_forum:
                MainActivity.selectedTab = 5;
                break;
            case R.id.index_recomm:
                MainActivity.selectedTab = 6;
                break;
            case R.id.index_center:
                MainActivity.selectedTab = 7;
                break;
            case R.id.index_test_question:
                MainActivity.selectedTab = 8;
                break;
        }
        activity.setTabMark(true);

        Intent intent;
        // 未登录时个人中心和乐理测试需先登录
        if (UserSessionHolder.PreferenceHelper.getUserId(activity.context) == 0L &&
                (MainActivity.selectedTab == 7 || MainActivity.selectedTab == 8)) {
            // With a stored user id of 0, tab 7 or 8 lands here and opens LoginActivity; tab 3
            // with the same user id takes the else branch instead.
            intent = new Intent(activity, LoginActivity.class);
        } else {
            // MainActivity receives needChangeColor set to true and index_tryout set to false in
            // its extras.
            intent = new Intent(activity, MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("needChangeColor", true);
            bundle.putBoolean("index_tryout", false);
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }
}
