package com.brisaria.church;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;

import com.brisaria.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewGroup;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: runs the app's screens on Robolectric against the server stand-in. */
public final class Screens {
    private Screens() {
    }

    public static void startServer() {
        try {
            StubServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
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
    public static boolean await(java.util.concurrent.Callable<Boolean> condition, long timeoutMillis) throws Exception {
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
