/*
 * Final subscriber, on the main thread: it replaces the shown list with the fetched tutorials and
 * refreshes the adapter. On error it shows a failure toast instead.
 */
package com.brisaria.church.videofree;

import android.widget.Toast;

import java.util.List;
import java.util.Map;

import rx.Observer;

final class TutorialsObserver implements Observer {
	private VideoFreeFragment2 fragment;

	TutorialsObserver(VideoFreeFragment2 videoFreeFragment2) {
		this.fragment = videoFreeFragment2;
	}

	@Override
	public void onCompleted() {
	}

	@Override
	public void onError(Throwable throwable) {
		// The dialog is shown only when the cache was empty, so it is checked before being
		// dismissed.
		if (fragment.loadingDialog.isShowing()) {
			fragment.loadingDialog.dismiss();
		}
		Toast.makeText(fragment.context, "免费教程下载失败,请稍后再试", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onNext(Object o) {
		List<Map<String, Object>> tuts = (List<Map<String, Object>>) o;
		if (fragment.loadingDialog.isShowing()) {
			fragment.loadingDialog.dismiss();
		}
		if (!fragment.tutorials.isEmpty()) {
			fragment.tutorials.clear();
		}
		fragment.tutorials.addAll(tuts);
		fragment.adapter.notifyDataSetChanged();
	}
}
