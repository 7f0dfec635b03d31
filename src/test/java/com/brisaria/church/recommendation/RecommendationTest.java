/*
 * Opens official recommendations (section 6), waits for the first page of three items, and then
 * moves the list selection to the end to make the fragment load more, stepping the main looper in
 * 16 ms frames so scroll callbacks and animations run. A second page brings the total to five, and
 * an empty third page adds a footer that fades out. Scrolling to the end again must not grow the
 * list while loading stays true. Tapping the first row then shows WebViewFragment with that item's
 * URL.
 */
package com.brisaria.church.recommendation;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.brisaria.church.MainActivity;
import com.brisaria.church.R;
import com.brisaria.church.Screens;
import com.brisaria.church.WebViewFragment;
import com.brisaria.church.recorder.PracticeScreens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

import static com.brisaria.church.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Official recommendations (section 6): three a page, the next page on scrolling to the end. */
@RunWith(RobolectricTestRunner.class)
public class RecommendationTest {
    @BeforeClass
    public static void server() {
        Screens.startServer();
    }

    /**
     * Casts the container's fragment, so it throws if anything but RecommendationFragment is
     * shown.
     */
    private static RecommendationFragment shown(MainActivity main) {
        return (RecommendationFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Runs frames (16 ms of the looper's clock each) until the condition holds, for up to 2 s. */
    private static boolean frames(Callable<Boolean> condition) throws Exception {
        // Each round advances the looper clock 16 ms and then sleeps 20 ms of real time for
        // background loads, so 100 rounds cover 1.6 s of looper time and about 2 s of wall time.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void recommendationsPageOnScrollAndOpenAsWebPages() throws Exception {
        final MainActivity main = PracticeScreens.openSection(6);
        final RecommendationFragment page = shown(main);
        assertTrue("the first page", await(() -> page.items.size() == 3 && !page.loading, 10000));

        final ListView list = page.getListView();
        // Index 2 is the last of the first three items, which reaches the end of the list.
        list.setSelection(2);
        assertTrue("the second page on scrolling to the end", frames(() -> page.items.size() == 5));
        // Index 4 is the last of the five items, so the next page is asked for and comes back
        // empty.
        list.setSelection(4);
        // The "no more" footer is added and fades out.
        assertTrue("an empty page ends the list", frames(() -> page.footerView.getAnimation() == page.fadeAnimation));
        // Moving to the top and back to the end makes a fresh scroll to the end.
        list.setSelection(0);
        list.setSelection(4);
        // The condition never holds, so all 100 frames run to give a further request time to
        // appear.
        frames(() -> false);
        assertEquals(5, page.items.size());
        // loading stays true after the empty page, and the test reads that as no further page
        // being asked for.
        assertTrue("no more pages are asked for", page.loading);

        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(await(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof WebViewFragment, 5000));
        Fragment web = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The web page's URL is passed to the fragment in its arguments under "BaseWebViewUrl".
        assertEquals("http://app-server.example/app/recommend/1.html", web.getArguments().getString("BaseWebViewUrl"));
    }
}
