/*
 * Keeps the clear button in step with the search box. After each edit it shows when the text is
 * non-empty and hides when the text is empty, including after the clear button itself sets the
 * text to empty.
 */
package com.brisaria.church.forum;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {

	private SearchFragment owner;

	SearchTextWatcher(SearchFragment owner) {
		this.owner = owner;
	}

	@Override
	public void afterTextChanged(Editable s) {
		String keyword = s.toString();
		owner.clearButton.setVisibility(keyword.isEmpty() ? View.GONE : View.VISIBLE);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
