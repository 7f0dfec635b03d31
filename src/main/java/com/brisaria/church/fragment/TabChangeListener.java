/*
 * Recolours the tab labels of TutorialTabFragment whenever the tab changes: the current tab gets
 * font_blue and every other tab gets content_color.
 */
package com.brisaria.church.fragment;

import android.widget.TabHost;
import android.widget.TextView;

import com.brisaria.church.R;

final class TabChangeListener implements TabHost.OnTabChangeListener {
    private TutorialTabFragment fragment;

    TabChangeListener(TutorialTabFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onTabChanged(String tabId) {
        // Reads the host's tabWidget and tabHost fields, so it relies on them not yet being
        // cleared by onDetach.
        int count = fragment.tabWidget.getTabCount();
        int index = fragment.tabHost.getCurrentTab();
        // 用来设置当前选中选项卡的字体为蓝色
        for (int i = 0; i < count; i++) {
            // Each tab indicator must be a TextView for this cast to hold.
            TextView tabView = (TextView) fragment.tabWidget.getChildTabViewAt(i);
            if (i == index) {
                tabView.setTextColor(fragment.getResources().getColor(R.color.font_blue));
            } else {
                tabView.setTextColor(fragment.getResources().getColor(R.color.content_color));
            }
        }
    }
}
