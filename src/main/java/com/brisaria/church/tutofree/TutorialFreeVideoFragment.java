/*
 * Plays one free tutorial's video with its effect text and an advert image, and switches between a
 * portrait layout and a full-screen landscape layout. onCreate reads the tutorial id from the
 * arguments and starts the detail request; TutorialFreeVideoSubscriber stores the effect, advert
 * URL and video URL in this fragment's fields and, if the view exists, applies them at once,
 * otherwise onCreateView applies them. A new VideoController is made for each view, paused in
 * onPause and released in onDestroyView. The fragment must sit inside a TutorialFreeTabFragment
 * and be hosted by MainActivity.
 */
package com.brisaria.church.tutofree;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brisaria.base.AppUtils;
import com.brisaria.church.MainActivity;
import com.brisaria.church.PlayerConfig;
import com.brisaria.church.R;
import com.brisaria.church.VideoController;
import com.brisaria.church.service.ChurchService;
import com.squareup.picasso.Picasso;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TutorialFreeVideoFragment extends Fragment {
    Context activity;
    /**
     * Filled by TutorialFreeVideoSubscriber, possibly before the view exists; null until the
     * response arrives.
     */
    String adUrl;
    TextView effectText;
    ImageView adImage;
    String effect;
    String videoUrl;
    ChurchService churchService;
    VideoController player;

    /**
     * Stays 0 when no arguments are given.
     */
    private long tutorialId;
    private TutorialFreeInterface api;
    private FragmentTabHost tabHost;
    private FrameLayout videoLayout;
    private LinearLayout backLayout;
    private ScrollView scrollView;
    private View playerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            tutorialId = bundle.getLong("TutorialFreeId");
        }
        api = AppUtils.createRestAdapter("http://app.example").create(TutorialFreeInterface.class);
        // The request starts before any view exists; results land in fields that onCreateView
        // checks.
        api.getTutorialFree(tutorialId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TutorialFreeVideoSubscriber(this));
        // Results are posted to the main thread, so onCreate finishes and churchService is set
        // before onNext can use it.
        churchService = AppUtils.createRestAdapter("http://app.example").create(ChurchService.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tutorial_free_video_fragment, container, false);
        // The parent must be a TutorialFreeTabFragment; its tab bar is hidden in landscape.
        tabHost = ((TutorialFreeTabFragment) getParentFragment()).getTabHost();

        videoLayout = (FrameLayout) rootView.findViewById(R.id.tutorial_free_video_layout);
        backLayout = (LinearLayout) rootView.findViewById(R.id.tutorial_free_video_back_linear);
        scrollView = (ScrollView) rootView.findViewById(R.id.tutorial_free_video_scroll);

        player = new VideoController((Activity) activity);
        player.setState(PlayerConfig.DEFAULT_STATE);
        // The URL is only known here if the response arrived before the view was built.
        if (videoUrl != null) {
            player.loadVideoUrl(videoUrl, activity, churchService);
        }
        playerView = player.inflateView(videoLayout);
        int videoWidth = player.computeVideoWidth();
        // Height is 9/16 of the width, e.g. a width of 1080 gives 607.
        playerView.setLayoutParams(new LinearLayout.LayoutParams(videoWidth, videoWidth * 9 / 16, 1));

        effectText = (TextView) rootView.findViewById(R.id.tutorial_free_audio_effect);
        if (effect != null) {
            effectText.setText(effect);
        }
        adImage = (ImageView) rootView.findViewById(R.id.tutorial_free_audio_image_view);
        if (adUrl != null) {
            Picasso.with(activity).load(adUrl).into(adImage);
        }
        adImage.setOnClickListener(new AudioClickListener(this));
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only paused here, so the play button can start it again on return.
        if (player != null) {
            player.pauseAndShowButton();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The player is released when the view is destroyed; a new controller is built each time
        // the view is created.
        if (player != null) {
            player.releasePlayer();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        switch (activity.getResources().getConfiguration().orientation) {
            // Portrait restores the action bar, window and tab bar, shows the scrolling details
            // and shrinks the back layout to wrap its content.
            case Configuration.ORIENTATION_PORTRAIT:
                ((MainActivity) activity).getSupportActionBar().show();
                ((Activity) activity).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ((MainActivity) activity).setFullScreen(false);
                scrollView.setVisibility(View.VISIBLE);
                tabHost.getTabWidget().setVisibility(View.VISIBLE);
                backLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Width is recomputed after the rotation rather than reused from onCreateView.
                int videoWidth = player.computeVideoWidth();
                playerView.setLayoutParams(new LinearLayout.LayoutParams(videoWidth, (videoWidth * 9 / 16), 1));
                break;
            // Landscape turns the video full screen: bars and details are hidden, the back layout
            // fills the window and the player is handed to the activity.
            case Configuration.ORIENTATION_LANDSCAPE:
                ((MainActivity) activity).getSupportActionBar().hide();
                ((Activity) activity).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ((MainActivity) activity).setFullScreen(true);
                ((MainActivity) activity).attachPlayer(player);
                scrollView.setVisibility(View.GONE);
                tabHost.getTabWidget().setVisibility(View.GONE);
                backLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                int width = player.computeVideoWidth();
                playerView.setLayoutParams(new LinearLayout.LayoutParams(width, width * 9 / 16, 1));
                break;
        }
    }
}
