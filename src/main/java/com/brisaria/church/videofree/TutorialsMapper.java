/*
 * First step of the chain, run on the main thread with the locally cached free tutorials. An empty
 * cache shows the network prompt when offline, or the loading dialog otherwise; a non-empty cache
 * replaces the list at once. Every branch returns the server request, so fresh data always
 * follows.
 */
package com.brisaria.church.videofree;

import com.brisaria.church.AppUtils;
import com.brisaria.church.NetworkPromptDialog;

import java.util.List;
import java.util.Map;

import rx.functions.Func1;

final class TutorialsMapper implements Func1 {
	private VideoFreeFragment2 fragment;

	TutorialsMapper(VideoFreeFragment2 videoFreeFragment2) {
		this.fragment = videoFreeFragment2;
	}

	@Override
	public Object call(Object o) {
		List<Map<String, Object>> tuts = (List<Map<String, Object>>) o;
		if (tuts.isEmpty()) {
			if (!AppUtils.isNetworkAvailable(fragment.context)) {
				new NetworkPromptDialog(fragment.context).show();
			} else {
				fragment.loadingDialog.show();
			}
		} else {
			if (!fragment.tutorials.isEmpty()) {
				fragment.tutorials.clear();
			}
			fragment.tutorials.addAll(tuts);
			fragment.adapter.notifyDataSetChanged();
		}
		// The returned Observable is flattened into the stream and its result goes on to
		// TutorialsSaver and then TutorialsObserver.
		return fragment.apiService.getFreeTutorialCategories();
	}
}
