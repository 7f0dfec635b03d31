/*
 * Drives LoginActivity's fragments through phone login, registration with an SMS verify code,
 * profile completion and password reset. Each test checks the toasts, the user id stored in the
 * session preferences, or the activity started next. The helpers type and click by view id across
 * the whole activity, so they act on whichever fragment is in the login container at the time.
 * Registration and reset share one code form: requestCode asks the server for a code and reads it
 * back through LoginRoutes, then submitCodeForm enters the code and the new password twice.
 * confirmDialog is public static and is also used by QqSignInTest.
 */
package com.brisaria.church.login;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brisaria.church.IndexActivity;
import com.brisaria.church.R;
import com.brisaria.church.Screens;
import com.brisaria.church.pcenter.PcenterScreens;
import com.brisaria.church.util.UserSessionHolder.PreferenceHelper;
import com.brisaria.stub.LoginRoutes;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Phone login, registration and password reset, on LoginActivity against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the server stand-in's https runs on the JDK's own TLS
public class LoginTest {
    /**
     * Runs once for the class; every test uses the same server and its accounts.
     */
    @BeforeClass
    public static void server() {
        Screens.startServer();
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Uses the framework FragmentManager, not the support one, because the login screens are
     * android.app.Fragment instances.
     */
    private static Fragment shown(LoginActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.login_container);
    }

