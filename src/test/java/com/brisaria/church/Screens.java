package com.brisaria.church;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TabHost;
import android.widget.TextView;

import com.brisaria.church.login.LoginActivity;
import com.brisaria.church.login.QqLoginActivity;
import com.brisaria.church.util.UserSessionHolder.PreferenceHelper;
import com.brisaria.stub.LoginRoutes;
import com.brisaria.stub.StubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: runs the app's screens on Robolectric against the server stand-in. */
public final class Screens {
    private Screens() {
    }

    public static StubServer startServer() {
        try {
            return StubServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs in by phone on the login screen; returns once the index opens and the session holds the member status and the F-code, if the student has one. */
    public static void signIn(String phone, String password) {
        LoginActivity login = launch(LoginActivity.class, null);
        ((TextView) login.findViewById(R.id.login_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.login_psd)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        assertTrue("the index opens", awaitStartedActivity(10000) != null);
        boolean hasFCode = false;
        for (JsonElement account : startServer().data.getAsJsonArray("loginAccounts")) {
            hasFCode |= account.getAsJsonObject().has("fCode") && new JsonPrimitive(phone).equals(account.getAsJsonObject().get("phone"));
        }
        SharedPreferences session = PreferenceHelper.getPreferences(login);
        for (int i = 0; i < 500 && !(session.contains("member") && session.contains("fcode") == hasFCode); i++) {
            sleep(20);
        }
        assertTrue("the sign-in fetches the member status and F-code", session.contains("member") && session.contains("fcode") == hasFCode);
    }

    /** Taps QQ on the login screen as the QQ user openId (as -Dqq.openid chooses him) and opens the QQ sign-in screen. */
    public static QqLoginActivity signInWithQq(String openId) {
        String chosen = System.setProperty("qq.openid", openId);
        try {
            launch(LoginActivity.class, null).findViewById(R.id.qq_login_btn).performClick();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(QqLoginActivity.class.getName(), next.getComponent().getClassName());
            return launch(QqLoginActivity.class, next);
        } finally {
            if (chosen == null) {
                System.clearProperty("qq.openid");
            } else {
                System.setProperty("qq.openid", chosen);
            }
        }
    }

    /** The student orders the goods and pays outside the app: only a test marks an order paid. */
    public static void paidOrder(long studentId, long goodsId) {
        try {
            URL url = new URL("http://service.example/app/" + studentId + "/" + goodsId + "/buy_tutorial.json");
            HttpURLConnection order = (HttpURLConnection) url.openConnection();
            order.setRequestMethod("POST");
            assertEquals(200, order.getResponseCode());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        LoginRoutes.lastOrder(studentId).addProperty("status", "paid");
    }

    /** Creates, starts and resumes an activity, as a phone would. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = intent == null
                ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** Runs the main looper until the app starts another activity, or the time is up (null). */
    public static Intent awaitStartedActivity(long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            sleep(20);
        }
        return null;
    }

    /** Runs the main looper until the condition holds, or the time is up. */
    public static boolean await(Callable<Boolean> condition, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return true;
            }
            sleep(20);
        }
        return false;
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * TabHost as the platform has it: Robolectric's stand-in finds no TabWidget in a fragment's
     * view (it looks in the activity), while the tab screens here (FragmentTabHost) style theirs
     * in onCreateView. robolectric.properties installs these for every test.
     */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
