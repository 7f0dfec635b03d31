/*
 * Share popup for the free tutorials whose extra info action swaps to the F-code table: it pulls
 * the share button out of the toolbar, reuses or creates the tagged code fragment, opens its tab 3
 * and pushes the swap onto the back stack. A destroy callback restores the share button when the
 * code fragment goes away.
 */
package com.brisaria.church.tutofree;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.brisaria.church.AppUtils;
import com.brisaria.church.R;
import com.brisaria.church.SharePopupWindow;
import com.brisaria.church.pcenter.FCodeTableFragment;

final class ShareDialog extends SharePopupWindow {
    final TutorialFreeFragment fragment;

    ShareDialog(TutorialFreeFragment f, Activity activity, String targetUrl, String title,
                String summary, String imageUrl, int imageResId, String shareLink) {
        // The parent receives title and summary before the target URL, and the icon passed on is
        // always the logo drawable.
        super(activity, title, summary, targetUrl, imageUrl, R.drawable.logo, shareLink);
        fragment = f;
    }

    @Override
    public void onKnowInfo() {
        View shareView = fragment.getShareView();
        // Taken out of its parent here; FcodeCallback attaches it to the toolbar again when the
        // code fragment is destroyed.
        AppUtils.removeFromParent(shareView);
        FragmentManager fragmentManager = fragment.getFragmentManager();
        // Reusing a fragment already registered under this tag keeps a single instance in the
        // manager.
        FCodeTableFragment codeFragment = (FCodeTableFragment) fragmentManager.findFragmentByTag("f_code");
        if (codeFragment == null) {
            codeFragment = new FCodeTableFragment();
        }
        codeFragment.setDestroyCallback(new FcodeCallback(this));
        codeFragment.requestTab(3);
        // The back stack entry lets Back return from the code table to the tutorial list.
        fragmentManager.beginTransaction()
                .replace(R.id.fragment_container, codeFragment, "f_code")
                .addToBackStack(null).commit();
    }
}
