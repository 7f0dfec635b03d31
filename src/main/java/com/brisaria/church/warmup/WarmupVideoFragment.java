/*
 * Shows the warm-up video tab: a VideoController player sized to 16:9, a request for the user's
 * warm-up record whose video URL WarmupVideoCallback loads into the player, and nine numbered text
 * items taken from string arrays. On rotation it switches between a fullscreen landscape layout,
 * which hides the action bar, the list and the parent's tab bar, and the normal portrait layout.
 * The player is paused in onPause and released in onDestroyView, and each onCreateView builds a
 * new controller.
 */
package com.brisaria.church.warmup;

import android.app.Activity;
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

import com.brisaria.church.util.UserSessionHolder;
import com.brisaria.church.AppUtils;
import com.brisaria.church.MainActivity;
import com.brisaria.church.PlayerConfig;
import com.brisaria.church.R;
import com.brisaria.church.VideoController;
import com.brisaria.church.service.ChurchService;
import com.umeng.analytics.MobclickAgent;

public class WarmupVideoFragment extends Fragment {
    private View videoView;
    private LinearLayout backgroundLayout;
    private FrameLayout videoFrame;
    private ScrollView scrollView;
    /**
     * Set in onCreate and used for resources, analytics and the MainActivity casts.
     */
    Activity activity;
    /**
     * Rebuilt in each onCreateView; WarmupVideoCallback reads it, and in landscape it is handed to
     * MainActivity.
     */
    VideoController videoAdapter;
    ChurchService service;
    private FragmentTabHost tabHost;
    private LinearLayout videoList;
    /**
     * List titles and bodies read in onCreate; each array needs at least 9 entries for the loop in
     * onCreateView.
     */
    private String[] titles;
    private String[] contents;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        titles = activity.getResources().getStringArray(R.array.warm_up_title);
        contents = activity.getResources().getStringArray(R.array.warm_content);
        service = com.brisaria.base.AppUtils.createRestAdapter("http://api.example").create(ChurchService.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.warm_video_fragment, container, false);
        backgroundLayout = (LinearLayout) view.findViewById(R.id.warm_video_background);
        videoFrame = (FrameLayout) view.findViewById(R.id.warm_video_view);
        scrollView = (ScrollView) view.findViewById(R.id.warm_scroll_view);
        videoList = (LinearLayout) view.findViewById(R.id.warm_video_linear);
        // The parent must be WarmupTabFragment, which holds this page as a child tab; its tab
        // widget is hidden from here in landscape.
        tabHost = ((WarmupTabFragment) getParentFragment()).getTabHost();
        videoAdapter = new VideoController(activity);
        videoAdapter.setState(PlayerConfig.DEFAULT_STATE);
        videoView = videoAdapter.inflateView(videoFrame);
        // The height is 9/16 of the width with integer division: a width of 1080 gives 9720 / 16 =
        // 607.
        int videoWidth = videoAdapter.computeVideoWidth();
        videoView.setLayoutParams(new LinearLayout.LayoutParams(videoWidth, videoWidth * 9 / 16, 1F));
        long uid = UserSessionHolder.PreferenceHelper.getUserId(activity);
        // With no signed-in user or no network no request is sent, so the player never gets a URL.
        if (uid != 0) {
            if (AppUtils.isNetworkAvailable(activity)){
                service.getStudentWarmup(UserSessionHolder.PreferenceHelper.getUserId(activity), new WarmupVideoCallback(this));
            }
        }
        // Nine items, numbered 1 to 9 from the loop index.
        for (int i = 0; i < 9; i++) {
            LinearLayout linearLayout = videoList;
            LayoutInflater inflaterI = LayoutInflater.from(activity);
            // Inflated with no parent, so the item root's layout attributes are not applied and
            // addView gives it the list's default params.
            View itemView = inflaterI.inflate(R.layout.warm_video_item_view, null);
            TextView num = (TextView) itemView.findViewById(R.id.warm_video_number);
            TextView text = (TextView) itemView.findViewById(R.id.warm_video_note);
            TextView content = (TextView) itemView.findViewById(R.id.warm_video_text);
            num.setText("" + (i + 1));
            text.setText(titles[i]);
            content.setText(contents[i]);
            linearLayout.addView(itemView);
        }
        return view;

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the activity's current configuration rather than newConfig; any other orientation
        // does nothing.
        switch (activity.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                ((MainActivity) activity).getSupportActionBar().hide();
                // Landscape hides the action bar, goes fullscreen and passes this page's
                // controller to MainActivity.
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ((MainActivity) activity).setFullScreen(true);
                ((MainActivity) activity).setVideoController(videoAdapter);
                scrollView.setVisibility(View.GONE);
                tabHost.getTabWidget().setVisibility(View.GONE);
                backgroundLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                int videoWidth = videoAdapter.computeVideoWidth();
                // The video size is recomputed with the same 16:9 rule after the layout change.
                videoView.setLayoutParams(new LinearLayout.LayoutParams(videoWidth, videoWidth * 9 / 16, 1F));
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                ((MainActivity) activity).getSupportActionBar().show();
                // Portrait shows the bars again, clears fullscreen and restores the list and tab
                // widget.
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ((MainActivity) activity).setFullScreen(false);
                scrollView.setVisibility(View.VISIBLE);
                tabHost.getTabWidget().setVisibility(View.VISIBLE);
                backgroundLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                videoWidth = videoAdapter.computeVideoWidth();
                videoView.setLayoutParams(new LinearLayout.LayoutParams(videoWidth, videoWidth * 9 / 16, 1F));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing, ended in onPause.
        MobclickAgent.onResume(activity);
        MobclickAgent.onPageStart("每日开嗓视频页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoAdapter != null) {
            // Only paused here, so the play button can start it again on return.
            videoAdapter.pauseAndShowButton();
        }
        MobclickAgent.onPause(activity);
        MobclickAgent.onPageEnd("每日开嗓视频页面");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (videoAdapter != null) {
            // The player is released every time the view is destroyed, for example on a tab
            // switch; a new one is built with the next view.
            videoAdapter.releasePlayer();
        }
    }

}
