/*
 * Feeds loaded media into its fragment: what 1 carries an Audio and what 2 carries a Video, and
 * any other code is ignored. Both cases first set the fragment's duration text.
 */
package com.brisaria.church.recorder;

import android.os.Handler;
import android.os.Message;

import com.brisaria.church.constant.ResourceType;
import com.brisaria.church.model.Audio;
import com.brisaria.church.model.Video;

final class PlaybackHandler extends Handler {

    private BaseExerciseFragment owner;

    PlaybackHandler(BaseExerciseFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1: {
                Audio audio = (Audio) msg.obj;
                owner.durationView.setText(owner.formatDuration(audio.getDuration()));
                // Demo (示范) audio goes to onAudioLoaded and every other type goes to
                // onAudioChanged; the download status is refreshed in both cases.
                if (audio.getType() == ResourceType.示范) {
                    owner.onAudioLoaded(audio);
                } else {
                    owner.onAudioChanged(audio);
                }
                owner.refreshDownloadStatus(audio.getId());
                break;
            }
            case 2: {
                Video video = (Video) msg.obj;
                // External-link videos show getExternalDuration through trimTime; other videos
                // show getDuration through formatDuration.
                owner.durationView.setText(video.isUseExternalLink() ? owner.trimTime(video.getExternalDuration()) : owner.formatDuration(video.getDuration()));
                owner.onVideoLoaded(video);
                break;
            }
        }
    }
}
