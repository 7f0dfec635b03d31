/*
 * Robolectric tests that drive IndexActivity against a server which Screens starts once for the
 * class. They wait for the carousel slides to load, then tap slides, home tiles and drawer rows.
 * Each check covers which activity is started, which fragment MainActivity shows and the toolbar
 * title. A started Intent is captured with awaitStartedActivity and then launched into
 * MainActivity, so the section it opens can be inspected. IndexActivity.fCode,
 * MainActivity.selectedTab and MainActivity.curPos are static, so their values carry across
 * screens and across tests.
 */
package com.brisaria.church;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.webkit.WebView;

import com.brisaria.base.GlobalState;
import com.brisaria.church.constant.AndroidModule;
import com.brisaria.church.pcenter.FCodeTableFragment;
import com.brisaria.church.recommendation.RecommendationFragment;
import com.brisaria.church.redpacket.RedPacketFragment;
import com.brisaria.church.testQ.TestQuestionFragment;
import com.brisaria.church.login.LoginActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: the carousel from the server, its slides and the tiles into the main screen. */
@RunWith(RobolectricTestRunner.class)
public class IndexTest {
    /**
     * Runs once for the whole class, before any test launches a screen.
     */
    @BeforeClass
    public static void server() {
        Screens.startServer();
    }

    /**
     * One test sets the static fCode; without this reset, every later test would launch
     * IndexActivity with an F-code already present.
     */
    @After
    public void clearFCode() {
        IndexActivity.fCode = null;
    }

    /**
     * Waits up to 10 seconds for the pager to get its adapter and at least one attached slide
     * page, and fails the test if the carousel never loads.
     */
    private static IndexActivity indexWithSlides() throws Exception {
        final IndexActivity index = Screens.launch(IndexActivity.class, null);
        assertTrue("the slides arrive", Screens.await(
                () -> index.viewPager.getAdapter() != null && index.viewPager.getChildCount() > 0, 10000));
        return index;
    }

    /** Taps the page the carousel's adapter makes for the slide at the position. */
    private static void tapSlide(IndexActivity index, int position) {
        ((View) index.adapter.instantiateItem(index.viewPager, position)).performClick();
    }

    /**
     * Clicks the tile, then waits up to 5 seconds for the next started Intent, and asserts that
     * one arrived so callers can read its component.
     */
    private static Intent tapTile(IndexActivity index, int tileId) {
        index.findViewById(tileId).performClick();
        Intent next = Screens.awaitStartedActivity(5000);
        assertNotNull(next);
        return next;
    }

