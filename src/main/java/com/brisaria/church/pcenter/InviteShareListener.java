/*
 * Click handler for the invite screen's share button; it moves the fragment's outer ViewPager to
 * page 0.
 */
package com.brisaria.church.pcenter;

import android.view.View;

final class InviteShareListener implements View.OnClickListener {
    private InviteFragment fragment;

    InviteShareListener(InviteFragment inviteFragment) {
        fragment = inviteFragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.viewPager.setCurrentItem(0);
    }
}
