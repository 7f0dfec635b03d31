/*
 * Shows one teacher's profile (name, rank, description) from the local CourseDao and plays that
 * teacher's video. onCreate reads teacherId from the arguments and loads the Teacher. onCreateView
 * forces portrait, takes the tab host and content layout from the parent VideoFreeFragment, and
 * fills in the text. For an external URL it starts the player directly; for a local video it asks
 * the service for the URL, and VideoUrlCallback2 then calls back into playVideo. Orientation
 * changes switch between a normal layout and a fullscreen video layout, and the player is paused
 * in onPause and released in onDestroyView.
 */
package com.brisaria.church.videofree;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brisaria.base.AppUtils;
import com.brisaria.church.CourseDao;
import com.brisaria.church.MainActivity;
import com.brisaria.church.PlayerConfig;
import com.brisaria.church.R;
import com.brisaria.church.VideoController;
import com.brisaria.church.model.Teacher;
import com.brisaria.church.service.ChurchService;
import com.umeng.analytics.MobclickAgent;

public class TeacherFragment extends Fragment {

    /**
     * Both belong to the parent VideoFreeFragment; this fragment hides the tab widget and changes
     * the content margins for fullscreen, and restores them in portrait.
     */
    private FragmentTabHost tabHost;
    private LinearLayout contentLayout;
    /**
     * Package-private so VideoUrlCallback2 can use it as the Context for its toasts.
     */
    Activity activity;
    /**
     * Null until playVideo runs; for a local video that happens only after the URL request
     * succeeds.
     */
    private VideoController videoPlayer;
    private View videoView;
    private long teacherId;
    private Teacher teacher;
    private CourseDao teacherRepository;
    private ChurchService churchService;
    private View rootView;
    private TextView teacherName;
    private TextView teacherRank;
    private TextView teacherDescription;
    private FrameLayout videoContainer;
    /**
     * 5dp converted to pixels once in onCreate and used as the content margin in the portrait
     * layout.
     */
    private int padding;
    private LinearLayout nameLayout;
    private LinearLayout videoLayout;
    private ScrollView descriptionScroll;

    public TeacherFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, teacherId keeps its default of 0, and that is the id getTeacher
        // receives.
        Bundle extras = getArguments();
        if (extras != null) {
            teacherId = extras.getLong("teacherId");
        }
        activity = getActivity();
        padding = AppUtils.dpToPx(activity, 5);
        teacherRepository = new CourseDao(activity);
        // Loaded once per instance; onCreateView reads the name, rank, description and video
        // fields from it.
        teacher = teacherRepository.getTeacher(teacherId);
        // Its getVideoUrl resolves a local video reference to a URL-encoded address, which
        // VideoUrlCallback2 handles.
        churchService = AppUtils.createRestAdapter("http://video-api.example").create(ChurchService.class);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each new view starts in portrait with the action bar shown; the landscape layout is
        // entered later through onConfigurationChanged.
        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        ((MainActivity) activity).getSupportActionBar().show();
        // The casts require this fragment to be nested in VideoFreeFragment; any other parent
        // throws ClassCastException.
        tabHost = ((VideoFreeFragment)this.getParentFragment()).getTabHost();
        contentLayout = ((VideoFreeFragment)this.getParentFragment()).getLinearLayout();
        rootView = inflater.inflate(R.layout.video_free_teacher_fragment, container, false);
        teacherName = (TextView) rootView.findViewById(R.id.teacher_name);
        teacherRank = (TextView) rootView.findViewById(R.id.teacher_rank);
        teacherDescription = (TextView) rootView.findViewById(R.id.teacher_description_text);
        nameLayout = (LinearLayout) rootView.findViewById(R.id.video_free_teacher_name_linear);
        videoLayout = (LinearLayout) rootView.findViewById(R.id.video_free_linear);
        descriptionScroll = (ScrollView) rootView.findViewById(R.id.teacher_description_scroll);
        videoContainer = (FrameLayout) rootView.findViewById(R.id.customViewContainer);
        teacherName.setText(teacher.getName());
        teacherRank.setText(teacher.getRank());
        teacherDescription.setText(teacher.getDescription());