    /**
     * Returns the fragment currently placed in the main screen's single section container.
     */
    private static Fragment shownSection(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void theCarouselFillsFromTheServerAndASlideOpensItsSection() throws Exception {
        IndexActivity index = indexWithSlides();
        // The server's carousel has three slides, so the pager and the indicator row under it each
        // have three children.
        assertEquals(3, index.viewPager.getAdapter().getCount());
        assertEquals(3, ((LinearLayout) index.findViewById(R.id.index_points)).getChildCount());
        assertEquals("the lesson count", 36, GlobalState.index);

        // Position 1 is the second slide; its click starts MainActivity, which is then launched
        // with the captured Intent to see which section opens.
        tapSlide(index, 1);
        Intent next = Screens.awaitStartedActivity(5000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Screens.launch(MainActivity.class, next);
        assertTrue(shownSection(main) instanceof TagListFragment);
    }

    @Test
    public void anExternalLinkSlideShowsItsPageOnTheIndex() throws Exception {
        IndexActivity index = indexWithSlides();
        // The third slide links outside the app. Idling the main looper lets the fragment
        // transaction commit before the container is read.
        tapSlide(index, 2);
        ShadowLooper.idleMainLooper();
        Fragment page = index.getSupportFragmentManager().findFragmentById(R.id.index_container);
        assertTrue(page instanceof WebViewFragment);
        String url = shadowOf((WebView) page.getView().findViewById(R.id.forum_base_web_view)).getLastLoadedUrl();
        assertEquals("the slide's page", "http://app-site.example/app/ad.html", url);
    }

    @Test
    public void aTileOpensTheMainScreenAtItsSection() {
        IndexActivity index = Screens.launch(IndexActivity.class, null);
        // The tiles do not depend on the carousel, so this test does not wait for the slides.
        Intent next = tapTile(index, R.id.index_recomm);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Screens.launch(MainActivity.class, next);
        assertTrue(shownSection(main) instanceof RecommendationFragment);
        assertEquals("官方推荐", main.getTitleView().getText().toString());
    }

    /** Taps a drawer row; returns its label, which the toolbar then shows too. */
    private static String tapRow(MainActivity main, int row) {
        RecyclerView rows = (RecyclerView) main.findViewById(R.id.drawer_list);
        // Scrolling first makes the row's view get laid out; findViewByPosition returns null for a
        // row that is not laid out.
        rows.scrollToPosition(row);
        ShadowLooper.idleMainLooper();
        View item = rows.getLayoutManager().findViewByPosition(row);
        item.findViewById(R.id.nav_zone).performClick();
        // Idling again lets the click's section change and title update run before the label is
        // compared.
        ShadowLooper.idleMainLooper();
        String label = ((TextView) item.findViewById(R.id.drawer_item_name)).getText().toString();
        assertEquals(label, main.getTitleView().getText().toString());
        return label;
    }

    @Test
    public void theDrawersElevenRowsOpenTheirScreensUnderTheirTitles() {
        IndexActivity index = Screens.launch(IndexActivity.class, null);
        MainActivity main = Screens.launch(MainActivity.class, tapTile(index, R.id.index_recomm));
        // Eleven rows means indices 0 to 10, so rows 8, 9 and 10 are the last three.
        assertEquals(11, ((RecyclerView) main.findViewById(R.id.drawer_list)).getAdapter().getItemCount());
        assertEquals("课后作业", tapRow(main, 8));
        // curPos holds the AndroidModule ordinal of the section now open.
        assertEquals(AndroidModule.课后作业.ordinal(), MainActivity.curPos);
        assertEquals("我的红包", tapRow(main, 9));
        assertTrue(shownSection(main) instanceof RedPacketFragment);
        assertEquals("在线约课", tapRow(main, 10));
        assertEquals(AndroidModule.在线约课.ordinal(), MainActivity.curPos);
        // The quiz, section 8, has no row: the personal centre's empty question list opens it.
        main.selectPage(8);
        // The refresh and the idle loop both run before the check, so the selected section's
        // fragment is committed when it is read.
        main.refreshPage();
        ShadowLooper.idleMainLooper();
        assertTrue(shownSection(main) instanceof TestQuestionFragment);
        assertEquals("乐理测试", main.getTitleView().getText().toString());
    }

    @Test
    public void theGuestIsSentToLoginForThePersonalCentre() {
        // Without a sign-in, both the personal-centre tile and the quiz tile start LoginActivity
        // instead of MainActivity.
        IndexActivity index = Screens.launch(IndexActivity.class, null);
        assertEquals(LoginActivity.class.getName(), tapTile(index, R.id.index_center).getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), tapTile(index, R.id.index_test_question).getComponent().getClassName());
    }

    @Test
    public void aSignedInUserReachesThePersonalCentre() {
        // Signing in first lets the centre tile open MainActivity; selectedTab 7 is the section it
        // asks for.
        Screens.signIn("13800000000", "secret1");
        IndexActivity index = Screens.launch(IndexActivity.class, null);
        Intent next = tapTile(index, R.id.index_center);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7, MainActivity.selectedTab);
    }

    @Test
    public void theFCodeDialogNamesTheOwnerAndLeadsToSharing() throws Exception {
        // Set before launch, so IndexActivity finds an F-code on start and shows the dialog naming
        // the code's owner.
        IndexActivity.fCode = "LIN1990";
        final IndexActivity index = Screens.launch(IndexActivity.class, null);
        assertTrue(Screens.await(() -> index.dialog != null && index.dialog.isShowing(), 10000));
        assertEquals("Lin", ((TextView) index.dialog.findViewById(R.id.fcode_nickname)).getText().toString());
        index.dialog.findViewById(R.id.fcode_share).performClick();
        Intent next = Screens.awaitStartedActivity(5000);
        // The share button starts MainActivity with ToShareFCode set and selectedTab 7, which then
        // shows FCodeTableFragment.
        assertTrue(next.getBooleanExtra("ToShareFCode", false));
        assertEquals(7, MainActivity.selectedTab);
        MainActivity main = Screens.launch(MainActivity.class, next);
        assertTrue(shownSection(main) instanceof FCodeTableFragment);
        // Runs 500 ms of main-looper time so work the fragment posts with a delay is done before
        // the pager's page is read; the 分享 tab is page 0.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("the 分享 tab", 0, ((ViewPager) main.findViewById(R.id.fcode_table_view_pager)).getCurrentItem());
    }
}
