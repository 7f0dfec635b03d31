/*
 * Handles taps on a teacher or student name in a post. Either path detaches the detail fragment
 * from the live topic by removing six socket listeners and leaving the topic room. It then opens
 * the teacher-reply or student-forum fragment over the shared container with a back-stack entry.
 * The done callback passed to that fragment uses the owner field to rejoin the room and re-add the
 * response listeners.
 */
package com.brisaria.church.forum;

import com.brisaria.church.util.UserSessionHolder;
import com.brisaria.church.R;

final class ExtendActionListener implements PostsAdapter.UserActionListener {

	/**
	 * Package-visible so ExtendDoneCallback and ConversationDoneCallback can reach the detail
	 * fragment through this listener.
	 */
	final PostsDetailFragment owner;

	ExtendActionListener(PostsDetailFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onTeacherClick(String name, long id) {
		// Same six events and the same order as PostsDetailFragment.onDestroy, so no topic events
		// reach this screen while the other fragment covers it.
		owner.socketClient.removeListeners("broadcastExtend", "broadcastConversation", "broadcastComment",
				"addExtendResp", "addConversationResp", "addCommentResp");
		owner.socketClient.leaveTopicRoom(UserSessionHolder.PreferenceHelper.getUserId(owner.context),
				UserType.Student, owner.topicId);

		TeacherReplyFragment fragment = TeacherReplyFragment.newInstance(name, id);
		fragment.setCallback(new ExtendDoneCallback(this));
		owner.fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(null)
				.commit();
	}

	@Override
	public void onStudentClick(String name, long id) {
		owner.socketClient.removeListeners("broadcastExtend", "broadcastConversation", "broadcastComment",
				"addExtendResp", "addConversationResp", "addCommentResp");
		owner.socketClient.leaveTopicRoom(UserSessionHolder.PreferenceHelper.getUserId(owner.context),
				UserType.Student, owner.topicId);

		StudentForumFragment fragment = StudentForumFragment.newInstance(name, id);
		fragment.setCallback(new ConversationDoneCallback(this));
		owner.fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(null).commit();
	}
}
