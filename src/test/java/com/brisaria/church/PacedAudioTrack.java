package com.brisaria.church;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Robolectric's AudioTrack returns from a short[] write at once; this one plays 44.1 kHz stereo at
 * the speed of the sound, as a phone's does, and counts what it played.
 */
@Implements(AudioTrack.class)
public class PacedAudioTrack extends ShadowAudioTrack {
    public static final AtomicLong played = new AtomicLong();

    @Implementation
    protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
        Screens.sleep(size * 1000L / (2 * 44100));
        played.addAndGet(size);
        return size;
    }
}
