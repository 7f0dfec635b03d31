/*
 * Recolours the tab labels on every tab change: the current tab gets font_blue, all others
 * content_color.
 */
package com.brisaria.church.videofree;

import android.widget.TabHost;
import android.widget.TextView;

import com.brisaria.church.R;

final class VideoFreeTabListener implements TabHost.OnTabChangeListener {

	private VideoFreeFragment videoFreeFragment;

	VideoFreeTabListener(VideoFreeFragment videoFreeFragment) {
		this.videoFreeFragment = videoFreeFragment;
	}

	@Override
	public final void onTabChanged(String tabId) {
		// The selected index comes from getCurrentTab rather than tabId; tabWidget and tabHost
		// must already be set by VideoFreeFragment's onCreateView.
		int count = videoFreeFragment.tabWidget.getTabCount();
		int currentTab = videoFreeFragment.tabHost.getCurrentTab();
		for (int i = 0; i < count; i++) {
			TextView textView = (TextView) videoFreeFragment.tabWidget
					.getChildTabViewAt(i);
			if (i == currentTab) {
				textView.setTextColor(videoFreeFragment.getResources().getColor(
						R.color.font_blue));
			} else {
				textView.setTextColor(videoFreeFragment.getResources().getColor(
						R.color.content_color));
			}
		}
	}
}
