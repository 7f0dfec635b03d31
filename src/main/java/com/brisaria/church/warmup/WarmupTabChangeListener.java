/*
 * Restyles every tab indicator on each tab change: the current tab gets its selected icon and
 * font_blue text, and every other tab gets its normal icon and content_color text.
 */
package com.brisaria.church.warmup;

import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.brisaria.church.R;

final class WarmupTabChangeListener implements TabHost.OnTabChangeListener {
    WarmupTabChangeListener(WarmupTabFragment tabFragment) {
        this.tabFragment = tabFragment;
    }

    @Override
    public final void onTabChanged(String tabId) {
        // Icons are indexed by tab position, so selectedIcons and normalIcons need one entry per
        // tab; WarmupTabFragment supplies two for its two tabs.
        int count = tabFragment.tabWidget.getTabCount();
        int currentIndex = tabFragment.tabHost.getCurrentTab();
        for (int i = 0; i < count; i ++) {
            View item = tabFragment.tabWidget.getChildTabViewAt(i);
            // Each indicator view must contain the tab_image and tab_name views, or the casts and
            // calls below fail.
            ImageView imgView = (ImageView) item.findViewById(R.id.tab_image);
            TextView textView = (TextView) item.findViewById(R.id.tab_name);
            if (i == currentIndex) {
                imgView.setImageResource(tabFragment.selectedIcons[i]);
                textView.setTextColor(tabFragment.getResources().getColor(R.color.font_blue));
            } else {
                imgView.setImageResource(tabFragment.normalIcons[i]);
                textView.setTextColor(tabFragment.getResources().getColor(R.color.content_color));
            }
        }
    }

    private WarmupTabFragment tabFragment;

}
