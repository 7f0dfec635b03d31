/*
 * Share popup for the warm-up page; it passes the share text, link and image to SharePopupWindow
 * with the logo drawable and the given tag, and its info action opens the f_code table fragment on
 * its tab 3.
 */
package com.brisaria.church.warmup;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.brisaria.church.R;
import com.brisaria.church.SharePopupWindow;
import com.brisaria.church.pcenter.FCodeTableFragment;

final class WarmupShareDialog extends SharePopupWindow {
    WarmupShareDialog(WarmupTabFragment tabFragment, Activity context, String share_url, String title, String content, String img_url, int icon_ID, String fTag) {
        super(context, title, content, share_url, img_url, R.drawable.logo, fTag);
        this.tabFragment = tabFragment;
    }

    @Override
    public final void onKnowInfo() {
        // Reuses the fragment tagged f_code if the manager still holds one, otherwise creates it,
        // then replaces fragment_container on the back stack so Back returns to the warm-up page.
        FragmentManager fm = tabFragment.getFragmentManager();
        FCodeTableFragment fragment = (FCodeTableFragment) fm.findFragmentByTag("f_code");
        if (fragment == null) {
            fragment = new FCodeTableFragment();
        }
        fragment.requestTab(3);
        fm.beginTransaction()
                .replace(R.id.fragment_container, fragment, "f_code")
                .addToBackStack(null)
                .commit();
    }

    private WarmupTabFragment tabFragment;

}
