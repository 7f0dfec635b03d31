/*
 * Checks the training-plan section (section 4) of MainActivity against the server from
 * Screens.startServer. The tag list is checked by joining each letter group's pinyin letter, and
 * tapping a tag and then a plan shows the plan's steps. The last test places
 * PlaylistDetailFragment directly with list id 11, marks the activity's tutorial player completed
 * to end the first step, and checks that the next step is selected and that a guest asking to play
 * it is sent to LoginActivity.
 */
package com.brisaria.church.playlist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brisaria.church.MainActivity;
import com.brisaria.church.R;
import com.brisaria.church.Screens;
import com.brisaria.church.login.LoginActivity;
import com.brisaria.church.recorder.AudioPlayer;
import com.brisaria.church.recorder.PracticeScreens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.brisaria.church.Screens.await;
import static com.brisaria.church.recorder.PracticeScreens.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Training plans (section 4): tags by letter, a tag's plans, a plan's steps played one after another. */
@RunWith(RobolectricTestRunner.class)
public class TrainingPlanTest {
    @BeforeClass
    public static void server() {
        Screens.startServer();
    }

    /**
     * The tag list inside the fragment container, looked up anew on each call.
     */
    private static ListView tagList(MainActivity main) {
        return (ListView) main.findViewById(R.id.tag_list);
    }

    /**
     * Waits until the tag list has an adapter and at least one laid-out row, so later findText
     * calls see rows.
     */
    private static MainActivity openTags() throws Exception {
        final MainActivity main = PracticeScreens.openSection(4);
        assertTrue("the tags are listed", await(() -> tagList(main).getAdapter() != null
                && tagList(main).getChildCount() > 0, 10000));
        return main;
    }

    /**
     * Joins the pinyin letter of each adapter item, one item per letter group; groups G, Q and Y
     * give "GQY".
     */
    private static String letters(ListView list) {
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            letters.append(((TagItem) list.getAdapter().getItem(i)).getPinyin());
        }
        return letters.toString();
    }

    @Test
    public void tagsLoadGroupedByLetterAndOpenTheirPlaylist() throws Exception {
        final MainActivity main = openTags();
        // A guest gets the men's tags: 高音 and 共鸣 under G, 气息 under Q, 音准 under Y.
        assertEquals("GQY", letters(tagList(main)));
        // The G group holds two tags for a guest.
        assertEquals(2, ((TagItem) tagList(main).getAdapter().getItem(0)).getTagRiches().size());
        final View screen = main.findViewById(R.id.fragment_container);
        ((View) findText(screen, "气息").getParent()).performClick();

        // Tapping the tag's row replaces the screen with its plans, and the title view takes the
        // tag's name.
        assertTrue("the tag's plans are listed", await(() -> findText(screen, "气息入门") != null, 10000));
        assertEquals("气息", main.getTitleView().getText().toString());
        ListView plans = (ListView) screen.findViewById(android.R.id.list);
        // Taps the first plan row, whose position and id are both 0.
        plans.performItemClick(plans.getChildAt(0), 0, 0);

        assertTrue("the plan's steps are listed", await(() -> findText(screen, "快吸慢呼") != null, 10000));
        assertNotNull(findText(screen, "每天十分钟的气息练习"));
        assertNotNull("a step's name is split at its fourth space", findText(screen, "初级 第一课 第2节 气息"));
    }

    /**
     * A signed-in account gets an extra Z group and loses 共鸣, so the letters read "GQYZ".
     */
    @Test
    public void aWomanGetsTheWomensTags() throws Exception {
        Screens.signIn("13800000000", "secret1");
        MainActivity main = openTags();
        assertEquals("GQYZ", letters(tagList(main)));
        assertNull("共鸣 has no plan for women", findText(main.findViewById(R.id.fragment_container), "共鸣"));
    }

    @Test
    public void theNextStepPlaysWhenOneEnds() throws Exception {
        final MainActivity main = PracticeScreens.openSection(4); // on wifi, so a step plays without asking
        // The fragment is built directly with listId 11 and a name, skipping the tag and plan
        // screens.
        final PlaylistDetailFragment detail = new PlaylistDetailFragment();
        Bundle args = new Bundle();
        args.putLong("listId", 11);
        args.putString("name", "气息入门");
        detail.setArguments(args);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, detail).commit();
        // Waits for the first step to be current and for exactly one player view in player_zone.
        assertTrue("the first step is chosen", await(() -> detail.currentIndex == 0
                && ((ViewGroup) main.findViewById(R.id.player_zone)).getChildCount() == 1, 10000));

        // As after a passed member check: the first step plays to its end.
        AudioPlayer player = main.getNotificationBinder().getTutorialPlayer();
        // The tutorial player comes from the activity's notification binder and is shared with the
        // fragment; it is marked completed before the play tap.
        player.setCompleted(true);
        main.findViewById(R.id.btn_play).performClick();

        // Allows up to 15 s for currentIndex to move to the second step.
        assertTrue("the second step is chosen", await(() -> detail.currentIndex == 1, 15000));
        // The new step's row is shown selected in the list.
        assertTrue(detail.listView.getChildAt(1).isSelected());
        // ...and is asked to play: a guest is sent to log in first.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The play request for the next step starts LoginActivity with the login extra set to
        // true.
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("login", false));
    }
}