    /**
     * findViewById searches the whole activity; an id that is not in the shown fragment returns
     * null and the call throws.
     */
    private static void type(LoginActivity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void click(LoginActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Fills the phone login form and submits it. */
    private static LoginActivity logIn(String phone, String password) {
        LoginActivity activity = Screens.launch(LoginActivity.class, null);
        type(activity, R.id.login_phone, phone);
        type(activity, R.id.login_psd, password);
        click(activity, R.id.login_btn);
        return activity;
    }

    /** Asks for a verify code on the register / reset form and waits for the SMS the server sends. */
    private static String requestCode(LoginActivity activity, String phone) throws Exception {
        type(activity, R.id.register_phone, phone);
        click(activity, R.id.register_code_request);
        // verifyCode(phone) stays null until the server has issued a code for that phone; the code
        // is read again once the wait ends.
        assertTrue("the server sends a code", Screens.await(() -> LoginRoutes.verifyCode(phone) != null, 10000));
        return LoginRoutes.verifyCode(phone);
    }

    /** Fills code and the new password twice, then submits the form. */
    private static void submitCodeForm(LoginActivity activity, String code, String password, int submitId) {
        type(activity, R.id.register_verify_code, code);
        type(activity, R.id.register_pass, password);
        type(activity, R.id.register_pass_check, password);
        click(activity, submitId);
    }

    /** Registers the phone with the code the server sends; the profile form follows. */
    public static LoginActivity register(String phone, String password) throws Exception {
        LoginActivity activity = Screens.launch(LoginActivity.class, null);
        click(activity, R.id.register_btn);
        // The wait is not asserted here; if the register fragment never shows, the field lookups
        // in submitCodeForm fail instead.
        Screens.await(() -> shown(activity) instanceof RegisterFragment, 5000);
        // requestCode is evaluated before submitCodeForm starts, so the code is requested and
        // received before the form is filled and submitted.
        submitCodeForm(activity, requestCode(activity, phone), password, R.id.register_submit_btn);
        assertTrue("the profile form follows", Screens.await(() -> shown(activity) instanceof InfoCompleteFragment, 10000));
        return activity;
    }

    public static void confirmDialog(String button) {
        // Running the main looper's pending tasks lets the dialog opened by the last click show
        // before getLatestDialog is read.
        ShadowLooper.idleMainLooper();
        ArrayList<View> found = new ArrayList<View>();
        // Finds buttons by their text; found.get(0) takes the first match and throws if the dialog
        // has no button with that text.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void registerThenLogInWithTheSamePhoneAndPassword() throws Exception {
        register("13700000001", "pass123");
        // Registration stores a positive user id; the later login must restore the same id, not a
        // new account.
        long registered = PreferenceHelper.getUserId(context());
        assertTrue(registered > 0);

        PcenterScreens.signOut();
        LoginActivity again = logIn("13700000001", "pass123");
        // The account has no name yet, so the login leads to the profile form rather than the
        // index.
        assertTrue("no name yet: the profile form", Screens.await(() -> shown(again) instanceof InfoCompleteFragment, 10000));
        assertEquals(registered, PreferenceHelper.getUserId(context()));
    }

    @Test
    public void theCompletedProfileIsKeptAndOpensTheIndexWithTheFCodeOwner() throws Exception {
        LoginActivity activity = register("13700000002", "pass456");
        type(activity, R.id.info_name, "小美");
        // The code typed here is what IndexActivity.fCode is later expected to hold.
        type(activity, R.id.info_F, "LIN1990"); // the code Lin's share links carry
        click(activity, R.id.info_gender_female);
        // The year and city pickers each open a dialog that is accepted with its confirm button,
        // so the city asserted next is the picker's first choice.
        click(activity, R.id.info_year);
        confirmDialog("确定");
        click(activity, R.id.info_city);
        confirmDialog("确定");
        assertEquals("上海", ((TextView) activity.findViewById(R.id.info_city)).getText().toString());
        click(activity, R.id.info_submit_btn);
        // The started intent is checked for null before its component is read.
        Intent next = Screens.awaitStartedActivity(10000);
        assertNotNull(next);
        assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("the index is handed the code to name its owner", "LIN1990", IndexActivity.fCode);
        assertTrue("the sign-in fetches the member status", Screens.await(() -> PreferenceHelper.getPreferences(context()).contains("member"), 5000));
        // Launches the index with the very intent the login started, as the app would.
        Screens.launch(IndexActivity.class, next);

        PcenterScreens.signOut();
        // After signing out, a plain login for the same phone must go straight to the index, which
        // shows the server stored the name from the profile form.
        logIn("13700000002", "pass456");
        assertNotNull("the server kept the name: the index again", Screens.awaitStartedActivity(10000));
        assertEquals("小美", PreferenceHelper.getPreferences(context()).getString("name", null));
    }

    @Test
    public void aCodeTheServerDidNotSendIsRefused() throws Exception {
        LoginActivity activity = Screens.launch(LoginActivity.class, null);
        click(activity, R.id.register_btn);
        Screens.await(() -> shown(activity) instanceof RegisterFragment, 5000);
        type(activity, R.id.register_phone, "13700000003");
        // The code typed here was never requested, so the server must refuse it: the error toast
        // shows and no user id is stored (0).
        submitCodeForm(activity, "abcd", "pass789", R.id.register_submit_btn);
        assertTrue(Screens.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue("the form stays", shown(activity) instanceof RegisterFragment);
        assertEquals(0L, PreferenceHelper.getUserId(context()));
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheCodesMessage() throws Exception {
        LoginActivity activity = logIn("13800000000", "wrong12");
        assertTrue(Screens.await(() -> "帐号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(0L, PreferenceHelper.getUserId(context()));
        // The button was disabled for the request and must be enabled again after the refusal.
        assertTrue("the button is usable again", activity.findViewById(R.id.login_btn).isEnabled());
    }

    @Test
    public void anEmptyPhoneNumberIsCaughtBeforeAnyRequest() {
        // An empty phone fails the app's own format check, so the toast is read at once with no
        // wait.
        LoginActivity activity = logIn("", "secret1");
        assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast());
        assertTrue("no request was sent (it would disable the button)", activity.findViewById(R.id.login_btn).isEnabled());
    }

    @Test
    public void aPhoneNumberWithAnExtraDigitIsCaughtBeforeAnyRequest() {
        // Twelve digits fail the same local check as the empty number, one digit longer than an
        // 11-digit number.
        LoginActivity activity = logIn("138000000001", "secret1");
        assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast());
        assertTrue("no request was sent (it would disable the button)", activity.findViewById(R.id.login_btn).isEnabled());
    }

    @Test
    public void passwordResetThenLoginWithTheNewPassword() throws Exception {
        LoginActivity activity = Screens.launch(LoginActivity.class, null);
        // The reset link on the login form swaps the reset fragment into the same container.
        click(activity, R.id.info_reset_pss);
        Screens.await(() -> shown(activity) instanceof PassResetFragment, 5000);
        submitCodeForm(activity, requestCode(activity, "13500000006"), "newpass6", R.id.submit_btn);
        // After the reset, the login fragment is shown again, so the next fields typed belong to
        // it on the same activity.
        assertTrue("back to the login form", Screens.await(() -> shown(activity) instanceof LoginIndexFragment, 10000));

        type(activity, R.id.login_phone, "13500000006");
        type(activity, R.id.login_psd, "newpass6");
        click(activity, R.id.login_btn);
        Intent next = Screens.awaitStartedActivity(10000);
        assertNotNull("a named student goes to the index", next);
        assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
        // The stored id must be the server's account for this phone, 6, after logging in with the
        // new password.
        assertEquals(6L, PreferenceHelper.getUserId(context()));
    }
}
