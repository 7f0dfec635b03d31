/*
 * Turns a reply tap into reply mode. A logged-in user replying to someone else gets the edit hint
 * set to the target's title, and the topic id and action type are stored on the detail fragment.
 * Tapping one's own comment shows a toast, and guests are sent to login.
 */
package com.brisaria.church.forum;

import android.text.Html;
import android.view.View;
import android.widget.Toast;

import com.brisaria.church.util.UserSessionHolder;

final class ReplyClickListener implements PostsAdapter.ReplyListener {

	private PostsDetailFragment owner;

	ReplyClickListener(PostsDetailFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onReply(boolean currentUser, String title, long topicId, View view) {
		if (UserSessionHolder.PreferenceHelper.getUserId(owner.context) != 0) {
			if (!currentUser) {
				owner.editView.setHint(Html.fromHtml(PostsDetailFragment.wrapSmall("回复:" + title)));
				owner.topicIdBoxed = topicId;
				owner.forumType = ForumActionType.回复问题;
			} else {
				Toast.makeText(owner.context, "自己评论的怎么还回复呢", Toast.LENGTH_SHORT).show();
			}
		} else {
			owner.promptLogin(view); // 若用户未登录跳转至用户登录页面
		}
	}
}
