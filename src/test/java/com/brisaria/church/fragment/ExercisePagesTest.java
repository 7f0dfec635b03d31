/*
 * Tests a lesson's pages in MainActivity: the intro page's texts and playback of its target audio,
 * the video page and its media player, and a lesson whose data arrives while the activity is
 * paused. Before each test, a paid order for student 1 on lesson 41 is set up and the student
 * signs in. The PacedAudioTrack shadow, registered through @Config, counts played audio in a
 * static counter that is reset to 0 at the same time. The video test replaces ShadowMediaPlayer's
 * media info provider so that only the lesson's video URL gets a 10-second duration, which makes
 * both the player's state and the shown time depend on the app requesting that URL.
 */
package com.brisaria.church.fragment;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brisaria.church.MainActivity;
import com.brisaria.church.PacedAudioTrack;
import com.brisaria.church.R;
import com.brisaria.church.Screens;
import com.brisaria.church.recorder.ExerciseIntroFragment;
import com.brisaria.church.recorder.PracticeScreens;
import com.brisaria.church.recorder.VideoFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.brisaria.church.Screens.await;
import static com.brisaria.church.recorder.PracticeScreens.built;
import static com.brisaria.church.recorder.PracticeScreens.page;
import static com.brisaria.church.recorder.PracticeScreens.pager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A lesson's intro page (the server's texts and target audio) and its demo video page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PacedAudioTrack.class)
public class ExercisePagesTest {
    /** Where the server's media library puts lesson 41's demo video (exercise 51, video 71). */
    private static final String VIDEO = "http://lessons.example/files/practice_demo.mp4";

    /**
     * Runs once for the class, so every test talks to the same running server.
     */
    @BeforeClass
    public static void server() {
        Screens.startServer();
    }

    /** Student 1, a paid member, signs in. */
    @Before
    public void signedInMember() {
        Screens.paidOrder(1, 41);
        Screens.signIn("13800000000", "secret1");
        // The counter is static in the shadow class, so without this reset a previous test's
        // playback would count toward the threshold checked below.
        PacedAudioTrack.played.set(0);
    }

    @Test
    public void theIntroShowsTheServersTextsAndPlaysTheTarget() throws Exception {
        MainActivity main = PracticeScreens.openCatalogueLesson(0);
        // A one-element array lets the lambda, which can only capture effectively final locals,
        // hand the page it finds back to the test.
        final ExerciseIntroFragment[] page = new ExerciseIntroFragment[1];
        // At least one child in the player zone shows that the target player has been added, which
        // happens only after the lesson's data has loaded.
        assertTrue("the intro shows the target's player", await(() -> {
            page[0] = page(main, ExerciseIntroFragment.class);
            return page[0] != null && page[0].getView() != null
                    && ((ViewGroup) page[0].getView().findViewById(R.id.player_zone)).getChildCount() > 0;
        }, 10000));
        View intro = page[0].getView();
        assertEquals("第1讲 腹式呼吸", text(intro, R.id.lesson_full_title));
        // trim drops whitespace around the text, so only the two lines and the newline between
        // them are compared.
        assertEquals("吸气时腹部鼓起\n呼气时慢慢收回", text(intro, R.id.lesson_description).trim());

        intro.findViewById(R.id.player_zone).findViewById(R.id.btn_play).performClick();
        // The shadow's count must pass 40000, which takes a real stretch of decoded audio and not
        // just a started track; decoding gets the longer 20000 bound.
        assertTrue("the served target audio is decoded and played", await(() -> PacedAudioTrack.played.get() > 40000, 20000));
    }

    @Test
    public void theVideoPagePlaysTheLessonsVideo() throws Exception {
        // A thread-safe list is used because the provider may run off the test thread while the
        // test reads the last entry.
        final List<DataSource> requested = new CopyOnWriteArrayList<>();
        // Built the same way as the player's own source, so equals in the provider matches only
        // when the app asks for this exact URL.
        final DataSource served = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(VIDEO));
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            requested.add(source);
            // MediaInfo(10000, 0) gives a 10000 ms duration with no preparation delay; every other
            // source gets null and so has no media info.
            return source.equals(served) ? new ShadowMediaPlayer.MediaInfo(10000, 0) : null;
        });
        MainActivity main = PracticeScreens.openCatalogueLesson(0);
        assertTrue("the pages are built", await(() -> built(pager(main)), 10000));
        // The demo button sits on the pager fragment's own view, not on one of its pages, and
        // switches the pager to the video page.
        pager(main).getView().findViewById(R.id.demo).performClick();

        final VideoFragment[] page = new VideoFragment[1];
        assertTrue("the video page shows its player", await(() -> {
            page[0] = page(main, VideoFragment.class);
            return page[0] != null && page[0].getView() != null
                    && page[0].getView().findViewById(R.id.base_video_prepared_play) != null;
        }, 10000));
        View video = page[0].getView();
        assertEquals("第1讲 腹式呼吸", text(video, R.id.lesson_full_title_v));
        // The 10000 ms duration given by the provider is shown as 00:10.
        assertEquals("00:10", text(video, R.id.audio_duration));

        video.findViewById(R.id.base_video_prepared_play).performClick();
        assertTrue("the controls show it playing", await(() -> {
            ImageButton button = (ImageButton) video.findViewById(R.id.media_controller_play);
            Drawable icon = button == null ? null : button.getDrawable();
            // The icon's resource id is checked because the play button only switches to the pause
            // drawable once playback has started.
            return icon != null && shadowOf(icon).getCreatedFromResId() == R.drawable.media_controller_pause;
        }, 10000));
        // Only the last request is compared, so earlier requests for other sources do not fail the
        // test as long as the player ended on the lesson's URL.
        assertEquals("the server's video URL", served, requested.get(requested.size() - 1));
        assertEquals("00:10", text(video, R.id.media_controller_time));
    }

    @Test
    public void aLessonLeftWhileLoadingShowsItsPagesOnReturn() throws Exception {
        // The controller is kept so the test can pause and resume the activity itself.
        ActivityController<MainActivity> screen = PracticeScreens.sectionController(3);
        MainActivity main = screen.get();
        PracticeScreens.commitLesson(main, 41, "入门练习", 1);
        // Running the pending transactions now means findFragmentById on the next line sees the
        // lesson fragment that commitLesson committed.
        main.getSupportFragmentManager().executePendingTransactions();
        final ExerciseFragment lesson = (ExerciseFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        screen.pause(); // the user leaves before the lesson arrives
        // A non-null exercisePager shows the lesson's data arrived while the activity was paused,
        // so the pages can only be built after the resume below.
        assertTrue("the lesson arrives", await(() -> lesson.exercisePager != null, 10000));
        screen.resume();
        assertTrue("the pages are built on return", await(() -> built(pager(main)), 10000));
    }

    /**
     * Casts the found view to TextView, so an id that is missing or not a TextView fails with an
     * exception rather than a mismatched text.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

}
