/*
 * Moves the rule fragment's pager to page 2, the invite page in FCodeTableFragment's order; it
 * needs setViewPager to have been called first.
 */
package com.brisaria.church.pcenter;

import android.view.View;

final class PageSwitchClickListener implements View.OnClickListener {

    private FCodeRuleFragment fragment;

    PageSwitchClickListener(FCodeRuleFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.viewPager.setCurrentItem(2);
    }
}
