/*
 * Plays one free lesson and shows its title and description. onCreate pins portrait, reads the
 * lesson id and list position from the arguments, and loads the lesson and its video from the
 * local store. onCreateView fills in the text, then either plays the video's external mobile link
 * at once or asks the server for a URL, which VideoUrlCallback hands to playVideo.
 * onConfigurationChanged switches between a full-screen landscape layout and the framed portrait
 * layout, resizing the player to 16:9 each time. The player is paused in onPause and released in
 * onDestroy.
 */
package com.brisaria.church.videofree;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brisaria.base.AppUtils;
import com.brisaria.church.ChineseNumeral;
import com.brisaria.church.CourseDao;
import com.brisaria.church.MainActivity;
import com.brisaria.church.PlayerConfig;
import com.brisaria.church.R;
import com.brisaria.church.VideoController;
import com.brisaria.church.model.Video;
import com.brisaria.church.model.VideoFree;
import com.brisaria.church.service.ChurchService;
import com.umeng.analytics.MobclickAgent;

public final class VideoFreeItemFragment extends Fragment {

    private long tutorialItemId;
    private VideoFree tutorial;
    private Video video;

    private VideoController player;

    private TextView nameView;
    private TextView descriptionView;

    private CourseDao dataService;

    private ChurchService service;

    private ScrollView descriptionScroll;

    Activity activity;

    private View rootView;
    private View playerView;

    private FrameLayout videoContainer;

    private LinearLayout allLayout;
    private LinearLayout contentLayout;
    private LinearLayout nameLayout;


    /**
     * List index of the lesson, used only for the episode prefix; 0 without arguments.
     */
    private int position;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            tutorialItemId = bundle.getLong("tutorialFreeItemId");
            position = bundle.getInt("tutorialPosition");
        }
        dataService = new CourseDao(activity);
        // Both are read synchronously with the same id, and onCreateView uses them directly, so
        // the lesson and its video must already be in the local store.
        tutorial = dataService.getFreeLesson(tutorialItemId);
        video = dataService.getFreeVideo(tutorialItemId);
        service = AppUtils.createRestAdapter("http://app-server.example").create(ChurchService.class);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.video_free_item_fragment, container, false);
        nameView = (TextView) rootView.findViewById(R.id.video_free_name);
        descriptionView = (TextView) rootView.findViewById(R.id.video_free_description);

        nameLayout = (LinearLayout) rootView.findViewById(R.id.video_free_name_linear);
        descriptionScroll = (ScrollView) rootView.findViewById(R.id.video_free_description_scroll);

        allLayout = (LinearLayout) rootView.findViewById(R.id.video_free_all);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.video_free_linear);
        //写死TextView title的样式【"第"+ChineseNumeral+"集"+(：)】
        String title = tutorial.getName();
        // Same rule as the list row, so both screens show the same title: e.g. position 3 with no
        // full-width colon gives the prefix from hcn[3].
        if (!title.contains("：")) {
            ChineseNumeral[] hcn = ChineseNumeral.values();
            if (hcn.length > position) {
                nameView.setText("第" + hcn[position] + "集: " + title);
            } else {
                nameView.setText(title);
            }
        } else {
            nameView.setText(title);
        }

        descriptionView.setText(tutorial.getDescription());

        videoContainer = (FrameLayout) rootView.findViewById(R.id.customViewContainer);
        // An external link plays at once; otherwise the server resolves the stored url, and
        // playback starts later in VideoUrlCallback.
        if (video.isUseExternalLink()) {
            playVideo(video.getMobileExternalLink());
        } else {
            service.getVideoUrl(video.getUrl(), new VideoUrlCallback(this));
        }
        return rootView;
    }

    /**
     * Called from onCreateView or from VideoUrlCallback; each call builds a new controller and
     * inflates its view into videoContainer.
     */
    void playVideo(String src) {
        player = new VideoController(activity, src);
        player.setState(PlayerConfig.DEFAULT_STATE);
        playerView = player.inflateView(videoContainer);
        //设置视频的长和高
        int videoWidth = player.computeVideoWidth() - AppUtils.dpToPx(activity, 12);
        // Width is the controller's computed width less 12dp, and height is 9/16 of it with
        // integer division: e.g. 1080 px minus 36 px (12dp at density 3) gives 1044 by 587.
        int videoHeight = videoWidth * 9 / 16;
        playerView.setLayoutParams(new LinearLayout.LayoutParams(videoWidth, videoHeight, 1));
    }

    /**
     * Runs only when the host activity handles orientation changes itself; otherwise the activity
     * is recreated instead.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = activity.getResources().getConfiguration().orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                ((MainActivity) activity).getSupportActionBar().hide();
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                ((MainActivity) activity).setLandscapeMode(true);
                ((MainActivity) activity).setVideoController(player);

                // Hiding the name and description and stretching both layouts lets the video take
                // the whole screen.
                nameLayout.setVisibility(View.GONE);
                descriptionScroll.setVisibility(View.GONE);

                allLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                contentLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                //设置视频的长和高
                int videoWidthLa = player.computeVideoWidth();
                // No inset is taken off here: e.g. a width of 1920 gives a height of 1080.
                int videoHeightLa = videoWidthLa * 9 / 16;
                playerView.setLayoutParams(new LinearLayout.LayoutParams(videoWidthLa, videoHeightLa, 1));
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                // 5dp in pixels, applied to all four sides of allLayout to restore the framed
                // portrait look.
                int m = AppUtils.dpToPx(activity, 5);
                ((MainActivity) activity).getSupportActionBar().show();
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                ((MainActivity) activity).setLandscapeMode(false);

                nameLayout.setVisibility(View.VISIBLE);
                descriptionScroll.setVisibility(View.VISIBLE);


                FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                frameParams.setMargins(m, m, m, m);
                allLayout.setLayoutParams(frameParams);
                contentLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                //设置视频的长和高
                int videoWidth = player.computeVideoWidth() - AppUtils.dpToPx(activity, 12);
                int videoHeight = videoWidth * 9 / 16;
                playerView.setLayoutParams(new LinearLayout.LayoutParams(videoWidth, videoHeight, 1));
                break;
            default:
                break;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("单项免费教程内容");
        MobclickAgent.onResume(activity);
    }

    @Override
    public final void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("单项免费教程内容");
        MobclickAgent.onPause(activity);
        // player stays null until playVideo runs, e.g. while the URL request is pending or after
        // it failed.
        if (player != null) {
            player.pauseAndShowButton();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // Released in onDestroy rather than onPause, so the controller survives a pause.
            player.releasePlayer();
        }
    }
}
