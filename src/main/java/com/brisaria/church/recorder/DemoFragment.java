/*
 * Shows the demo (示范) audio of one exercise as a page of the exercise pager. onCreate reads the
 * page position and the exercise from the arguments and takes the shared pager. onCreateView
 * inflates the demo layout and passes it to bindAudioExercise; the loaded audio then comes back
 * through onAudioLoaded, which puts the player view from notificationController into player_zone
 * once per started cycle, guarded by lock. Each time the page becomes visible, started is cleared
 * and the cached demo audio is offered again. When the page is hidden, the tutorial player stops
 * and the notification is cancelled.
 */
package com.brisaria.church.recorder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brisaria.church.ExerciseViewPager;
import com.brisaria.church.R;
import com.brisaria.church.constant.ResourceType;
import com.brisaria.church.model.Audio;
import com.brisaria.church.model.Exercise;
import com.brisaria.church.model.Video;
import com.brisaria.church.util.NotificationHelper;
import com.brisaria.church.util.TutorialController;
import com.umeng.analytics.MobclickAgent;

/**
 * 显示示范文件
 */
public final class DemoFragment extends BaseExerciseFragment {

    /**
     * Stays null if the fragment was created without arguments; setUserVisibleHint checks for that
     * before using it.
     */
    private Exercise exercise2;
    private int position;
    private ExerciseViewPager viewPager;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        if (getArguments() != null) {
            position = getArguments().getInt("position");
            exercise2 = getArguments().getParcelable("exercise");
            viewPager = ExerciseFragment.getViewPager();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Clearing started lets the next onAudioLoaded attach a player to the newly inflated view.
        started = false;
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_base_audio_demo0, container, false);
        bindAudioExercise(rootView, position, exercise2, viewPager, ResourceType.示范);
        return rootView;
    }

    @Override
    final void onAudioLoaded(Audio audio) {
        // lock and started let the attach happen at most once per cycle, even when the load
        // callback and the visibility handler both deliver audio; rootView is null before
        // onCreateView and after onDestroy.
        synchronized (lock) {
            if (!started && audio != null && rootView != null) {
                started = true;
                View player = notificationController.showDemo(context, audio, exercise2);
                // An Android view can have only one parent, so a player still inside an earlier
                // page's container is detached first; otherwise addView would throw.
                if (player.getParent() != null) {
                    ((FrameLayout) player.getParent()).removeAllViews();
                }
                ((FrameLayout) rootView.findViewById(R.id.player_zone)).addView(player);
            }
        }

    }

    @Override
    final void onAudioChanged(Audio audio) {

    }

    @Override
    final void onVideoLoaded(Video video) {
    }

    @Override
    public final void onResume() {
        super.onResume();
        TutorialController.INSTANCE.onPayResult();
//        友盟
        MobclickAgent.onPageStart(hint);
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public final void onPause() {
        super.onPause();
//        友盟
        MobclickAgent.onPageEnd(hint);
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            started = false;
            // The pager shows its first page before the page's onCreate has read the exercise.
            if (exercise2 != null) {
                // The cached audio may be null; onAudioLoaded then does nothing and the later load
                // callback attaches the player.
                onAudioLoaded(cache.get(buildAudioKey(exercise2, ResourceType.示范)));
            }
        } else {
            if (notificationController != null) {
                notificationController.getTutorialPlayer().stop();
            }
            if (context != null) {
                NotificationHelper.INSTANCE.cancelNotification(context);
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (rootView != null) {
            // With rootView null, a late onAudioLoaded skips the attach.
            rootView = null;
        }
    }

}
