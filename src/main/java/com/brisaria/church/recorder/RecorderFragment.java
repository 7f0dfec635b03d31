/*
 * Hosts recording along with the accompaniment (伴奏) audio of one exercise as a pager page.
 * onCreate reads position and exercise from the arguments, and onCreateView inflates the layout
 * and passes it to bindAudioExercise; the accompaniment audio then arrives in onAudioChanged. That
 * method attaches the record player once per visible cycle, gives it a RecorderHandler as result
 * handler and prepares it with the cached audio. Recording starts from onRequestPermissionsResult
 * only after every requested permission is granted. Leaving the page stops the player and cancels
 * the notification.
 */
package com.brisaria.church.recorder;

import android.content.Context;
import android.content.pm.PackageManager;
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
 * 跟伴奏录音
 */
public final class RecorderFragment extends BaseExerciseFragment {


    private Exercise exercise3;
    private int position;
    private View recorderView;
    private ExerciseViewPager viewPager;
    /**
     * Package-visible because RecorderHandler reads it for permission checks and its dialog.
     */
    Context activityContext;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = getActivity();
        if (getArguments() != null) {
            position = getArguments().getInt("position");
            exercise3 = getArguments().getParcelable("exercise");
            viewPager = ExerciseFragment.getViewPager();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Clearing started lets the next onAudioChanged attach a player to the newly inflated
        // view.
        started = false;
        recorderView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_base_audio_obbligato0, container, false);
        bindAudioExercise(recorderView, position, exercise3, viewPager, ResourceType.伴奏);
        return recorderView;
    }

    @Override
    final void onAudioLoaded(Audio audio) {

    }

    @Override
    final void onAudioChanged(Audio audio) {
        synchronized (lock) {
            // lock and started limit the attach to once per cycle when the load callback and the
            // visibility handler both deliver audio; recorderView is null before onCreateView.
            if (!started && audio != null && recorderView != null) {
                started = true;
                View player = notificationController.showRecord(activityContext, audio, exercise3);
                // An Android view can have only one parent, so the player is detached from any
                // earlier container first; otherwise addView would throw.
                if (player.getParent() != null) {
                    ((FrameLayout) player.getParent()).removeAllViews();
                }
                ((FrameLayout) recorderView.findViewById(R.id.recorder_zone)).addView(player);
                // Each attach installs a new RecorderHandler bound to this fragment.
                notificationController.getRecordPlayer().setResultHandler(new RecorderHandler(this));
                // prepare runs only when the accompaniment audio is already cached, and it
                // receives the exercise id and full title.
                if (notificationController != null && cache.get(buildAudioKey(exercise3, ResourceType.伴奏)) != null) {
                    notificationController.getRecordPlayer().prepare(activityContext, cache.get(buildAudioKey(exercise3, ResourceType.伴奏)), exercise3.getId(), exercise3.getFullTitle());
                }
            }
        }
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
        if (notificationController != null && started) {
            // Pause the recorder when the page leaves the foreground, once the page has shown it.
            notificationController.getRecordPlayer().pause();
        }
//            友盟
        MobclickAgent.onPageEnd(hint);
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Clearing started lets the call below attach the player again for this visible cycle.
            started = false;
            // The pager shows its first page before the page's onCreate has read the exercise.
            if (exercise3 != null) {
                // The cached audio may be null; onAudioChanged then does nothing until the load
                // callback delivers it.
                onAudioChanged(cache.get(buildAudioKey(exercise3, ResourceType.伴奏)));
            }
        } else {
            if (notificationController != null) {
                // Hiding the page stops the record player entirely, not just pausing it as onPause
                // does.
                notificationController.getRecordPlayer().stopAll();
            }
            if (activityContext != null) {
                NotificationHelper.INSTANCE.cancelNotification(activityContext);
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Same code that RecorderHandler and PermissionDialogListener use for their requests.
            case RecorderHandler.PERMISSION_REQUEST_CODE: {
                if (grantResults.length == 0) {
                    return;
                }
                for (int i : grantResults) {
                    // Any denied permission ends here without recording. An empty result array
                    // also ends above without recording.
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                }
                // Reached only with a non-empty, all-granted result, e.g. [GRANTED, GRANTED]
                // records while [GRANTED, DENIED] returns.
                notificationController.getRecordPlayer().startRecord();
                break;
            }
        }
    }
}
