/*
 * Video walkthrough page for ExerciseType.讲解示范 that embeds a BaseTutorialVideo and switches
 * between an inline 16:9 zone and full screen. onCreateView builds the page and calls
 * toInitVideoPlayer, which builds the player at once if the inherited curVideo is set and
 * otherwise polls for it. onConfigurationChanged then calls toggleHorizontal or togglePortrait,
 * which reshape the host MainActivity, the parent SlideExerciseFragment and the player zone. The
 * static first flag, reset in onCreate and cleared by toggleHorizontal, keeps togglePortrait off
 * the parent's margins until full screen has been used.
 */
package com.brisaria.church.tutorial;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brisaria.base.DataShare;
import com.brisaria.church.BaseTutorialVideo;
import com.brisaria.church.MainActivity;
import com.brisaria.church.R;
import com.brisaria.church.Util;
import com.brisaria.church.Validate;
import com.brisaria.church.constant.ExerciseType;
import com.brisaria.base.constant.MediaType;
import com.brisaria.church.model.Exercise;
import com.umeng.analytics.MobclickAgent;

public class DemoExerciseFragment extends BaseMediaFragment {
	private Exercise curExercise;
	private FrameLayout mVideoContainer;
	private BaseTutorialVideo mVideoPlayer;
	private View mVideoPlayerZone;
	/**
	 * Static, so every instance shares one flag; true means full screen has not been entered since
	 * the last onCreate.
	 */
	public static boolean first = true;
	private LinearLayout mExerciseTag;
	/**
	 * The host Activity, set in onCreateView; the code casts it to MainActivity, so any other host
	 * fails with ClassCastException.
	 */
	Context context;
	private LinearLayout backGroundLinear;
	public DemoExerciseFragment() {
		setArguments(new Bundle());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			curExercise = getArguments().getParcelable("exercise");
		}
		first = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mVideoPlayer != null) {
			mVideoPlayer.onPlayerDestroy();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		View view = initView(container, curExercise, MediaType.video,
				ExerciseType.讲解示范, R.drawable.ic_course_list_item_teacher, null);
		mExerciseTag = (LinearLayout) view.findViewById(R.id.ll_exercise_tag);
		mVideoContainer = (FrameLayout) view
				.findViewById(R.id.fl_exercise_video_container);
		backGroundLinear = (LinearLayout) view.findViewById(R.id.ll_exercise_video_bg);
		mVideoContainer.setVisibility(View.VISIBLE);
		toInitVideoPlayer();
		return view;
	}

	private void initVideoPlayer() {
		// Plain string concatenation of a fixed prefix and curVideo.getUrl(), with no separator
		// added in between.
		String videoUrl = "http://medialib.example" + curVideo.getUrl();
		mVideoPlayer = new BaseTutorialVideo((MainActivity) context, videoUrl);
		// Try-out lessons get Validate.不验证; all others get Validate.验证购买.
		mVideoPlayer.setNeedValidate(DataShare.lesson.isTryOut() ? Validate.不验证
				: Validate.验证购买);

		mVideoPlayer.setExerciseId(curExercise.getId());
		mVideoPlayerZone = mVideoPlayer.initView(mVideoContainer);
		System.out.println("---");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("讲解示范页面"); // 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(context);
		// The null check covers a pause that comes before the player has been built.
		if (mVideoPlayer != null) {
			mVideoPlayer.onPlayerPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("讲解示范页面"); // 手动统计页面
		MobclickAgent.onResume(context);
	}

	/**
	 * The poll has no timeout but ends once the fragment is detached, and context must still be
	 * an Activity when curVideo finally appears.
	 */
	public void toInitVideoPlayer() {
		if (curVideo == null) {
			// wait in the background until the video is available, then retry on the UI thread
			new Thread(new Runnable() {
				@Override
				public void run() {
					while (curVideo == null && isAdded()) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (!isAdded()) {
						return;
					}
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							toInitVideoPlayer();
						}
					});
				}
			}).start();
		} else {
			initVideoPlayer();
			// The first layout is portrait; first is still true here, so the parent's margins are
			// left as they are.
			togglePortrait();
		}
	}

	public void toggleHorizontal() {

		//设置成全屏看视频
		((MainActivity) context).getSupportActionBar().hide();
		((MainActivity) context).setFullScreen(true);
		((MainActivity) context).setmVideoPlayer(mVideoPlayer);
		((MainActivity) context).getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Hides the tag row, title and type buttons and locks the ViewPager, so a swipe cannot
		// move off the page while in full screen.
		mExerciseTag.setVisibility(View.GONE);

		mVideoFullTitleTV.setVisibility(View.GONE);
		SlideExerciseFragment.hideExerciseTypeBtnZone();

		//不可滑动ViewPager
		SlideExerciseFragment.getmViewPager().setCanScroll(false);

		FrameLayout.LayoutParams mVideoContainerParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// Zero margins let the parent exercise view fill the screen; togglePortrait puts 5dp
		// margins back afterwards.
		mVideoContainerParams.setMargins(0,0,0,0);
		((SlideExerciseFragment)this.getParentFragment()).getParentExercise().setLayoutParams(
				mVideoContainerParams);
		LinearLayout.LayoutParams backLinearParam = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		backGroundLinear.setLayoutParams(backLinearParam);

		// Keeps 16:9 with integer math: a width of 1000 gives 1000*9/16 = 562, with the .5
		// dropped.
		int width = mVideoPlayer.getVideoWidth();
		LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(
				width, width*9/16, 1f);
		mVideoPlayerZone.setLayoutParams(tempParams);
		first = false;
	}

	public void togglePortrait() {
		//清除全屏看视频
		((MainActivity) context).setFullScreen(false);
		((MainActivity) context).getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		((MainActivity) context).getSupportActionBar().show();

		mExerciseTag.setVisibility(View.VISIBLE);

		mVideoFullTitleTV.setVisibility(View.VISIBLE);
		SlideExerciseFragment.showExerciseTypeBtnZone();

		//可滑动ViewPager
		SlideExerciseFragment.getmViewPager().setCanScroll(true);

		FrameLayout.LayoutParams mVideoContainerParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// The 5dp margins are put back only after a trip to full screen, which zeroed them; on the
		// first portrait layout they are left alone.
		if (!first){
			int margin = Util.dp2px(context, 5);

			mVideoContainerParams.setMargins(margin,margin,margin,margin);
			((SlideExerciseFragment)this.getParentFragment()).getParentExercise().setLayoutParams(
					mVideoContainerParams);
		}
		LinearLayout.LayoutParams backLinearParam = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		backGroundLinear.setLayoutParams(backLinearParam);
		// Narrows the zone by 12dp before taking the 16:9 height; for example, 1044 px wide gives
		// 1044*9/16 = 587.
		int width = mVideoPlayer.getVideoWidth()-Util.dp2px(context,12);
		LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(
				width, width*9/16,1f);
		mVideoPlayerZone.setLayoutParams(tempParams);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mVideoPlayer == null) {
			// No player yet: toInitVideoPlayer builds it and lays the page out when the video arrives.
			return;
		}
		// Picks the layout from the orientation in context's current resources; ORIENTATION_SQUARE
		// leaves the layout unchanged.
		int mOrientation = context.getResources().getConfiguration().orientation;
		switch (mOrientation) {
			case Configuration.ORIENTATION_PORTRAIT:
				//竖屏
				togglePortrait();
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				//横屏
				toggleHorizontal();
				break;

			case Configuration.ORIENTATION_SQUARE:
				break;

		}
	}
}
