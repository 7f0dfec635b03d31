/*
 * Restyles every tab indicator whenever the selected tab changes. The current tab gets its active
 * icon and blue text; each other tab gets its inactive icon and content-colored text.
 */
package com.brisaria.church.tutofree;

import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.brisaria.church.R;

final class TabChangeListener implements TabHost.OnTabChangeListener {
    private TutorialFreeTabFragment fragment;

    TabChangeListener(TutorialFreeTabFragment tutorialFreeTabFragment) {
        fragment = tutorialFreeTabFragment;
    }

    @Override public final void onTabChanged(final String tabId) {
        int currentTab = fragment.tabHost.getCurrentTab();
        final int tabCount = fragment.tabWidget.getTabCount();
        // Counts down from the last tab index to 0. The icon arrays are indexed by tab position,
        // so each needs at least tabCount entries; here that is two tabs with two icons each.
        int i = tabCount;
        while (i-- > 0) {
            View tabView = fragment.tabWidget.getChildTabViewAt(i);
            ImageView icon = (ImageView) tabView.findViewById(R.id.tab_image);
            TextView name = (TextView) tabView.findViewById(R.id.tab_name);
            if (i == currentTab) {
                icon.setImageResource(fragment.activeIcons[i]);
                name.setTextColor(fragment.getResources().getColor(R.color.font_blue));
            }
            else {
                icon.setImageResource(fragment.inactiveIcons[i]);
                name.setTextColor(fragment.getResources().getColor(R.color.content_color));
            }
        }
    }
}
