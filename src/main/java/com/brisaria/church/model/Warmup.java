package com.brisaria.church.model;

import java.util.Set;

/**
 * A warm-up with its audios (demo and accompaniment) and video.
 */
public class Warmup {
    private Set<Audio> audioSet;
    private Video video;

    public Set<Audio> getAudioSet() {
        return audioSet;
    }

    public void setAudioSet(Set<Audio> audioSet) {
        this.audioSet = audioSet;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }
}
