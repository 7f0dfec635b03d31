/*
 * Checks that a signed-in student's collected quizzes are listed, and that starting the second one
 * opens its quiz page in a web view at the expected address.
 */
package com.brisaria.church.testQ;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.brisaria.church.MainActivity;
import com.brisaria.church.R;
import com.brisaria.church.Screens;
import com.brisaria.church.pcenter.CollectListFragment;
import com.brisaria.church.recorder.PracticeScreens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.brisaria.church.Screens.await;
import static com.brisaria.church.recorder.PracticeScreens.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The music-theory quiz: the collected quizzes and a quiz's page. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    @BeforeClass
    public static void server() {
        Screens.startServer();
    }

    private static Fragment shown(MainActivity main) {
        // Whatever fragment currently fills the main container.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void aCollectedQuizOpensItsPage() throws Exception {
        Screens.signIn("13800000000", "secret1");
        final MainActivity main = PracticeScreens.openSection(7);
        // Puts the collected-quiz list into the main container on the back stack, as opening it
        // from the screen would.
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new CollectListFragment()).addToBackStack(null).commit();
        final View screen = main.findViewById(R.id.fragment_container);
        // Waits for a known quiz title to appear anywhere in the container, which means the list
        // data has arrived.
        assertTrue("the challenged quizzes are listed", await(() -> findText(screen, "节奏与节拍") != null, 10000));
        ListView list = (ListView) main.findViewById(R.id.test_question_list);
        assertEquals(2, list.getAdapter().getCount());
        // Builds the second row's view from the adapter and clicks its start button.
        list.getAdapter().getView(1, null, list).findViewById(R.id.test_question_adapter_start_button).performClick();

        assertTrue("the quiz page opens", await(() -> shown(main) instanceof TestQuestionFragment, 5000));
        TestQuestionFragment quiz = (TestQuestionFragment) shown(main);
        WebView web = (WebView) quiz.getView().findViewById(R.id.forum_base_web_view);
        // The loaded address carries the signed-in user, the second quiz's id and a history flag.
        assertEquals("http://music-lessons.example/knowledge/knowledge_diff.do?userId=1&qId=2&history=history",
                shadowOf(web).getLastLoadedUrl());
    }
}
