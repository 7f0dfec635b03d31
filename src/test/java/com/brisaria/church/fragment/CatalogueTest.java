/*
 * Signs a member in, opens section 3 of MainActivity and walks the tutorial catalogue down to one
 * lesson: the single tutorial row, its single chapter with a lesson list nested inside, then a
 * click on the first lesson. Each step waits on the one before it through await, because the lists
 * fill from server responses after their views exist. It ends by checking the ExerciseFragment in
 * the fragment container (lesson 41, its exercise type and eight pager pages) and that moving to
 * page 3 brings up the recorder page next to the intro, video and demo pages.
 */
package com.brisaria.church.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brisaria.church.MainActivity;
import com.brisaria.church.R;
import com.brisaria.church.Screens;
import com.brisaria.church.recorder.DemoFragment;
import com.brisaria.church.recorder.ExerciseIntroFragment;
import com.brisaria.church.recorder.PracticeScreens;
import com.brisaria.church.recorder.RecorderFragment;
import com.brisaria.church.recorder.VideoFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.brisaria.church.Screens.await;
import static com.brisaria.church.recorder.PracticeScreens.chapters;
import static com.brisaria.church.recorder.PracticeScreens.page;
import static com.brisaria.church.recorder.PracticeScreens.pager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The member-tutorial catalogue (section 3): tutorial, chapters, lesson, and the lesson's exercise pages. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    /**
     * Runs once for the class, before any test, so the sign-in and catalogue requests below have a
     * server to answer them.
     */
    @BeforeClass
    public static void server() {
        Screens.startServer();
    }

    @Test
    public void theCatalogueOpensALessonAndItsExercisePages() throws Exception {
        Screens.signIn("13800000000", "secret1");
        final MainActivity main = PracticeScreens.openSection(3);
        final View screen = main.findViewById(R.id.fragment_container);
        final ListView vip = (ListView) main.findViewById(R.id.vip_tutorial_list);
        // The adapter must exist and hold exactly one row before getView(0) is called below, so
        // the test never builds a row from an empty or missing list.
        assertTrue("the tutorials are listed", await(() -> vip.getAdapter() != null && vip.getAdapter().getCount() == 1, 10000));
        TextView name = (TextView) vip.getAdapter().getView(0, null, vip).findViewById(R.id.tutorial_name);
        assertEquals("流行演唱基础", name.getText().toString());
        // A null view with position 0 goes through the list's item click listener, as a tap on the
        // first tutorial would.
        vip.performItemClick(null, 0, 0);

        // chapters(main) is read again on each poll because the chapter list belongs to the screen
        // the click opens, which may not exist on the first poll.
        assertTrue("the chapters are listed", await(() -> chapters(main) != null && chapters(main).getAdapter() != null
                && chapters(main).getAdapter().getCount() == 1, 10000));
        ListView chapterList = chapters(main);
        View chapter = chapterList.getAdapter().getView(0, null, chapterList);
        assertEquals("第1章 气息", ((TextView) chapter.findViewById(R.id.chapter_name)).getText().toString());
        // The lessons are a ListView nested in the chapter row, so the lesson row comes from the
        // adapter of the row view built just above.
        ListView lessons = (ListView) chapter.findViewById(R.id.lesson_list);
        TextView lessonRow = (TextView) lessons.getAdapter().getView(0, null, lessons).findViewById(R.id.lesson_name);
        assertEquals("第1讲 腹式呼吸", lessonRow.getText().toString());
        lessonRow.performClick();

        assertTrue("the lesson's pages are built", await(() -> pager(main) != null
                && pager(main).getViewPager() != null, 10000));
        // The fragment is cast directly, so any other fragment in the container fails the test
        // with a ClassCastException.
        ExerciseFragment lesson = (ExerciseFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(41L, lesson.lessonId);
        assertEquals("入门练习", lesson.accidenceExercise.getType().name());
        // Intro and demo video take two of the 8 pages, which leaves 6 pages, so three levels each
        // with a demo and an accompaniment page.
        assertEquals(8, pager(main).getViewPager().getAdapter().getCount());

        // The pages: intro, demo video, then each level's demo and accompaniment.
        pager(main).getViewPager().setCurrentItem(3);
        // The recorder page is awaited because it only appears after the pager moves; the
        // assertion that follows expects the earlier pages to still be held.
        assertTrue(await(() -> page(main, RecorderFragment.class) != null, 5000));
        assertTrue(page(main, ExerciseIntroFragment.class) != null && page(main, VideoFragment.class) != null
                && page(main, DemoFragment.class) != null);
    }
}
