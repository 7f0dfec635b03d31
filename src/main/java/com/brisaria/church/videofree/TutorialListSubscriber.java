/*
 * Last stage of the list load, on the main thread: puts the server's lessons into the fragment's
 * shared list and refreshes the adapter, or shows a failure toast.
 */
package com.brisaria.church.videofree;

import android.widget.Toast;

import com.brisaria.church.model.VideoFree;
import com.brisaria.church.response.VideoFreeResponse;

import java.util.List;

import rx.Subscriber;

final class TutorialListSubscriber extends Subscriber {
	private FreeTutorialListFragment f;

	TutorialListSubscriber(FreeTutorialListFragment f) {
		this.f = f;
	}

	@Override
	public final void onCompleted() {

	}

	@Override
	public final void onError(Throwable e) {
		Toast.makeText(f.activity, "免费教程下载失败,请稍后再试", Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void onNext(Object o) {
		VideoFreeResponse videos = (VideoFreeResponse) o;
		List<VideoFree> tutorialList = videos.getFreeTutorials();
		// A null or empty server list leaves the cached rows on screen.
		if (tutorialList == null || tutorialList.isEmpty())
			return;
		f.tutorials.clear();
		f.tutorials.addAll(tutorialList);
		f.adapter.notifyDataSetChanged();
	}
}