        // Same 5dp margins as the portrait branch of onConfigurationChanged.
        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayoutParams.setMargins(padding, padding, padding, padding);
        contentLayout.setLayoutParams(contentLayoutParams);

        //获取视频地址等信息

        if (!teacher.isUseLocalVideo()) {
            playVideo(teacher.getExternalVideoUrl());
        } else {
            churchService.getVideoUrl(teacher.getLocalVideoUrl(), new VideoUrlCallback2(this));
        }
        return rootView;
    }

    // Creates the player for the given URL and sizes its view to 16:9.
    final void playVideo(String url) {
        // Also run by VideoUrlCallback2 once the local URL resolves; each call builds a new
        // controller, which inflates its view against videoContainer.
        videoPlayer = new VideoController(activity, url);
        videoPlayer.setState(PlayerConfig.DEFAULT_STATE);
        videoView = videoPlayer.inflateView(videoContainer);
        // Width is 12dp less than the computed video width, and height uses integer division: for
        // example, width 1068 gives 1068 * 9 / 16 = 600.
        int width = videoPlayer.computeVideoWidth() - AppUtils.dpToPx(activity, 12);
        videoView.setLayoutParams(new LinearLayout.LayoutParams(width, width * 9 / 16, 1));
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume and onPause use the same page name, so the analytics page start and end can be
        // paired.
        MobclickAgent.onPageStart("导师介绍");
        MobclickAgent.onResume(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("导师介绍");
        MobclickAgent.onPause(activity);
        // Null while a local URL is still being resolved, or if resolving it failed. Only paused
        // here, so the play button can start it again on return.
        if (videoPlayer != null) {
            videoPlayer.pauseAndShowButton();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new player is built each time the view is created.
        if (videoPlayer != null) {
            videoPlayer.releasePlayer();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // videoPlayer and videoView exist only after playVideo has run; until then the video is
        // not resized.
        switch (activity.getResources().getConfiguration().orientation) {
            // Portrait undoes every change made by the landscape branch: the action bar, the
            // fullscreen flag, the hidden views and the margins.
            case Configuration.ORIENTATION_PORTRAIT:
                ((MainActivity) activity).getSupportActionBar().show();
                activity.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ((MainActivity) activity).setFullScreen(false);
                nameLayout.setVisibility(View.VISIBLE);
                descriptionScroll.setVisibility(View.VISIBLE);
                tabHost.getTabWidget().setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                contentLayoutParams.setMargins(padding, padding, padding, padding);
                contentLayout.setLayoutParams(contentLayoutParams);
                // WRAP_CONTENT replaces the MATCH_PARENT set in landscape.
                videoLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                if (videoPlayer != null) {
                    // Same 16:9 size and 12dp reduction as in playVideo.
                    int width = videoPlayer.computeVideoWidth() - AppUtils.dpToPx(activity, 12);
                    videoView.setLayoutParams(new LinearLayout.LayoutParams(width, width * 9 / 16, 1));
                }
                break;
            // Landscape shows only the video: the bars, text and tabs are hidden and the margins
            // dropped. MainActivity is given the current player, which is null if none has been
            // created yet.
            case Configuration.ORIENTATION_LANDSCAPE:
                ((MainActivity) activity).getSupportActionBar().hide();
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ((MainActivity) activity).setFullScreen(true);

                ((MainActivity) activity).setVideoController(videoPlayer);
                nameLayout.setVisibility(View.GONE);
                descriptionScroll.setVisibility(View.GONE);
                tabHost.getTabWidget().setVisibility(View.GONE);
                // No margins here, so the content fills the screen.
                contentLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                videoLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                if (videoPlayer != null) {
                    // Uses the full computed width without the 12dp reduction, still at 16:9.
                    int width1 = videoPlayer.computeVideoWidth();
                    videoView.setLayoutParams(new LinearLayout.LayoutParams(width1, width1 * 9 / 16, 1));
                }
                break;
        }
    }
}
