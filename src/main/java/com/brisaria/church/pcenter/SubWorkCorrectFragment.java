/*
 * Shows one submitted assignment: class title, exercise name, time, attempt number, score, status
 * badge, teacher comment and an audio player. A subclass supplies the data through getAssignment,
 * which onCreate calls once. onCreate also takes the player binder from MainActivity. onCreateView
 * fills in the text views. onViewCreated either attaches the player at once or starts a Timer
 * running PollTask every 30 ms until a binder is there. onDestroy cancels the timer and releases
 * the player.
 */
package com.brisaria.church.pcenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisaria.church.AppUtils;
import com.brisaria.church.MainActivity;
import com.brisaria.church.R;
import com.brisaria.church.model.Audio;
import com.brisaria.church.model.Comment;
import com.brisaria.church.model.PCenterWorkInfo;
import com.brisaria.church.model.SubAssignment;
import com.brisaria.church.response.SubAssignmentResponse;
import com.brisaria.church.util.PlayNotificationService;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;

public abstract class SubWorkCorrectFragment extends Fragment {
	/**
	 * Saved in onCreate, and later used to build the player view and for analytics calls.
	 */
	Activity activity;

	private LinearLayout playerContainer;
	/**
	 * May be null in onCreate if MainActivity has no binder yet; that case is the reason for the
	 * polling timer.
	 */
	PlayNotificationService.NotificationBinder player;
	private SubAssignmentResponse response;
	private SubAssignment subAssignment;
	private Comment comment;
	private Audio audio;
	private String title;
	/**
	 * Runs PollTask on its own background thread; it is cancelled in onDestroy.
	 */
	private Timer timer = new Timer();
	Handler handler = new FragmentHandler(this);
	/**
	 * Indexed by the status enum ordinal, so the order must match the enum's constants: good, ok,
	 * bad, no mark.
	 */
	private int[] statusIcons;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = getActivity();
		statusIcons = new int[] { R.drawable.work_correct_good, R.drawable.work_correct_ok, R.drawable.work_correct_bad,
				R.drawable.work_correct_no_mark };
		// getAssignment must return a non-null response with a sub-assignment that has audio, or
		// the next lines throw.
		this.response = this.getAssignment();
		this.subAssignment = this.response.getSubAssignment();
		this.comment = this.response.getComment();
		audio = subAssignment.getAudio();
		// The cast requires the host activity to be MainActivity.
		player = ((MainActivity) activity).getNotificationBinder();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.sub_work_fragment, container, false);
		TextView classTitle = (TextView) rootView.findViewById(R.id.sub_work_correct_title_text);
		TextView exerciseTitle = (TextView) rootView.findViewById(R.id.sub_work_correct_exercise_text);
		classTitle.setText(PCenterWorkInfo.get().getTitleText());
		exerciseTitle.setText(PCenterWorkInfo.get().getNameText());
		// The class title and the exercise name are joined with no separator; attachPlayer later
		// uses the result as the player heading.
		title = PCenterWorkInfo.get().getTitleText() + PCenterWorkInfo.get().getNameText();
		Log.e("PlayNotificationService", title + " \t ====");
		TextView subTime = (TextView) rootView.findViewById(R.id.sub_work_correct_time);
		subTime.setText(AppUtils.formatDate(subAssignment.getCreateTime(), false));
		TextView submitTimes = (TextView) rootView.findViewById(R.id.sub_work_correct_submit);
		// The attempt number is placed between fixed text to make an ordinal label.
		submitTimes.setText("第" + subAssignment.getPeriod() + "次提交");
		TextView score = (TextView) rootView.findViewById(R.id.sub_work_correct_score);
		// Adding an empty string turns the numeric score into text.
		score.setText(subAssignment.getScore() + "");
		TextView status = ((TextView) rootView.findViewById(R.id.sub_work_correct_ok));
		status.setText(subAssignment.getStatus().toString());
		// A status whose ordinal is 4 or more would be out of range for the four-icon array.
		status.setBackgroundResource(statusIcons[subAssignment.getStatus().ordinal()]);
		TextView teacher = ((TextView) rootView.findViewById(R.id.sub_work_correct_teacher));
		TextView commentText = ((TextView) rootView.findViewById(R.id.sub_work_correct_comment));
		// Without a comment the teacher field is cleared and a fixed text about pending grading is
		// shown instead.
		if (this.comment != null) {
			teacher.setText(response.getTeacherName());
			commentText.setText(comment.getContent());
		} else {
			teacher.setText("");
			commentText.setText(
					"您的作业老师会在提交后24小时内为您批改，请耐心等待。经常提交作业可以帮助你及时判断练习的准确性，提高训练质量。");
		}

		TextView loadingText = ((TextView) rootView.findViewById(R.id.sub_work_correct_loading));
		playerContainer = (LinearLayout) rootView.findViewById(R.id.player_container);
		// The loading text is removed before the player is attached, so the container stays empty
		// until attachPlayer runs.
		playerContainer.removeView(loadingText);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (player != null) {
			attachPlayer();
		} else {
			// poll until the player binder is available
			timer.schedule(new PollTask(this), 30, 30);
		}
	}

	/**
	 * Needs player to be non-null and playerContainer to be set, so it may only run after
	 * onCreateView.
	 */
	final void attachPlayer() {
		Log.e("PlayNotificationService", player.hashCode() + " \t  base sub " + Thread.currentThread().hashCode());
		// Audio URLs are relative paths, so they are appended to the host.
		String url = "http://vocal-app.example" + audio.getUrl();
		String duration = audio.getDuration();

		// Sets the media name before the view is created, so the player shows the title built in
		// onCreateView.
		player.getWorkPlayer().setMediaName("作业：" + title);
		View playerView = player.getWorkPlayer().createView(activity, url, duration);
		playerContainer.addView(playerView);
	}

	abstract SubAssignmentResponse getAssignment();

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("单项子作业内容");
		MobclickAgent.onResume(activity);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("单项子作业内容");
		MobclickAgent.onPause(activity);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops any polling that is still running, so PollTask does not fire after the
		// fragment is gone.
		timer.cancel();
		if (player != null) {
			// Releases the player through the binder only when one was obtained.
			player.release();
		}
	}
}
