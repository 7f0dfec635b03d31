/*
 * Drives the free-videos section: categories and their lessons load from the server, a lesson's
 * page opens, and its video plays under ShadowMediaPlayer. openFirstLesson does the navigation
 * shared by every test, while network sets Wi-Fi or mobile data beforehand. playing treats the
 * controller's "05:10" duration, which matches the 310000 ms registered for the lesson's video, as
 * the sign that playback began. The mobile-data tests also check that GlobalState.autoPlay is
 * cleared only when the user confirms.
 */
package com.brisaria.church.videofree;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brisaria.base.GlobalState;
import com.brisaria.church.MainActivity;
import com.brisaria.church.R;
import com.brisaria.church.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The free videos section: categories and lessons from the server, and the video player. */
@RunWith(RobolectricTestRunner.class)
public class VideoFreeTest {
    @BeforeClass
    public static void server() {
        Screens.startServer();
    }

    static void network(int type) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Application.CONNECTIVITY_SERVICE);
        // Replaces the active network with a connected one of the given type, which is what makes
        // the player ask before using mobile data.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Builds a fresh row view from the adapter, so any position can be read whether or not it is
     * on screen.
     */
    static String rowText(ListView list, int position, int textId) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(textId)).getText().toString();
    }

    /** Opens section 1, taps the first category and its first lesson: the lesson's page. */
    static MainActivity openFirstLesson() throws Exception {
        // The tab must be chosen before launch, because the activity opens the fragment for the
        // selected tab.
        MainActivity.selectedTab = 1;
        final MainActivity main = Screens.launch(MainActivity.class, null);
        final ListView categories = (ListView) shown(main).getView().findViewById(R.id.video_free_list);
        // Three rows arrive; row 1 holds the first category and row 2 its speaker, as the next
        // checks show.
        assertTrue("the categories arrive", Screens.await(() -> categories.getAdapter().getCount() == 3, 10000));
        assertEquals("流行唱法入门", rowText(categories, 1, R.id.tutorial_name));
        assertEquals("林老师", rowText(categories, 2, R.id.tutorial_speaker));

        // The clicked view is null because the listener only uses the position and id.
        categories.performItemClick(null, 1, 1);
        Screens.await(() -> shown(main) instanceof VideoFreeFragment, 5000);
        // The lesson list sits in a child fragment found by its tab tag, not in the activity's
        // container.
        final FreeTutorialListFragment lessonsTab = (FreeTutorialListFragment) shown(main).getChildFragmentManager().findFragmentByTag("教程目录");
        final ListView lessons = (ListView) lessonsTab.getView().findViewById(R.id.video_free_list);
        // Lessons cached by an earlier visit show first (freeOrder DESC); the server's list then replaces them.
        assertTrue("the category's lessons arrive", Screens.await(() -> lessonsTab.tutorials.size() == 2
                && rowText(lessons, 1, R.id.video_free_item_name).endsWith("正确的站姿"), 10000));

        lessons.performItemClick(null, 0, 0);
        Screens.await(() -> shown(main) instanceof VideoFreeItemFragment, 5000);
        assertEquals("声音是怎样发出来的。", ((TextView) main.findViewById(R.id.video_free_description)).getText().toString());
        // The data source must be registered before the player prepares this URL; 310000 ms gives
        // the 05:10 that playing looks for.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://lessons.example/files/lessons_free_301.mp4"),
                new ShadowMediaPlayer.MediaInfo(310000, 0));
        assertTrue("the player gets the lesson's video", Screens.await(
                () -> main.findViewById(R.id.base_video_prepared_play) != null, 10000));
        return main;
    }

    static boolean playing(MainActivity main) {
        TextView duration = (TextView) main.findViewById(R.id.media_controller_time);
        // Null means the media controller has not been added yet, which counts as not playing.
        return duration != null && "05:10".equals(duration.getText().toString());
    }

    @Test
    public void aCategorysLessonPlaysItsVideoFromTheServer() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        final MainActivity main = openFirstLesson();
        main.findViewById(R.id.base_video_prepared_play).performClick();
        assertTrue("the lesson's video plays", Screens.await(() -> playing(main), 10000));
        assertEquals(View.GONE, main.findViewById(R.id.base_video_prepared_play).getVisibility());
    }

    @Test
    public void aVideoPlayedToItsEndOffersReplay() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        final MainActivity main = openFirstLesson();
        main.findViewById(R.id.base_video_prepared_play).performClick();
        assertTrue(Screens.await(() -> playing(main), 10000));
        // Advancing the main looper 311 s moves one second past the 310 s video, so the completion
        // callback runs.
        ShadowLooper.idleMainLooper(311, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, main.findViewById(R.id.base_video_replay_button).getVisibility());
    }

    @Test
    public void onMobileDataTheConfirmDialogComesFirst() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        // autoPlay is static, so each mobile-data test sets it to true itself.
        GlobalState.autoPlay = true;
        final MainActivity main = openFirstLesson();
        main.findViewById(R.id.base_video_prepared_play).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("您当前未连接wifi，确定要继续？", shadowOf(dialog).getMessage().toString());
        // The condition never holds, so this only waits 300 ms to show that nothing starts before
        // an answer.
        Screens.await(() -> false, 300);
        assertFalse("nothing plays before the answer", playing(main));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Screens.await(() -> playing(main), 10000));
        // Confirming clears autoPlay, so the same question is not asked again.
        assertFalse("asked once only", GlobalState.autoPlay);
    }

    @Test
    public void cancellingOnMobileDataPlaysNothing() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        GlobalState.autoPlay = true;
        final MainActivity main = openFirstLesson();
        main.findViewById(R.id.base_video_prepared_play).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.await(() -> false, 500);
        assertFalse(dialog.isShowing());
        assertFalse(playing(main));
        // Cancelling never adds the media controller at all, not even a paused one.
        assertNull(main.findViewById(R.id.media_controller_time));
        // Cancelling leaves autoPlay true, so the next play asks again.
        assertTrue(GlobalState.autoPlay);
    }
}
