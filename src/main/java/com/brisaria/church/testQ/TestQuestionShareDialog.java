/*
 * Share popup for a knowledge topic. onKnowInfo removes the share button from the toolbar and
 * shows the F-code table on tab 3 in fragment_container, added to the back stack. It reuses a
 * fragment already tagged "f_code" when one exists. It also registers a ShareCodeListener so the
 * button returns when that table is destroyed.
 */
package com.brisaria.church.testQ;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.brisaria.church.AppUtils;
import com.brisaria.church.R;
import com.brisaria.church.SharePopupWindow;
import com.brisaria.church.pcenter.FCodeTableFragment;

final class TestQuestionShareDialog extends SharePopupWindow {
    final TestQuestionFragment fragment;

    TestQuestionShareDialog(TestQuestionFragment testQuestionFragment, Activity activity, String url, String title, String
            summary, String imgUrl, int defaultImgResId, String share) {
        // The constructor takes url before title, but the superclass receives title, summary, url
        // and imgUrl in that order.
        super(activity, title, summary, url, imgUrl, R.drawable.logo, share);
        fragment = testQuestionFragment;
    }

    @Override public final void onKnowInfo() {
        AppUtils.removeFromParent(fragment.getShareView());
        FragmentManager fm = fragment.getFragmentManager();
        FCodeTableFragment f_fragment = (FCodeTableFragment) fm.findFragmentByTag("f_code");
        if (f_fragment == null) {
            f_fragment = new FCodeTableFragment();
        }
        f_fragment.setDestroyCallback(new ShareCodeListener(this));
        // The tab is requested before the transaction, so the table is already set when it is
        // shown.
        f_fragment.requestTab(3);
        fm.beginTransaction().replace(R.id.fragment_container, f_fragment, "f_code").addToBackStack(null).commit();
    }
}
