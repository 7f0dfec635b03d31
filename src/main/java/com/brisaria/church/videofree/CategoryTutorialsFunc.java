/*
 * Flat-map step of the fragment's load chain, run on the main thread: shows the cached lessons,
 * warns if none are cached and there is no network, then returns the server request for that
 * category.
 */
package com.brisaria.church.videofree;

import android.view.View;

import com.brisaria.church.AppUtils;
import com.brisaria.church.NetworkPromptDialog;
import com.brisaria.church.model.VideoFree;

import java.util.List;

import rx.functions.Func1;

final class CategoryTutorialsFunc implements Func1 {
	private FreeTutorialListFragment f;

	CategoryTutorialsFunc(FreeTutorialListFragment f) {
		this.f = f;
	}

	@Override
	public final Object call(Object o) {
		List<VideoFree> videos = (List<VideoFree>) o;
		if (videos.isEmpty() && !AppUtils.isNetworkAvailable(f.activity)) {
			NetworkPromptDialog networkPromptDialog = new NetworkPromptDialog(f.activity);
			networkPromptDialog.show();
		}
		if (!f.tutorials.isEmpty())
			f.tutorials.clear();
		f.tutorials.addAll(videos);
		f.adapter.notifyDataSetChanged();
		f.introductionView.setVisibility(View.VISIBLE);
		// The cached rows stay visible until TutorialListSubscriber swaps in the server list.
		return f.api.getOneCategoryTutorial(f.tutorialId);
	}
}
