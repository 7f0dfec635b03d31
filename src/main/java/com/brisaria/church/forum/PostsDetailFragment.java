/*
 * Shows one forum topic and its replies. onCreate reads the topic id, joins the topic room,
 * registers the socket response listeners and wires the adapter's click events to the listener
 * classes in this package. It then builds the current user from saved preferences and, for a
 * logged-in user, asks the server whether they may post; the answer lands in accountAllowed.
 * onDestroy undoes the socket side by removing six event listeners and leaving the room.
 */
package com.brisaria.church.forum;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.brisaria.church.util.UserSessionHolder;
import com.brisaria.base.AppUtils;
import com.brisaria.church.forum.model.ForumStudent;
import com.brisaria.church.service.ChurchService;
import com.brisaria.church.util.AccountUtil;

import java.util.concurrent.Executors;

/**
 * 帖子详情页面
 */
public final class PostsDetailFragment extends ForumModifyFragment {

	/**
	 * Set through enablePopup and cleared by ShowPopupRunnable once it shows the notice.
	 */
	boolean popupArmed = false; // 留言须知

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle data = getArguments();
		if (data != null) {
			// PostsListFragment.openPostsDetail puts this key when opening the screen.
			topicId = data.getLong("PostsId");
		}

		// The topic is loaded once the room is joined (ForumMessageHandler, message 0).
		joinTopicRoom();
		// The done callbacks repeat this same pair of calls when returning from a teacher or
		// student screen.
		loadTeacherConversations();

		adapter.setItemClickListener(new ForumActionListener(this));
		adapter.setAskListener(new TeacherSelectListener(this));
		adapter.setReplyListener(new ReplyClickListener(this));
		adapter.setLinkListener(new AudioLinkListener(this));
		adapter.setUserListener(new ExtendActionListener(this));
		// A single-thread executor runs submitted tasks one at a time, in order.
		executor = Executors.newSingleThreadExecutor();

		SharedPreferences preferences = UserSessionHolder.PreferenceHelper.getPreferences(context);
		String photo = preferences.getString("photoPath", null);
		// A relative photo path gets the server base prepended; a value that already contains a
		// scheme is kept as is.
		if (photo != null && !photo.contains("http://") && !photo.contains("https://")) {
			photo = "http://app-server.example" + photo;
		}
		String status = AccountUtil.getMemberStatus(context);
		// Missing preferences fall back to id 0 and the given default name and city.
		currentStudent = new ForumStudent(preferences.getLong("id", 0), preferences.getString("name", "singer"), photo,
				preferences.getString("city", "上海"), MemberStatus.valueOf(status));

		// 当访问主题页时, 先判断用户是不是有留言权限
		long userId = UserSessionHolder.PreferenceHelper.getUserId(context);
		// A userId of 0 means no logged-in user, the same test ReplyClickListener uses.
		if (userId != 0) {
			ChurchService churchService = AppUtils.createRestAdapter("http://app-server.example")
					.create(ChurchService.class);
			// The check runs asynchronously, so accountAllowed keeps its earlier value until
			// QnaRightCallback.success runs.
			churchService.checkQnARight(userId, new QnaRightCallback(this, userId));
		}
	}

	void loadTeacherConversations() {
		socketClient.addListener("addExtendResp", new ExtendRespListener(this));
		socketClient.addListener("addConversationResp", new ConversationRespListener(this));
		socketClient.addListener("addCommentResp", new CommentRespListener(this));
	}


	// allow the notice popup to be shown
	public void enablePopup(boolean popupArmed) {
		this.popupArmed = popupArmed;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ForumViewManager.getInstance(context).clearCaches();
	}

	@Override
	public void onDestroy() {
		// Same events and order as ExtendActionListener uses before leaving this screen.
		socketClient.removeListeners("broadcastExtend", "broadcastConversation", "broadcastComment", "addExtendResp",
				"addConversationResp", "addCommentResp");
		socketClient.leaveTopicRoom(UserSessionHolder.PreferenceHelper.getUserId(context), UserType.Student, topicId);
		super.onDestroy();
	}

}
