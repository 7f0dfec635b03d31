/*
 * Reacts to scroll-state changes of the owner's list. A touch scroll or fling clears the
 * attachment views, the keyboard and the more and voice modes. With an empty input it also resets
 * the reply target and hint. Reaching the last row while loading is allowed starts the next page.
 */
package com.brisaria.church.forum;

import android.text.Html;
import android.widget.AbsListView;

/**
 * Hide keyboard and reset more/voice mode when list is scrolling,
 * load more items when the end of the list is reached
 */
final class ListScrollListener implements AbsListView.OnScrollListener {
    private ForumModifyFragment owner;

    ListScrollListener(ForumModifyFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // 1 and 2 are SCROLL_STATE_TOUCH_SCROLL and SCROLL_STATE_FLING. Idle (0) skips this
        // cleanup.
        if (scrollState == 1 || scrollState == 2) {
            if (owner.addViewContainer.getChildCount() != 0) {
                owner.addViewContainer.removeAllViews();
            }
            KeyboardHelper.getInstance(owner.context).hideKeyboard(owner.editView);
            if (owner.keyboard.isKeyboardVisible()) {
                owner.hideKeyboard();
            }
            if (owner.moreMode) {
                owner.resetMoreMode();
            }
            if (owner.voiceMode) {
                owner.resetVoiceMode();
            }
            // The reply target is dropped only when the box is blank, so typed text keeps its
            // target.
            if (owner.editView.getText().toString().trim().isEmpty()) {
                owner.topicIdBoxed = null;
                // On the user's own topic with no teacher items yet the hint is 追加问题, otherwise it
                // is 参与讨论.
                owner.forumType = owner.isOwnTopic && owner.newTeacherItemCount == 0 ? ForumActionType.追加问题 : ForumActionType.参与讨论;
                owner.editView.setHint(Html.fromHtml(ForumModifyFragment.wrapSmall(owner.forumType.toString())));
            }
        }
        // Runs at fling or idle when the row at getCount() - 1 is visible. A footerState of -1
        // stops any further loads.
        if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
                || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                && view.getLastVisiblePosition() == view.getCount() - 1
                && owner.editable
                && owner.footerState != -1) {
            // Cleared before the load so that later scroll events do not start a second one.
            // CommentListLoader sets it back when the reply arrives.
            owner.editable = false;
            owner.loadMoreItems();
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
                               int visibleItemCount, int totalItemCount) {
    }
}
