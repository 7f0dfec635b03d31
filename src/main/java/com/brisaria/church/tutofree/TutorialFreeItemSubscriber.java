/*
 * Handles the lesson-detail response. It picks the demo and accompaniment audios by resource type.
 * If a demo exists, it starts playback at once or polls until the play service is bound, then
 * renders the numbered practice points. With no demo, or on a request error, it shows the same
 * download-failure toast.
 */
package com.brisaria.church.tutofree;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.view.LayoutInflater;
import android.view.View;

import com.brisaria.church.R;
import com.brisaria.church.constant.ResourceType;
import com.brisaria.church.model.Audio;
import com.brisaria.church.recorder.AudioPlayer;
import com.brisaria.church.recorder.PracticePlayerView;
import com.brisaria.church.tutofree.model.TutorialFreeItemResponse;

import java.util.List;

import rx.Subscriber;

final class TutorialFreeItemSubscriber extends Subscriber {
    private TutorialFreeAudioFragment fragment;

    TutorialFreeItemSubscriber(TutorialFreeAudioFragment tutorialFreeAudioFragment) {
        super();
        fragment = tutorialFreeAudioFragment;
    }

    @Override public final void onCompleted() {

    }

    @Override public final void onError(final Throwable e) {
        Toast.makeText(fragment.activity, "音频下载失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * The subscriber is a raw type, so items arrive as Object and must be cast.
     */
    @Override public final void onNext(final Object o) {
        TutorialFreeItemResponse response = (TutorialFreeItemResponse) o;
        // A later audio of the same type overwrites an earlier one; audios of other types are
        // ignored.
        for (Audio audio : response.getAudios()) {
            if (audio.getType() == ResourceType.示范) fragment.demoAudio = audio;
            else if (audio.getType() == ResourceType.伴奏) fragment.accompanimentAudio = audio;
        }
        // Without a demo audio, nothing plays and no points are rendered.
        if (fragment.demoAudio != null) {
            if (fragment.playService != null) {
                FrameLayout zone = fragment.playerZone;
                fragment.audioPlayer = fragment.playService.getTutorialPlayer();
                @SuppressWarnings("ConstantConditions")
                View experience = fragment.playService.showExperience(fragment.activity);
                // A view can have only one parent, so its old container is emptied before adding
                // it here.
                if (experience.getParent() != null)
                    ((FrameLayout) experience.getParent()).removeAllViews();
                zone.addView(experience);
                fragment.audioPlayer.playAudioFromStart(fragment.demoAudio);
                fragment.audioPlayer.setLabel(AudioPlayer.withTypeMark(fragment.title + ":示范",
                        PracticePlayerView.MarkType.experience));
                // The toggle appears only once audioPlayer is set, which ToggleClickListener
                // relies on.
                if (fragment.toggleButton != null) fragment.toggleButton.setVisibility(View.VISIBLE);
            }
            else {
                // the play service is not bound yet, poll until it is
                fragment.timer.schedule(new PlayerServicePoller(fragment), 30, 30);
            }

            // The points are rendered whether playback started now or is still waiting on the
            // poller.
            List<String> points = response.getPoints();
            if (points != null && !points.isEmpty()) {
                // For the first point, i is 0: the number shows "1" and the note shows "练习要领"
                // followed by levels[0]. levels must therefore have an entry for each point.
                for (int i = 0; i < points.size(); i++) {
                    LinearLayout linear = fragment.pointsLayout;
                    String point = points.get(i);
                    LayoutInflater from = LayoutInflater.from(fragment.activity);
                    // Inflated without a parent, so the layout attributes on the item's root are
                    // not applied.
                    View item = from.inflate(R.layout.warm_video_item_view, null);
                    // The item layout is shared with the warm-up video list; its beat view is
                    // hidden here.
                    item.findViewById(R.id.warm_video_beat).setVisibility(View.GONE);
                    TextView number = (TextView) item.findViewById(R.id.warm_video_number);
                    TextView note = (TextView) item.findViewById(R.id.warm_video_note);
                    TextView text = (TextView) item.findViewById(R.id.warm_video_text);
                    number.setText(i + 1 + "");
                    note.setText("练习要领" + fragment.levels[i]);
                    text.setText(point);
                    linear.addView(item);
                }
            }
        }
        else {
            Toast.makeText(fragment.activity, "音频下载失败", Toast.LENGTH_SHORT).show();
        }
    }
}
