package com.brisaria.church.calendar;

import android.widget.ListView;

import com.brisaria.church.MainActivity;
import com.brisaria.church.R;
import com.brisaria.church.Screens;
import com.brisaria.church.login.QqLoginActivity;
import com.tencent.tauth.IUiListener;

import org.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.lang.reflect.Constructor;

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

    /** Lin signs in with QQ (the test hands the app what a QQ client answers) and opens the drawer's homework row. */
    private static MainActivity openHomework() throws Exception {
        QqLoginActivity qq = Screens.launch(QqLoginActivity.class, null);
        qq.storeTokens(new JSONObject().put("access_token", "qq-token").put("expires_in", "7776000").put("openid", "qq-lin-1"));
        Constructor<?> profile = Class.forName("com.brisaria.church.login.QqAuthListener").getDeclaredConstructor(QqLoginActivity.class);
        profile.setAccessible(true);
        ((IUiListener) profile.newInstance(qq)).onComplete(new JSONObject().put("province", "北京")
                .put("figureurl_qq_2", "").put("figureurl_qq_1", "").put("gender", "女"));
        assertTrue("the QQ sign-in ends", Screens.await(qq::isFinishing, 10000));
        MainActivity main = CalendarScreens.open(CalendarScreens.BOOKING_ROW);
        main.onItemSelect(CalendarScreens.HOMEWORK_ROW);
        return main;
    }

    @Test
    public void theLessonsAndAnExercisesRequiredAndDoneTimesShow() throws Exception {
        MainActivity main = openHomework();
        CalendarScreens.awaitText(main, "流行演唱一班 第3课");
        CalendarScreens.awaitText(main, "未完成");
        CalendarScreens.awaitText(main, "已完成");
        ListView lessons = (ListView) main.findViewById(R.id.lesson_list);
        assertEquals(2, lessons.getCount());
        lessons.performItemClick(null, 0, 0);
        CalendarScreens.awaitText(main, "要求练习：20 分钟");
        CalendarScreens.awaitText(main, "已练习：5 分钟");
        CalendarScreens.awaitText(main, "气息练习");
        assertEquals(main.getResources().getColor(R.color.red),
                CalendarScreens.awaitText(main, "已练习：5 分钟").getCurrentTextColor());
    }

    @Test
    public void theFilterShowsOneLesson() throws Exception {
        MainActivity main = openHomework();
        CalendarScreens.awaitText(main, "未完成");
        android.widget.Spinner spinner = (android.widget.Spinner) main.findViewById(R.id.spinner);
        assertEquals(3, spinner.getCount());
        spinner.setSelection(2);
        final ListView lessons = (ListView) main.findViewById(R.id.lesson_list);
        Screens.await(() -> lessons.getCount() == 1, 10000);
        assertEquals(1, lessons.getCount());
        CalendarScreens.awaitText(main, "已完成");
    }
}
