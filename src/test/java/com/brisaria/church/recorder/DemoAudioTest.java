/*
 * Installs CapturingAudioTrack as the AudioTrack shadow, so every short PCM sample the demo player
 * writes is appended to one static list before being passed on to PacedAudioTrack. The list is
 * cleared before each test and read and written only under its own lock. One test plays lesson
 * 41's demo and measures the left channel's frequency and level; the other pauses and resumes and
 * checks that the writes stop and start again.
 */
package com.brisaria.church.recorder;

import android.media.AudioTrack;
import android.view.View;
import android.view.ViewGroup;

import com.brisaria.church.MainActivity;
import com.brisaria.church.PacedAudioTrack;
import com.brisaria.church.R;
import com.brisaria.church.Screens;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

import static com.brisaria.church.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The demo page: the server's scrambled MP3 is fetched, unscrambled, decoded, paused and resumed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DemoAudioTest.CapturingAudioTrack.class)
public class DemoAudioTest {
    /** AudioTrack that plays at the sound's speed and keeps the PCM the app writes (the framework's shadow drops short writes). */
    @Implements(AudioTrack.class)
    public static class CapturingAudioTrack extends PacedAudioTrack {
        /**
         * Static, so it outlives each test and must be cleared; samples arrive interleaved, the
         * left channel at even indices.
         */
        static final List<Short> WRITTEN = new ArrayList<>();

        @Implementation
        protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
            synchronized (WRITTEN) {
                for (int i = offset; i < offset + size; i++) {
                    WRITTEN.add(data[i]);
                }
            }
            return super.native_write_short(data, offset, size, format, blocking);
        }
    }

    @BeforeClass
    public static void server() {
        Screens.startServer();
    }

    @Before
    public void clear() {
        // Without clearing, samples from the previous test would count toward this test's totals.
        synchronized (CapturingAudioTrack.WRITTEN) {
            CapturingAudioTrack.WRITTEN.clear();
        }
    }

    /** Opens a lesson on its beginner demo page and taps play on the page's player. */
    private static DemoFragment playDemo(MainActivity main, long lessonId) throws Exception {
        PracticeScreens.openLesson(main, lessonId, "入门练习", 0);
        // A one-element array lets the lambda store the page it finds, since a lambda cannot
        // assign a local variable.
        final DemoFragment[] page = new DemoFragment[1];
        assertTrue("the demo page shows its player", await(() -> {
            page[0] = PracticeScreens.page(main, DemoFragment.class);
            return page[0] != null && page[0].getView() != null
                    && ((ViewGroup) page[0].getView().findViewById(R.id.player_zone)).getChildCount() > 0;
        }, 10000));
        // The play button is looked up inside player_zone, where the page's player view is placed.
        page[0].getView().findViewById(R.id.player_zone).findViewById(R.id.btn_play).performClick();
        return page[0];
    }

    @Test
    public void theDemoPageDecodesTheServersToneMp3() throws Exception {
        MainActivity main = PracticeScreens.openSection(3);
        playDemo(main, 41);
        // About one second of 44.1 kHz stereo.
        assertTrue("the decoded tone is played", await(() -> written() >= 80000, 20000));
        short[] left;
        synchronized (CapturingAudioTrack.WRITTEN) {
            // Takes every even sample as the left channel; an odd trailing sample is dropped by
            // the integer division.
            left = new short[CapturingAudioTrack.WRITTEN.size() / 2];
            for (int i = 0; i < left.length; i++) {
                left[i] = CapturingAudioTrack.WRITTEN.get(2 * i);
            }
        }
        // Past the encoder's start-up delay: count zero crossings over half a second of the 440 Hz tone.
        int from = 4000;
        // 22050 samples are half a second at 44.1 kHz.
        int length = 22050;
        int crossings = 0;
        double energy = 0;
        for (int i = from + 1; i < from + length; i++) {
            // A change of sign between neighbours counts one crossing; a sine crosses zero twice
            // per cycle, so 440 Hz over half a second gives about 440 crossings.
            if ((left[i - 1] < 0) != (left[i] < 0)) {
                crossings++;
            }
            // The sum of squares over the window gives the RMS level below.
            energy += (double) left[i] * left[i];
        }
        // Crossings halved give cycles, divided by the window's seconds; 440 crossings give 440 /
        // 2 / 0.5 = 440 Hz.
        double frequency = crossings / 2.0 / (length / 44100.0);
        assertEquals(440.0, frequency, 10.0);
        // The tone's amplitude is 8000, so its RMS is about 5657.
        assertEquals(5657.0, Math.sqrt(energy / length), 1200.0);
    }

    @Test
    public void aPausedDemoPlaysOnWhenResumed() throws Exception {
        View player = playDemo(PracticeScreens.openSection(3), 41).getView().findViewById(R.id.player_zone);
        assertTrue("the tone starts", await(() -> written() > 0, 20000));
        player.findViewById(R.id.btn_pause).performClick();
        // The condition never holds, so this just waits 300 ms for writes already under way to
        // finish.
        await(() -> false, 300);
        // The count taken after that settle must not change over a further 300 ms.
        int paused = written();
        await(() -> false, 300);
        assertEquals("nothing is played while paused", paused, written());
        player.findViewById(R.id.btn_play).performClick();
        // Resuming must add samples beyond the paused count and reach the same 80000 as a full
        // play.
        assertTrue("the tone plays on", await(() -> written() > paused && written() >= 80000, 20000));
    }

    /**
     * Reads the count under the list's lock.
     */
    private static int written() {
        synchronized (CapturingAudioTrack.WRITTEN) {
            return CapturingAudioTrack.WRITTEN.size();
        }
    }
}
