/*
 * Checks which fragment the booking drawer row shows for three cases: a student with a franchisee,
 * a student with none, and nobody signed in. Each test opens MainActivity on the booking row and
 * waits for the container's fragment to be of the expected type. The first test also waits for the
 * franchisee, class and teacher names.
 */
package com.brisaria.church.calendar;

import android.support.v4.app.Fragment;

import com.brisaria.church.MainActivity;
import com.brisaria.church.R;
import com.brisaria.church.Screens;
import com.brisaria.church.WebViewFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/** The class booking row: the franchisee check picks the coupon screen or the ad page. */
@RunWith(RobolectricTestRunner.class)
public class CalendarSelectTest {
    @BeforeClass
    public static void server() {
        Screens.startServer();
    }

    /**
     * Polls the container for up to ten seconds, since the fragment shown can change after the
     * franchisee check answers.
     */
    private static boolean shows(final MainActivity main, final Class<? extends Fragment> type) throws Exception {
        return Screens.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return type.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
            }
        }, 10000);
    }

    @Test
    public void aStudentWithAFranchiseeSeesTheCoupons() throws Exception {
        Screens.signIn("13800000000", "secret1");
        MainActivity main = CalendarScreens.open(CalendarScreens.BOOKING_ROW);
        assertTrue(shows(main, CalendarModifyFragment.class));
        CalendarScreens.awaitText(main, "北京朝阳声乐中心");
        CalendarScreens.awaitText(main, "流行演唱一班");
        CalendarScreens.awaitText(main, "王老师");
    }

    @Test
    public void aStudentWithNoFranchiseeGetsTheAdPage() throws Exception {
        Screens.signIn("13900000002", "secret2");
        MainActivity main = CalendarScreens.open(CalendarScreens.BOOKING_ROW);
        assertTrue(shows(main, WebViewFragment.class));
    }

    @Test
    public void nobodySignedInGetsTheAdPage() throws Exception {
        // There is no sign-in here, and open clears GlobalState.franchiseeLog, so an earlier
        // test's franchisee does not count.
        MainActivity main = CalendarScreens.open(CalendarScreens.BOOKING_ROW);
        assertTrue(shows(main, WebViewFragment.class));
    }
}
