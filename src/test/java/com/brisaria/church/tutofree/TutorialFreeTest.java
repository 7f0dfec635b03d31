/*
 * Drives the experience-tutorials section of MainActivity under Robolectric and checks what a
 * signed-in student sees: six trials loaded from the server, lock icons on rows 3 to 5, and a
 * share that unlocks them. openTrials is the common entry point, and list and lockShown read the
 * resulting fragment and rows. Screens.startServer runs once for the class, and each test signs in
 * before opening the section. The playback test counts audio through PacedAudioTrack, which the
 * class config installs as a shadow.
 */
package com.brisaria.church.tutofree;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brisaria.church.MainActivity;
import com.brisaria.church.PacedAudioTrack;
import com.brisaria.church.R;
import com.brisaria.church.Screens;
import com.brisaria.church.recorder.PracticeScreens;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The experience tutorials: the trial list from the server, share to unlock, and a trial's audio. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PacedAudioTrack.class)
public class TutorialFreeTest {
    @BeforeClass
    public static void server() {
        Screens.startServer();
    }

    /** Binds the playback service, opens section 2 on Wi-Fi. */
    static ActivityController<MainActivity> openTrials() throws Exception {
        // Binding playback and forcing tab 2 must happen before the activity is built, because
        // setup() creates the fragment for the selected tab.
        PracticeScreens.bindPlaybackOnWifi();
        MainActivity.selectedTab = 2;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final TutorialFreeFragment trials = list(controller.get());
        // The list is filled asynchronously, so the test waits up to 10 s for exactly six items; a
        // different count from the server fails here rather than in a later test.
        assertTrue("the trials arrive", Screens.await(() -> trials.items.size() == 6, 10000));
        return controller;
    }

    static TutorialFreeFragment list(MainActivity main) {
        return (TutorialFreeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static boolean lockShown(TutorialFreeFragment trials, int position) {
        ListView list = (ListView) trials.getView().findViewById(R.id.tutorial_free_list);
        // Asks the adapter for a fresh row view instead of reading the ListView's children, so
        // rows that are not laid out can still be checked.
        View row = list.getAdapter().getView(position, null, list);
        return row.findViewById(R.id.tutorial_free_adapter_lock).getVisibility() == View.VISIBLE;
    }

    @Test
    public void theListFillsFromTheServerWithTheLastTrialsLocked() throws Exception {
        Screens.signIn("13900000002", "secret2"); // Wang shares nothing
        TutorialFreeFragment trials = list(openTrials().get());
        assertEquals("高音不破音", trials.items.get(0).getTitle());
        assertEquals(4410, trials.items.get(1).getCount());
        for (int i = 0; i < 6; i++) {
            // With i >= 3 as the expectation, trials 0 to 2 must show no lock and trials 3 to 5
            // must show one, for a student who has shared nothing.
            assertEquals("trial " + i, i >= 3, lockShown(trials, i));
        }
    }

    @Test
    public void aLockedTrialStaysLockedUntilTheShareIsCounted() throws Exception {
        Screens.signIn("13700000004", "secret4");
        ActivityController<MainActivity> controller = openTrials();
        MainActivity main = controller.get();
        TutorialFreeFragment trials = list(main);
        ListView list = (ListView) trials.getView().findViewById(R.id.tutorial_free_list);

        list.performItemClick(list, 4, 4);
        // The condition never holds, so this call only waits out its 300 ms limit, giving the
        // click time to show its popup.
        Screens.await(() -> false, 300);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the share-to-unlock note shows", popup.isShowing());
        // The fragment in the container is still the same list object, so the click did not
        // navigate into the locked trial.
        assertTrue("the trial does not open", list(main) == trials);
        popup.dismiss();
        // Cycling pause and resume proves the lock survives a screen refresh, not just the closing
        // of the popup.
        controller.pause().resume();
        assertTrue("still locked", lockShown(trials, 4));

        // Shared through the toolbar's share popup: the server counts the share.
        main.findViewById(R.id.share_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.share_sina).performClick();
        // The success signal is a "share counted" message in the "share" log tag, which comes back
        // only once the server has answered.
        assertTrue("the server answers the share", Screens.await(() -> ShadowLog.getLogsForTag("share").stream()
                .anyMatch(log -> log.msg.contains("share counted")), 5000));
        List<UMSocialService.Post> posts = UMServiceFactory.getUMSocialService("com.umeng.share").getPosts();
        // The last post is the one just made; its link must carry this student's F-code between
        // two ampersands.
        assertTrue("the link carries her own F-code", posts.get(posts.size() - 1).entity.shareContent.contains("&fcode=SUN1998&"));
        controller.pause().resume();
        for (int i = 3; i < 6; i++) {
            assertTrue("unlocked " + i, !lockShown(trials, i));
        }
        // The server's list for this student is unlocked too.
        final TutorialFreeFragment again = list(openTrials().get());
        assertTrue(Screens.await(() -> !again.items.get(5).isLocked(), 5000));
    }

    @Test
    public void anUnlockedTrialsAudioStartsThePlayer() throws Exception {
        Screens.signIn("13900000002", "secret2");
        final MainActivity main = openTrials().get();
        ListView list = (ListView) list(main).getView().findViewById(R.id.tutorial_free_list);
        // getChildAt(0) needs the list laid out, which setup() has already done.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Moving the main looper 600 ms forward lets the row's delayed animation finish, and only
        // then is the trial's fragment shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue("the trial opens after its animation",
                Screens.await(() -> shownFragment(main) instanceof TutorialFreeTabFragment, 5000));
        ((TutorialFreeTabFragment) shownFragment(main)).getTabHost().setCurrentTab(1);
        assertTrue("the demo is loaded into the player", Screens.await(
                () -> main.findViewById(R.id.tutorial_free_audio_toggle_btn).getVisibility() == View.VISIBLE, 10000));
        assertEquals("练习要领一", ((TextView) main.findViewById(R.id.warm_video_note)).getText().toString());

        // Resetting the shared counter means only audio from this play is measured.
        PacedAudioTrack.played.set(0);
        main.findViewById(R.id.btn_play).performClick();
        assertTrue("the player plays", Screens.await(
                () -> main.findViewById(R.id.btn_pause).getVisibility() == View.VISIBLE, 10000));
        assertTrue("the demo plays to its end", Screens.await(
                () -> main.findViewById(R.id.btn_play).getVisibility() == View.VISIBLE, 10000));
        assertTrue("about a second of the demo is heard: " + PacedAudioTrack.played.get(),
                PacedAudioTrack.played.get() > 2 * 44100 * 4 / 5);
    }

    static Fragment shownFragment(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
