/*
 * Plays an exercise's tutorial video as a pager page and switches the page between a portrait
 * layout and a full-screen landscape one. onCreate reads the exercise and builds a ChurchService
 * client; onVideoLoaded asks it to resolve the video URL with a VideoUrlCallback, and
 * initVideoController builds a VideoController that inflates its player into demoContainer.
 * onConfigurationChanged reads the activity's orientation: landscape hides the action bar, titles
 * and type zone, disables paging and enlarges the player, while portrait calls startDownload to
 * restore them. The static hasSetContainer flag records whether landscape has changed the parent
 * container, so portrait resets the margins only in that case. Hiding the page pauses the player,
 * and onDestroy releases it.
 */
package com.brisaria.church.recorder;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisaria.base.AppUtils;
import com.brisaria.base.GlobalState;
import com.brisaria.church.MainActivity;
import com.brisaria.church.R;
import com.brisaria.church.VideoController;
import com.brisaria.church.PlayerConfig;
import com.brisaria.church.model.Audio;
import com.brisaria.church.model.Exercise;
import com.brisaria.church.model.Video;
import com.brisaria.church.service.ChurchService;
import com.umeng.analytics.MobclickAgent;

/**
 * 播放教程视频
 */
public final class VideoFragment extends BaseExerciseFragment {

    /**
     * Stays null if the fragment was created without arguments.
     */
    Exercise exercise4;
    Context activityContext;
    VideoController videoController;
    View playerView;
    FrameLayout demoContainer;
    private LinearLayout exerciseTagZone;
    private LinearLayout videoZone;
    private View rootView2;
    private TextView fullTitleView;
    private ChurchService service2;
    /**
     * Static, so a landscape switch in any VideoFragment marks the container as changed for all of
     * them; it starts true and only the landscape branch changes it.
     */
    private static boolean hasSetContainer = true;

    /**
     * Needs onCreate and onCreateView to have run first, since it uses exercise4, activityContext
     * (cast to MainActivity) and demoContainer.
     */
    void initVideoController(String url) {
        // A stored video and the server's answer can both arrive: the newer player replaces the older.
        if (videoController != null) {
            videoController.releasePlayer();
            demoContainer.removeAllViews();
        }
        videoController = new VideoController((MainActivity) activityContext, url);
        // Try-out lessons play at once (FIRST), all others go through the purchase check (THIRD).
        videoController.setState(GlobalState.currentLesson.isTryOut() ? PlayerConfig.FIRST : PlayerConfig.THIRD);
        videoController.setPosition(exercise4.getId());
        // playerView is the view that both orientation layouts resize.
        playerView = videoController.inflateView(demoContainer);
        System.out.println("---");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = getActivity();
        if (getArguments() != null) {
            exercise4 = getArguments().getParcelable("exercise");
        }
        service2 = AppUtils.createRestAdapter("http://app.example").create(ChurchService.class);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView2 = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_base_video0, container, false);
        bindExercise(rootView2, exercise4);
        exerciseTagZone = (LinearLayout) rootView2.findViewById(R.id.exercise_tag);
        // demoContainer must exist before initVideoController inflates the player into it.
        demoContainer = (FrameLayout) rootView2.findViewById(R.id.demo_video_container);
        videoZone = (LinearLayout) rootView2.findViewById(R.id.video_zone);
        demoContainer.setVisibility(View.VISIBLE);
        fullTitleView = (TextView) rootView2.findViewById(R.id.lesson_full_title_v);
        // GlobalState.currentLesson must already be set when this view is built.
        fullTitleView.setText(GlobalState.currentLesson.getFullTitle());
        return rootView2;
    }

    @Override
    final void onAudioLoaded(Audio audio) {

    }

    @Override
    final void onAudioChanged(Audio audio) {

    }

    @Override
    final void onVideoLoaded(final Video video) {
        // The answer goes to a VideoUrlCallback holding this fragment.
        service2.getVideoUrl(video.getUrl(), new VideoUrlCallback(this));
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The orientation comes from the activity's resources; a value that is neither portrait
        // nor landscape changes nothing.
        int originalOrientation = activityContext.getResources().getConfiguration().orientation;
        switch (originalOrientation) {
            case Configuration.ORIENTATION_PORTRAIT: {
                startDownload();
                break;
            }
            case Configuration.ORIENTATION_LANDSCAPE: {
                ActionBar supportActionBar = ((MainActivity) activityContext).getSupportActionBar();
                if (supportActionBar != null) {
                    supportActionBar.hide();
                }
                ((MainActivity) activityContext).setFullScreen(true);
                ((MainActivity) activityContext).setVideoController(videoController);
                ((MainActivity) activityContext).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // Titles stay hidden until startDownload shows them again.
                exerciseTagZone.setVisibility(View.GONE);
                fullTitleView.setVisibility(View.GONE);
                ExerciseFragment.hideTypeZone();
                // Paging stays off until startDownload turns it on again.
                ExerciseFragment.getViewPager().setPagingEnabled(false);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                // Zero margins let the parent container fill the screen; portrait restores 5dp
                // margins.
                params.setMargins(0, 0, 0, 0);
                ((ExerciseFragment) getParentFragment()).getContainer().setLayoutParams(params);
                videoZone.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                if (videoController != null && playerView != null) {
                    // Height is 9/16 of the computed width, e.g. 1920 gives 1080.
                    int i = videoController.computeVideoWidth();
                    playerView.setLayoutParams(new LinearLayout.LayoutParams(
                            i, i * 9 / 16, 1f));
                }
                // Tells startDownload that the container's margins need restoring.
                hasSetContainer = false;
                break;
            }
        }
    }

    /**
     * Restores the portrait layout: action bar, titles, type zone, paging and a 16:9 player.
     * The player is only sized once videoController and playerView exist.
     */
    public final void startDownload() {
        ((MainActivity) activityContext).setFullScreen(false);
        ((MainActivity) activityContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar supportActionBar = ((MainActivity) activityContext).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.show();
        }
        exerciseTagZone.setVisibility(View.VISIBLE);
        fullTitleView.setVisibility(View.VISIBLE);
        ExerciseFragment.showTypeZone();
        ExerciseFragment.getViewPager().setPagingEnabled(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // The 5dp margins are put back only after landscape has changed the container.
        if (!hasSetContainer) {
            int px = AppUtils.dpToPx(activityContext, 5);
            params.setMargins(px, px, px, px);
            ((ExerciseFragment) getParentFragment()).getContainer().setLayoutParams(params);
        }
        videoZone.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        if (videoController != null && playerView != null) {
            // Portrait width is 12dp narrower than the computed width, and the height is again
            // 9/16 with integer division, e.g. if 12dp is 36px, 1080 gives a width of 1044 and a
            // height of 587.
            int i = videoController.computeVideoWidth() - AppUtils.dpToPx(activityContext, 12);
            playerView.setLayoutParams(new LinearLayout.LayoutParams(
                    i, i * 9 / 16, 1f));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
//        友盟
        MobclickAgent.onPageStart("讲解示范页面");
        MobclickAgent.onResume(activityContext);
    }

    @Override
    public final void onPause() {
        super.onPause();
//        友盟
        MobclickAgent.onPageEnd("讲解示范页面");
        MobclickAgent.onPause(activityContext);
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only hiding acts, pausing the player and showing its button; becoming visible does not
        // resume playback.
        if (!isVisibleToUser) {
            if (videoController != null) {
                videoController.pauseAndShowButton();
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (rootView2 != null) {
            rootView2 = null;
        }
        if (videoController != null) {
            // Frees the player created by initVideoController.
            videoController.releasePlayer();
        }
    }
}
