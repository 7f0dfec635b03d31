/*
 * Runs on an io thread with the fetched list and replaces the cached free tutorials: the old ones
 * are deleted first, so only the latest set is stored.
 */
package com.brisaria.church.videofree;

import com.brisaria.church.constant.TutorialType;

import java.util.List;
import java.util.Map;

import rx.functions.Action1;

final class TutorialsSaver implements Action1 {
	private VideoFreeFragment2 fragment;

	TutorialsSaver(VideoFreeFragment2 videoFreeFragment2) {
		this.fragment = videoFreeFragment2;
	}

	@Override
	public void call(Object o) {
		List<Map<String, Object>> loadedTutorials = (List<Map<String, Object>>) o;
		fragment.repository.deleteTutorials(TutorialType.免费教程);
		fragment.repository.saveTutorials(loadedTutorials, TutorialType.免费教程);
	}
}
