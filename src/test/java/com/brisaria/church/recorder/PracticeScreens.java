package com.brisaria.church.recorder;

import android.app.Application;
import android.content.ComponentName;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brisaria.church.MainActivity;
import com.brisaria.church.R;
import com.brisaria.church.fragment.ExerciseFragment;
import com.brisaria.church.util.PlayNotificationService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import static com.brisaria.church.Screens.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper of the lesson-practice tests: the main screen with the playback service bound. */
public final class PracticeScreens {
    private PracticeScreens() {
    }

    /** Opens the main screen on a section, with the playback service bound as a phone binds it. */
    public static MainActivity openSection(int section) {
        return sectionController(section).get();
    }

    /** As openSection, with the controller that pauses and resumes the screen. */
    public static ActivityController<MainActivity> sectionController(int section) {
        bindPlaybackOnWifi();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity.selectedTab = section;
        return Robolectric.buildActivity(MainActivity.class).setup();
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

    /** Section 3, the VIP tutorial, its first chapter, then the lesson of the row (0: lesson 41, 1: lesson 42), as a member taps them. */
    public static MainActivity openCatalogueLesson(int row) throws Exception {
        MainActivity main = openSection(3);
        ListView vip = (ListView) main.findViewById(R.id.vip_tutorial_list);
        assertTrue("the tutorials are listed", await(() -> vip.getAdapter() != null && vip.getAdapter().getCount() == 1, 10000));
        vip.performItemClick(null, 0, 0);
        assertTrue("the chapters are listed", await(() -> chapters(main) != null && chapters(main).getAdapter() != null
                && chapters(main).getAdapter().getCount() == 1, 10000));
        ListView lessons = (ListView) chapters(main).getAdapter().getView(0, null, chapters(main)).findViewById(R.id.lesson_list);
        lessons.getAdapter().getView(row, null, lessons).findViewById(R.id.lesson_name).performClick();
        return main;
    }

    public static ListView chapters(MainActivity main) {
        return (ListView) main.findViewById(R.id.chapter_list);
    }

    /** Opens a lesson's exercise pages as the pending-upload list does (level and audio index). */
    public static void openLesson(MainActivity activity, long lessonId, String level, int audioIndex) {
        commitLesson(activity, lessonId, level, audioIndex);
        ShadowLooper.idleMainLooper();
    }

    /** As openLesson, leaving the main looper's tasks to the caller. */
    public static void commitLesson(MainActivity activity, long lessonId, String level, int audioIndex) {
        ExerciseFragment lesson = new ExerciseFragment();
        Bundle args = new Bundle();
        args.putLong("lessonId", lessonId);
        args.putString("lessonName", "lesson " + lessonId);
        args.putString("exercise_type", level);
        args.putInt("audio_index", audioIndex);
        lesson.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, lesson).addToBackStack(null).commit();
    }

    /** The lesson's exercise pages among the activity's fragments, or null. */
    public static com.brisaria.church.recorder.ExerciseFragment pager(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.brisaria.church.recorder.ExerciseFragment) {
                return (com.brisaria.church.recorder.ExerciseFragment) f;
            }
        }
        return null;
    }

    /** The added page of the type among the lesson's exercise pages, or null. */
    public static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        com.brisaria.church.recorder.ExerciseFragment pages = pager(main);
        if (!built(pages)) {
            return null;
        }
        for (Fragment page : pages.getFragments()) {
            if (type.isInstance(page) && page.isAdded()) {
                return type.cast(page);
            }
        }
        return null;
    }

    /** This lesson's pager has its pages (the pager class keeps the last one statically). */
    public static boolean built(com.brisaria.church.recorder.ExerciseFragment pages) {
        return pages != null && pages.getView() != null
                && ((ViewPager) pages.getView().findViewById(R.id.viewpager)).getAdapter() != null;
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
