/*
 * Switches the detail screen to asking the chosen teacher. It stores the teacher and the 追问老师
 * action type, then shows the teacher's name in the edit hint through wrapSmall.
 */
package com.brisaria.church.forum;

import android.text.Html;

import com.brisaria.church.forum.model.ForumTeacher;

final class TeacherSelectListener implements PostsAdapter.AskListener {

	private PostsDetailFragment owner;

	TeacherSelectListener(PostsDetailFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onAsk(ForumTeacher teacher) {
		owner.topicTeacher = teacher;
		owner.forumType = ForumActionType.追问老师;
		owner.editView.setHint(Html.fromHtml(PostsDetailFragment.wrapSmall("追问:" + owner.topicTeacher.getName())));
	}
}
