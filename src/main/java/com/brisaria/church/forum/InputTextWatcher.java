/*
 * After each edit of the input box, swaps the owner's more and send buttons so that exactly one
 * shows: send when the text has non-blank content, more otherwise.
 */
package com.brisaria.church.forum;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Change send/more button when there is/isn't content in input box
 */
final class InputTextWatcher implements TextWatcher {
    private ForumModifyFragment owner;

    InputTextWatcher(ForumModifyFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Whitespace counts as empty, so three spaces keep the more button shown.
        if (s.toString().trim().isEmpty()) {
            owner.moreButton.setVisibility(View.VISIBLE);
            owner.sendButton.setVisibility(View.GONE);
        } else {
            owner.moreButton.setVisibility(View.GONE);
            owner.sendButton.setVisibility(View.VISIBLE);
        }
    }

}
