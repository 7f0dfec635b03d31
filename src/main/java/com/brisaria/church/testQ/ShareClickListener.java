/*
 * Builds a share link for the fragment's current topic and opens a share popup anchored to the
 * bottom of the clicked view. The link joins the knowledge page address with topicId, the user id,
 * ref=web and the stored "fcode" preference, which falls back to a fixed default when unset. The
 * fragment's title becomes the share title.
 */
package com.brisaria.church.testQ;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;

import com.brisaria.church.util.UserSessionHolder.PreferenceHelper;
import com.brisaria.church.R;

final class ShareClickListener implements View.OnClickListener {
    private TestQuestionFragment fragment;

    ShareClickListener(TestQuestionFragment testQuestionFragment) {
        fragment = testQuestionFragment;
    }

    @Override public final void onClick(final View v) {
        SharedPreferences fcodes = PreferenceHelper.getPreferences(fragment.context);
        String defValue = fcodes.getString("fcode", "yJgn4R1d");
        long userId = PreferenceHelper.getUserId(fragment.context);
        String url = "http://music-lessons.example/knowledge.html?topicId=" + fragment.topicId + "&userId=" + userId + "&ref=web" +
                "&fcode=" + defValue;
        // The cast needs fragment.context to be an Activity; TestQuestionFragment sets it from
        // getActivity() in onCreate.
        new TestQuestionShareDialog(fragment, (Activity) fragment.context, url, fragment.title,
                "每天刷题 get√音乐知识", "http://music-lessons.example/img/logo_icon.png", R.drawable.logo, "sharefcode")
                .showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }
}
