/*
 * Writes a freshly fetched lesson list for the fragment's category to the local store, on the IO
 * scheduler of the fragment's load chain.
 */
package com.brisaria.church.videofree;

import com.brisaria.church.model.VideoFree;
import com.brisaria.church.response.VideoFreeResponse;

import java.util.List;

import rx.functions.Action1;

final class CacheTutorialsAction implements Action1 {
	private FreeTutorialListFragment f;

	CacheTutorialsAction(FreeTutorialListFragment f) {
		this.f = f;
	}

	@Override
	public final void call(Object o) {
		VideoFreeResponse res = (VideoFreeResponse) o;
		List<VideoFree> tutorialList = res.getFreeTutorials();
		// A null or empty list keeps the old cache.
		if (tutorialList == null || tutorialList.isEmpty())
			return;
		// Deleting first replaces the stored lessons rather than appending to them.
		f.repository.deleteFreeLessons(f.tutorialId);
		f.repository.saveFreeLessons(f.tutorialId, tutorialList);
	}
}
