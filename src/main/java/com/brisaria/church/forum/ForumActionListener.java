/*
 * Handles taps on recommendation items shown in a post: play lists, exercises, the warm-up page
 * and a daily chat link. The play-list and exercise paths first read the saved gender from user
 * preferences. An empty value counts as a guest and goes to login; a value equal to the topic
 * student's sex type opens the detail fragment; any other value shows a toast naming the sex the
 * item is meant for. Each fragment path reuses a fragment found by its tag, replaces the shared
 * container and adds a back-stack entry.
 */
package com.brisaria.church.forum;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.brisaria.church.util.UserSessionHolder;
import com.brisaria.church.R;
import com.brisaria.church.AppUtils;
import com.brisaria.church.fragment.ExerciseFragment;
import com.brisaria.church.forum.model.PlayListResponse;
import com.brisaria.church.constant.Gender;
import com.brisaria.church.playlist.PlaylistDetailFragment;
import com.brisaria.church.warmup.WarmupTabFragment;

final class ForumActionListener implements PostsAdapter.ItemClickListener {

	private PostsDetailFragment owner;

	ForumActionListener(PostsDetailFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onPlayListClick(View v, PlayListResponse data) {
		SharedPreferences preferences = UserSessionHolder.PreferenceHelper.getPreferences(owner.context);
		// The empty default marks a guest, which is why the genders are compared only inside the
		// non-empty branch.
		String gender = preferences.getString("gender", "");

		// 不是游客
		if (!gender.isEmpty()) {
			// 同性别不同性别
			if (Gender.valueOf(owner.topicStudent.getSexType()) == Gender.valueOf(gender)) {
				FragmentTransaction transaction = owner.fragmentManager.beginTransaction();
				// A fragment already registered under "forumPlayList" is reused; its arguments are
				// replaced below.
				Fragment fragment = owner.fragmentManager.findFragmentByTag("forumPlayList");

				if (fragment == null) {
					fragment = new PlaylistDetailFragment();
				}

				Bundle bundle = new Bundle();
				// The arguments carry the play list's id, description and name under these keys.
				bundle.putLong("listId", data.getPlayList().getId());
				bundle.putString("description", data.getPlayList().getDescription());
				bundle.putSerializable("name", data.getPlayList().getName());
				fragment.setArguments(bundle);
				transaction.replace(R.id.fragment_container, fragment, "forumPlayList").addToBackStack(null).commit();
				// The toolbar title is set right after commit.
				AppUtils.setTitleText(owner.context, "推荐训练计划");
			} else
				Toast.makeText(owner.context, "该推荐只针对" + owner.topicStudent.getSexType() + "性，只有"
						+ owner.topicStudent.getSexType() + "性会员可以查看", Toast.LENGTH_SHORT).show();
		} else {
			// 如果是游客应该弹出登陆界面
			owner.promptLogin(v);
		}
	}

	@Override
	public void onExerciseClick(View v, ExerciseResponse data) {
		SharedPreferences preferences = UserSessionHolder.PreferenceHelper.getPreferences(owner.context);
		// Same guest test as onPlayListClick; the comparison below reads the preference a second
		// time instead of reusing gender.
		String gender = preferences.getString("gender", "");

		// 不是游客
		if (!gender.isEmpty()) {
			// 同性别不同性别
			if (Gender.valueOf(owner.topicStudent.getSexType()) == Gender.valueOf(preferences.getString("gender", ""))) {
				FragmentTransaction transaction = owner.fragmentManager.beginTransaction();
				Fragment fragment = owner.fragmentManager.findFragmentByTag("forumExercise");

				if (fragment == null) {
					fragment = new ExerciseFragment();
				}

				Bundle bundle = new Bundle();

				String fullTitle = data.getFullTitle();
				// The title is split at its last 第 and its last four characters. Example: for a
				// 20-character title whose last 第 is at index 8, lessonName is characters 8 to 15
				// and type is characters 16 to 19.
				int marginIndex = fullTitle.lastIndexOf("第");
				bundle.putLong("lessonId", data.getLessonId());
				// The title must be at least four characters long, with a 第 before its last four,
				// or substring throws StringIndexOutOfBoundsException.
				bundle.putString("lessonName", fullTitle.substring(marginIndex, fullTitle.length() - 4));
				bundle.putString("type", fullTitle.substring(fullTitle.length() - 4));

				fragment.setArguments(bundle);

				// Calling addToBackStack before replace is fine, since the transaction only runs
				// on commit.
				transaction.addToBackStack(null).replace(R.id.fragment_container, fragment, "forumExercise").commit();
				AppUtils.setTitleText(owner.context, "推荐练习");
			} else
				Toast.makeText(owner.context, "该推荐只针对" + owner.topicStudent.getSexType() + "性，只有"
						+ owner.topicStudent.getSexType() + "性会员可以查看", Toast.LENGTH_SHORT).show();
		} else {
			// 如果是游客应该弹出登陆界面
			owner.promptLogin(v);
		}
	}

	@Override
	public void onWarmupClick() {
		// Warm-up opens without the guest or gender check used by the other two items.
		FragmentTransaction transaction = owner.fragmentManager.beginTransaction();
		Fragment fragment = owner.fragmentManager.findFragmentByTag("forumWarmup");
		if (fragment == null) {
			fragment = new WarmupTabFragment();
		}
		transaction.addToBackStack(null).replace(R.id.fragment_container, fragment, "forumWarmup").commit();
	}

	@Override
	public void onDailyClick(String qq) {
		// The qq value is inserted as given, unencoded, into the chat deep-link URI.
		Uri uri = Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1&src_type=web");
		Intent starter = new Intent(Intent.ACTION_VIEW, uri);
		// resolveActivity returns null when no installed app handles this scheme. startActivity is
		// therefore only reached when it will not throw ActivityNotFoundException.
		if (starter.resolveActivity(owner.context.getPackageManager()) != null) {
			owner.startActivity(starter);
		} else {
			Toast.makeText(owner.context, "未安装QQ应用", Toast.LENGTH_SHORT).show();
		}
	}
}
