/*
 * Main-thread side of the wait for the play service, driven by PlayerServicePoller. Message 0
 * means the binder is available. The handler then attaches the binder's experience view to the
 * player zone, starts the demo audio from the beginning, labels it and shows the toggle button. If
 * the binder is still null, it schedules another poller. Message 1 re-reads the binder from
 * MainActivity, so that field is written here rather than on the timer thread. The no-argument
 * Handler constructor binds to the Looper of the thread that constructs it.
 */
package com.brisaria.church.tutofree;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.brisaria.church.MainActivity;
import com.brisaria.church.recorder.AudioPlayer;
import com.brisaria.church.recorder.PracticePlayerView;

final class PlayerHandler extends Handler {
    private TutorialFreeAudioFragment fragment;

    PlayerHandler(TutorialFreeAudioFragment tutorialFreeAudioFragment) {
        super();
        fragment = tutorialFreeAudioFragment;
    }

    @Override public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // The same start-up steps that TutorialFreeItemSubscriber runs when the binder is
            // already present.
            case 0:
                if (fragment.playService != null) {
                    FrameLayout zone = fragment.playerZone;
                    fragment.audioPlayer = fragment.playService.getTutorialPlayer();
                    @SuppressWarnings("ConstantConditions")
                    View experience = fragment.playService.showExperience(fragment.activity);
                    // A view can have only one parent, and addView throws if the child is still
                    // attached, so the previous container is emptied first.
                    if (experience.getParent() != null)
                        ((FrameLayout) experience.getParent()).removeAllViews();
                    zone.addView(experience);
                    fragment.audioPlayer.playAudioFromStart(fragment.demoAudio);
                    fragment.audioPlayer.setLabel(AudioPlayer.withTypeMark(fragment.title + ":示范",
                            PracticePlayerView.MarkType.experience));
                    if (fragment.toggleButton != null)
                        fragment.toggleButton.setVisibility(View.VISIBLE);
                }
                else {
                    // Polls again after a 30 ms delay, then every 30 ms.
                    fragment.timer.schedule(new PlayerServicePoller(fragment), 30, 30);
                }
                break;
            case 1:
                // The poller posts this message while playService is null; its next run sees the
                // refreshed value.
                fragment.playService = ((MainActivity) fragment.activity).getPlayBinder();
                break;
            default:
                break;
        }
    }
}
