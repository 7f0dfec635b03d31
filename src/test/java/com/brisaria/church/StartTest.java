package com.brisaria.church;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.brisaria.church.login.LoginActivity;
import com.brisaria.church.util.UserSessionHolder.PreferenceHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The start: splash with the start ad and its countdown, then the route by the saved session. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @BeforeClass
    public static void server() {
        Screens.startServer();
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The assert means callers can read the returned intent's component without a null check; a
     * failure here means the countdown never handed on.
     */
    private static Intent startFromSplash() {
        Screens.launch(SplashActivity.class, null);
        Intent next = Screens.awaitStartedActivity(10000);
        assertNotNull("the splash hands on", next);
        return next;
    }

    @Test
    public void noSavedUserOpensTheSlides() {
        assertEquals(SlideActivity.class.getName(), startFromSplash().getComponent().getClassName());
    }

    @Test
    public void phoneUserWithANameOpensTheIndex() {
        Screens.signIn("13800000000", "secret1");
        assertEquals(IndexActivity.class.getName(), startFromSplash().getComponent().getClassName());
    }

    @Test
    public void phoneUserWithoutANameOpensLoginWithTheInfoForm() throws Exception {
        // Signed in by phone, the info form left unfilled.
        LoginActivity login = Screens.launch(LoginActivity.class, null);
        ((TextView) login.findViewById(R.id.login_phone)).setText("13600000005");
        ((TextView) login.findViewById(R.id.login_psd)).setText("secret5");
        login.findViewById(R.id.login_btn).performClick();
        // The splash reads the saved session, so it is launched only once this sign-in has stored
        // user id 5.
        assertTrue(Screens.await(() -> PreferenceHelper.getUserId(context()) == 5L, 10000));
        Intent next = startFromSplash();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("show_info_fragment", false));
    }

    @Test
    public void theCountdownShowsTheAdAndHandsOnOnce() {
        SplashActivity splash = Screens.launch(SplashActivity.class, null);
        Intent next = Screens.awaitStartedActivity(10000);
        assertNotNull(next);
        // When the hand-on happens the countdown shows 1, and the splash is finishing.
        assertEquals("1", splash.timeText.getText().toString());
        assertTrue(splash.isFinishing());
        // Sleeping 1.5 s gives any later countdown tick time to come due; the half-second wait
        // that follows must then find no further start.
        Screens.sleep(1500);
        assertNull("only one hand-on", Screens.awaitStartedActivity(500));
    }
}
