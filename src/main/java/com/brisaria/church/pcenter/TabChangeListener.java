/*
 * Restyles the income tabs after each switch. Every tab gets the same text color, and the
 * background marks the current one.
 */
package com.brisaria.church.pcenter;

import android.widget.TabHost;
import android.widget.TextView;

import com.brisaria.church.R;

final class TabChangeListener implements TabHost.OnTabChangeListener {
    private IncomeTabFragment fragment;

    TabChangeListener(IncomeTabFragment incomeTabFragment) {
        fragment = incomeTabFragment;
    }

    @Override
    public final void onTabChanged(String tabId) {
        int count = fragment.tabWidget.getTabCount();
        int currentTab = fragment.tabHost.getCurrentTab();
        for (int i = 0; i < count; i++) {
            TextView childTabViewAt = (TextView) fragment.tabWidget.getChildTabViewAt(i);
            childTabViewAt.setTextColor(fragment.getResources().getColor(R.color.content_color));
            // The selected tab is found by comparing each index with tabHost.getCurrentTab();
            // tabId is not used. For example, with two tabs and current tab 1, tab 0 turns white
            // and tab 1 turns gray.
            if (i == currentTab) {
                childTabViewAt.setBackgroundResource(R.color.background_gray);
            } else {
                childTabViewAt.setBackgroundResource(R.color.white);
            }
        }
    }
}
