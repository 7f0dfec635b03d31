/*
 * Shows the posting notice at most once per arming. It does nothing unless popupArmed is set and
 * the action type is 追加问题. Otherwise it clears the flag and opens a focusable popup at the bottom
 * of the content layout, sized to a fraction of the screen width.
 */
package com.brisaria.church.forum;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.brisaria.base.AppUtils;
import com.brisaria.church.R;

final class ShowPopupRunnable implements Runnable {
	
	private PostsDetailFragment owner;

	ShowPopupRunnable(PostsDetailFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (!owner.popupArmed) {
			return;
		}
		if (owner.forumType != ForumActionType.追加问题) {
			return;
		}
		// Cleared before the popup is built, so the notice appears once per enablePopup(true).
		owner.popupArmed = false;

		DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics2(owner.context);
		int screenWidth = displayMetrics.widthPixels;

		final View popView = LayoutInflater.from(owner.context).inflate(R.layout.forum_notice_pop, null);
		// Width is 80% of the screen. Example: a 1080 px wide screen gives 864 px.
		PopupWindow popupWindow = new PopupWindow(popView, (int) (screenWidth * 0.8), LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that touches outside the popup can dismiss it.
		popupWindow.setBackgroundDrawable(owner.context.getResources().getDrawable(android.R.color.transparent));
		popupWindow.update();
		// The y offset equals the edit bar's height, so the popup sits just above the input bar.
		popupWindow.showAtLocation(owner.contentLayout, Gravity.BOTTOM, 0, owner.editLayout.getHeight());
	}
}
