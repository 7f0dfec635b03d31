/*
 * Tests the homework row for a student signed in with QQ: the lesson list with its done and undone
 * marks, one lesson's exercises, and the class filter. It also checks that a later phone sign-in
 * sees no homework left from the QQ user. Each test signs in through the login and QQ screens and
 * checks the saved session. It then opens MainActivity on the booking row and switches to the
 * homework row.
 */
package com.brisaria.church.calendar;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.brisaria.church.IndexActivity;
import com.brisaria.church.MainActivity;
import com.brisaria.church.R;
import com.brisaria.church.Screens;
import com.brisaria.church.login.QqLoginActivity;
import com.brisaria.church.pcenter.PcenterScreens;
import com.brisaria.church.util.AuthUtil;
import com.brisaria.church.util.UserSessionHolder.PreferenceHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The homework row: the offline lessons of a franchisee's student, then a lesson's exercises. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the server stand-in's https runs on the JDK's own TLS
public class OfflineHomeworkTest {
    @BeforeClass
    public static void server() {
        Screens.startServer();
    }

    /** Lin signs in with QQ on the login screen: the index opens with her session and her bound QQ number. */
    private static void signInWithQq() {
        // Screens.signInWithQq sets the qq.openid system property for this openId and restores the
        // earlier value afterwards.
        QqLoginActivity qq = Screens.signInWithQq("qq-lin-1");
        Intent next = Screens.awaitStartedActivity(10000);
        assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(qq.isFinishing());
        SharedPreferences session = PreferenceHelper.getPreferences(qq);
        // The session must hold user id 1 and account type qq, and the bound QQ number must read
        // 10001.
        assertEquals(1L, session.getLong("id", 0));
        assertEquals("qq", session.getString("accountType", null));
        assertEquals("the bound QQ number", "10001", AuthUtil.readAccount(qq));
    }

    private static MainActivity openHomework() {
        signInWithQq();
        return CalendarScreens.openHomework();
    }

    @Test
    public void theLessonsAndAnExercisesRequiredAndDoneTimesShow() throws Exception {
        MainActivity main = openHomework();
        CalendarScreens.awaitText(main, "流行演唱一班 第3课");
        CalendarScreens.awaitText(main, "未完成");
        CalendarScreens.awaitText(main, "已完成");
        ListView lessons = (ListView) main.findViewById(R.id.lesson_list);
        assertEquals(2, lessons.getCount());
        // No view is passed; position 0 is the first lesson listed.
        lessons.performItemClick(null, 0, 0);
        CalendarScreens.awaitText(main, "要求练习：20 分钟");
        CalendarScreens.awaitText(main, "已练习：5 分钟");
        CalendarScreens.awaitText(main, "气息练习");
        // Here the done time, 5 of the 20 required minutes, is shown in the red color resource.
        assertEquals(main.getResources().getColor(R.color.red),
                CalendarScreens.awaitText(main, "已练习：5 分钟").getCurrentTextColor());
    }

    @Test
    public void theFilterShowsEachClassOnceWithAllItsLessons() throws Exception {
        MainActivity main = openHomework();
        CalendarScreens.awaitText(main, "未完成");
        Spinner spinner = (Spinner) main.findViewById(R.id.spinner);
        // Position 0 is the show-all entry and position 1 is the only class, so a class with two
        // lessons appears once.
        assertEquals("显示全部 and one entry per class", 2, spinner.getCount());
        assertEquals("流行演唱一班", spinner.getItemAtPosition(1).toString());
        final ListView lessons = (ListView) main.findViewById(R.id.lesson_list);
        // The unfiltered adapter is kept so the wait can tell that the filter has replaced it, not
        // merely that two rows show.
        final ListAdapter all = lessons.getAdapter();
        spinner.setSelection(1);
        assertTrue("the class's lessons", Screens.await(() -> lessons.getAdapter() != all && lessons.getCount() == 2, 10000));
        CalendarScreens.awaitText(main, "流行演唱一班 第3课");
        CalendarScreens.awaitText(main, "流行演唱一班 第2课");
    }

    @Test
    public void afterAQqStudentSignsOutAStudentSigningInByPhoneHasNoQqHomework() throws Exception {
        signInWithQq();
        // After sign-out, the phone student's homework row must show 暂无课后作业 rather than the QQ
        // student's lessons.
        PcenterScreens.signOut();
        Screens.signIn("13800000000", "secret1");
        CalendarScreens.awaitText(CalendarScreens.openHomework(), "暂无课后作业");
    }
}
