/*
 * On any touch of the attached view, moves focus to the input box and closes the keyboard, the
 * more and voice modes and any attachment views.
 */
package com.brisaria.church.forum;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hide keyboard and reset more/voice mode when touched
 */
final class OnTouchDismissListener implements View.OnTouchListener {
    private ForumModifyFragment owner;

    OnTouchDismissListener(ForumModifyFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        owner.editView.requestFocus();
        if (owner.keyboard.isKeyboardVisible()) {
            owner.hideKeyboard();
        }
        if (owner.moreMode) {
            owner.resetMoreMode();
        }
        if (owner.voiceMode) {
            owner.resetVoiceMode();
        }
        if (owner.addViewContainer.getChildCount() != 0) {
            owner.addViewContainer.removeAllViews();
        }
        // Returning false leaves the event to the view's own handling, so scrolling still works.
        return false;
    }

}
