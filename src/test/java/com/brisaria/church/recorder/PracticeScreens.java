package com.brisaria.church.recorder;

import android.app.Application;
import android.content.ComponentName;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brisaria.church.MainActivity;
import com.brisaria.church.R;
import com.brisaria.church.fragment.ExerciseFragment;
import com.brisaria.church.util.PlayNotificationService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.robolectric.Shadows.shadowOf;

/** Test helper of the lesson-practice tests: the main screen with the playback service bound. */
public final class PracticeScreens {
    private PracticeScreens() {
    }

    /** Opens the main screen on a section, with the playback service bound as a phone binds it. */
    public static MainActivity openSection(int section) {
        bindPlaybackOnWifi();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity.selectedTab = section;
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Binds the playback service as a phone binds it, on Wi-Fi so the player does not ask before streaming. */
    public static void bindPlaybackOnWifi() {
        Application app = RuntimeEnvironment.getApplication();
        PlayNotificationService service = Robolectric.buildService(PlayNotificationService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlayNotificationService.class), service.onBind(null));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Opens a lesson's exercise pages as the pending-upload list does (level and audio index). */
    public static void openLesson(MainActivity activity, long lessonId, String level, int audioIndex) {
        ExerciseFragment lesson = new ExerciseFragment();
        Bundle args = new Bundle();
        args.putLong("lessonId", lessonId);
        args.putString("lessonName", "lesson " + lessonId);
        args.putString("exercise_type", level);
        args.putInt("audio_index", audioIndex);
        lesson.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, lesson).addToBackStack(null).commit();
        ShadowLooper.idleMainLooper();
    }

    /** The shown view whose text is the given text, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
