/*
 * Practice-audio tab for a free tutorial. onCreate reads the tutorial id and title, builds the
 * REST service and takes the play binder from MainActivity. onCreateView binds the views and
 * requests the lesson detail, which TutorialFreeItemSubscriber handles. The subscriber,
 * PlayerHandler, PlayerServicePoller and ToggleClickListener all work through this fragment's
 * package-visible fields: the two audios, the player, the views, and the timer and handler used to
 * wait for the binder. onDestroy cancels the timer, stops the player and clears the notification.
 */
package com.brisaria.church.tutofree;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisaria.church.ChineseNumeral;
import com.brisaria.church.MainActivity;
import com.brisaria.church.R;
import com.brisaria.church.model.Audio;
import com.brisaria.church.recorder.AudioPlayer;
import com.brisaria.church.util.NotificationHelper;
import com.brisaria.church.util.PlayNotificationService;

import java.util.Timer;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TutorialFreeAudioFragment extends Fragment {
    /**
     * May be null until MainActivity has a binder. PlayerHandler refreshes it while the poller
     * waits.
     */
    PlayNotificationService.NotificationBinder playService;
    private TutorialFreeInterface service;
    private long tutorialId;
    Activity activity;
    String title;
    Audio demoAudio;
    Audio accompanimentAudio;

    TextView titleView;
    ImageView toggleButton;
    LinearLayout pointsLayout;
    FrameLayout playerZone;
    AudioPlayer audioPlayer;
    boolean oldBirdMode;
    /**
     * One timer per fragment instance, cancelled in onDestroy. A cancelled Timer rejects any new
     * task.
     */
    Timer timer = new Timer();
    Handler handler = new PlayerHandler(this);
    /**
     * Indexed by point position in TutorialFreeItemSubscriber, so one constant is needed for each
     * practice point shown.
     */
    ChineseNumeral[] levels;
    private View.OnClickListener toggleListener = new ToggleClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        Bundle arguments = getArguments();
        if (arguments != null) {
            tutorialId = arguments.getLong("TutorialFreeId");
            title = arguments.getString("TutorialFreeTitle");
        }
        levels = ChineseNumeral.values();
        service = com.brisaria.base.AppUtils.createRestAdapter("http://music-lessons.example").create(TutorialFreeInterface.class);
        Log.e("---","1: " + Thread.currentThread().hashCode()  );
        // If this is null, the subscriber falls back to polling instead of starting playback at
        // once.
        playService = ((MainActivity)activity).getPlayBinder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("PlayNotificationService","tutorial free audio on create view");
        View fragmentView = inflater.inflate(R.layout.tutorial_free_audio_fragment, container, false);
        toggleButton = (ImageView) fragmentView.findViewById(R.id.tutorial_free_audio_toggle_btn);
        toggleButton.setOnClickListener(toggleListener);
        titleView = (TextView) fragmentView.findViewById(R.id.tutorial_free_audio_title);
        // Each newly created view starts in demo mode, matching the demo audio that plays first.
        oldBirdMode = false;
        pointsLayout = (LinearLayout) fragmentView.findViewById(R.id.tutorial_free_audio_linear);
        playerZone = (FrameLayout) fragmentView.findViewById(R.id.player_zone);
        // The request runs on the IO scheduler, and results come back on the main thread so the
        // subscriber can touch views.
        service.getTutorialFree(tutorialId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new TutorialFreeItemSubscriber(this));

        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
        if (audioPlayer != null) audioPlayer.stop();
        // Clears the playback notification for this activity along with stopping the player.
        NotificationHelper.INSTANCE.cancelNotification(activity);
    }
}
