/*
 * Shows the current lesson's description and title and loads its target audio into the player
 * zone. The audio address is requested through the service once per created view, guarded by the
 * requested flag under lock. VideoViewCallback places the player view into rootView when the
 * request succeeds. Becoming visible re-requests the address, and becoming hidden stops the
 * tutorial player and removes the play notification.
 */
package com.brisaria.church.recorder;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brisaria.base.AppUtils;
import com.brisaria.base.GlobalState;
import com.brisaria.church.R;
import com.brisaria.church.fragment.ExerciseFragment;
import com.brisaria.church.model.Audio;
import com.brisaria.church.model.Video;
import com.brisaria.church.service.ChurchService;
import com.brisaria.church.util.NotificationHelper;
import com.umeng.analytics.MobclickAgent;

import retrofit.RestAdapter;

public final class ExerciseIntroFragment extends BaseExerciseFragment implements ExerciseFragment.AudioCache {
	private ChurchService churchService;
	/**
	 * True only between onCreateView and onDestroyView, so a visibility change before the view
	 * exists sends no request, since the callback needs rootView.
	 */
	private boolean viewCreated = false;
	private boolean requested = false;

	@Override
	public final void onCreate(Bundle bundle) {
		viewCreated = false;
		super.onCreate(bundle);
		context = this.getActivity();
		final RestAdapter restAdapter = AppUtils.createRestAdapter("http://lessons.example");
		churchService = restAdapter.create(ChurchService.class);
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Reset so that each newly created view makes one request.
		requested = false;
		rootView = inflater.inflate(R.layout.fragment_exercise_target0, container, false);
		TextView descriptionView = (TextView) rootView.findViewById(R.id.lesson_description);
		TextView lessonTitleView = (TextView) rootView.findViewById(R.id.lesson_full_title);
		// Windows line breaks become <br/> because Html.fromHtml treats plain newlines as spaces.
		String descriptionString = GlobalState.currentLesson.getDescription().replaceAll("\r\n", "<br/>");
		descriptionView.setText(Html.fromHtml(descriptionString));
		lessonTitleView.setText(GlobalState.currentLesson.getFullTitle());

		viewCreated = true;
		requestTargetAudio();
		return rootView;
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Page start and end are reported to the analytics agent under the name "exercise
		// description page".
		MobclickAgent.onPageStart("练习说明页面");
		MobclickAgent.onResume(context);
	}

	@Override
	public final void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("练习说明页面");
		MobclickAgent.onPause(context);
	}

	@Override
	public final void onDestroyView() {
		viewCreated = false;
		super.onDestroyView();
	}

	private void requestTargetAudio() {
		// The check and the set happen under lock, so two callers cannot both send a request.
		synchronized (lock) {
			if (!requested) {
				requested = true;
				churchService.getVideoUrl(GlobalState.currentLesson.getTargetAudioUrl(), new VideoViewCallback(this));
			} else {
				return;
			}
		}
	}

	@Override
	public final void setUserVisibleHint(final boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// visible
			if (viewCreated) {
				// Clearing the flag forces a fresh request each time the page is shown again.
				requested = false;
				requestTargetAudio();
			}
		} else {
			// invisible
			if (notificationController != null) {
				notificationController.getTutorialPlayer().stop();
			}
			if (context != null) {
				NotificationHelper.INSTANCE.cancelNotification(context);
			}
		}
	}

	@Override
	final void onAudioLoaded(final Audio audioFile) {
		// do nothing
	}

	@Override
	final void onAudioChanged(final Audio audioFile) {
		// do nothing
	}

	@Override
	final void onVideoLoaded(final Video video) {
		// do nothing
	}

}
