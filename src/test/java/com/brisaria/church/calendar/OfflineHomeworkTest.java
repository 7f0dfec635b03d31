package com.brisaria.church.calendar;

import android.widget.ListView;

import com.brisaria.base.DataShare;
import com.brisaria.church.MainActivity;
import com.brisaria.church.R;
import com.brisaria.church.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The homework row: the offline lessons of a franchisee's student, then a lesson's exercises. */
@RunWith(RobolectricTestRunner.class)
public class OfflineHomeworkTest {
    @BeforeClass
    public static void server() {
        Screens.startServer();
    }

    /** A QQ student opens the drawer's homework row. */
    private static MainActivity openHomework() throws Exception {
        CalendarScreens.signIn(1, "13800000000", "10001");
        MainActivity main = CalendarScreens.open(CalendarScreens.BOOKING_ROW);
        DataShare.curStudent.setQq("10001");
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
