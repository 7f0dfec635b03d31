/*
 * Receives the saved search keywords on the main thread and appends them to the fragment's
 * history. A non-empty result refreshes the adapter and shows the clear-all button; an empty one
 * hides that button. Completion and errors are ignored.
 */
package com.brisaria.church.forum;

import android.view.View;

import java.util.List;

import rx.Subscriber;

final class SearchResultSubscriber extends Subscriber<List<String>> {
	
	private SearchFragment owner;

	SearchResultSubscriber(SearchFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onCompleted() {
	}

	@Override
	public void onNext(List<String> searches) {
		if (!searches.isEmpty()) {
			owner.history.addAll(searches);
			owner.historyAdapter.notifyDataSetChanged();
			owner.clearHistoryButton.setVisibility(View.VISIBLE);
		} else {
			owner.clearHistoryButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onError(Throwable e) {
	}
}
