/*
 * Recolours every tab indicator whenever the selected tab changes: the current tab gets font_blue
 * and all others get content_color. The tabId argument is not consulted; the index comes from the
 * fragment's tabHost, and each indicator must be a TextView.
 */
package com.brisaria.church.forum;

import android.widget.TabHost;
import android.widget.TextView;

import com.brisaria.church.R;

final class TabColorChangeListener implements TabHost.OnTabChangeListener {
        private StudentForumFragment owner;

        TabColorChangeListener(StudentForumFragment owner) {
            this.owner = owner;
        }

        @Override
        public final void onTabChanged(String tabId) {
            int tabCount = owner.tabWidget.getTabCount();
            int currentIndex = owner.tabHost
                    .getCurrentTab();

            // Every tab is visited, so the previously selected tab is reset to the plain colour as
            // well.
            for (int i = 0; i < tabCount; i++) {
                TextView targetTab = (TextView) owner.tabWidget
                        .getChildTabViewAt(i);
                if (i == currentIndex) {
                    targetTab.setTextColor(owner.getResources()
                            .getColor(R.color.font_blue));
                } else {
                    targetTab.setTextColor(owner.getResources()
                            .getColor(R.color.content_color));
                }
            }
        }
    }
