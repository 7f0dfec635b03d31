package com.brisaria.church.calendar;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brisaria.church.MainActivity;
import com.brisaria.church.R;
import com.brisaria.church.Screens;
import com.brisaria.church.calendar.model.SmallClassTimes;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Booking an individual class from a coupon takes the coupon; cancelling gives it back. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    private static final long FREE_SLOT = 12;

    @BeforeClass
    public static void server() {
        Screens.startServer();
    }

    private static int remaining() throws Exception {
        return CalendarScreens.stored("calendarIndividualCoupons", "teacherId", 2).get("individualCouponRemain").getAsInt();
    }

    /** The coupon screen, then the teacher's coupon row: the month calendar with the slots loaded. */
    private static MainActivity openTeacherCalendar() throws Exception {
        Screens.signIn("13800000000", "secret1");
        MainActivity main = CalendarScreens.open(CalendarScreens.BOOKING_ROW);
        CalendarScreens.tap(CalendarScreens.awaitText(main, "王老师"));
        assertTrue(Screens.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return slot(FREE_SLOT) != null;
            }
        }, 10000));
        return main;
    }

    /**
     * A linear search by individual id; it returns null while the slots are not loaded or when the
     * id is absent.
     */
    private static SmallClassTimes slot(long id) {
        for (SmallClassTimes times : LunarCalendar.smallClassTimeses) {
            if (times.getIndividualId() == id) {
                return times;
            }
        }
        return null;
    }

    /** Taps the slot's day in the grid of either month page, then touches the slot. */
    private static CalendarPagerFragment pickSlot(MainActivity main, SmallClassTimes times) throws Exception {
        final Fragment calendar = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The wait's result is not checked; if fewer than two month pages appear, the loop below
        // searches the pages that do exist.
        Screens.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return calendar.getChildFragmentManager().getFragments().size() == 2;
            }
        }, 10000);
        for (Fragment page : calendar.getChildFragmentManager().getFragments()) {
            TableLayout table = (TableLayout) page.getView().findViewById(R.id.tableLayout);
            for (int r = 0; r < table.getChildCount(); r++) {
                TableRow row = (TableRow) table.getChildAt(r);
                for (int c = 0; c < row.getChildCount(); c++) {
                    View cell = row.getChildAt(c);
                    // Cells that are not focusable are skipped. For the rest, the tag is cast to
                    // LunarCalendar and compared with the slot's date.
                    if (cell.isFocusable() && ((LunarCalendar) cell.getTag()).isSameDate(times.getDateLong())) {
                        // getCurrent gives the drawable the background shows now. It is kept so
                        // the test can prove the tap swaps it for another.
                        Drawable unmarked = cell.getBackground().getCurrent();
                        long now = SystemClock.uptimeMillis();
                        // A down and an up 100 ms later, both at (0,0), form a tap delivered
                        // through the cell's touch handling.
                        cell.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
                        cell.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 0, 0, 0));
                        assertTrue("the tapped day takes the focus", cell.isFocused());
                        assertNotSame("the tapped day is marked", unmarked, cell.getBackground().getCurrent());
                        // Slot views carry their SmallClassTimes as tag, so the slot is found by
                        // tag within this page only.
                        View slot = page.getView().findViewWithTag(times);
                        assertNotNull("the day lists the slot", slot);
                        slot.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                                MotionEvent.ACTION_DOWN, 0, 0, 0));
                        return (CalendarPagerFragment) page;
                    }
                }
            }
        }
        // Reached only when no page has a focusable day matching the slot's date.
        throw new AssertionError("no day for the slot");
    }

    @Test
    public void bookingTakesACouponAndCancellingGivesItBack() throws Exception {
        int before = remaining();
        MainActivity main = openTeacherCalendar();
        final CalendarPagerFragment page = pickSlot(main, slot(FREE_SLOT));
        // The same button reads 预约 before booking and 取消 after it.
        assertEquals("预约", page.orderSmallClassButton.getText().toString());

        page.orderSmallClassButton.performClick();
        final PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.smallClassOrderOnline).performClick();
        final TextView result = (TextView) popup.getContentView().findViewById(R.id.smallClassCalendarOrderResultText);
        assertTrue(Screens.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "预约成功".equals(result.getText().toString());
            }
        }, 10000));
        assertEquals(before - 1, remaining());
        assertEquals("ONLINE", CalendarScreens.stored("calendarSlots", "individualId", FREE_SLOT).get("teachingWay").getAsString());
        assertEquals("取消", page.orderSmallClassButton.getText().toString());

        // With the popup dismissed, a second click on the button, which now reads 取消, cancels.
        // Success shows as an alert dialog titled 取消成功.
        popup.dismiss();
        page.orderSmallClassButton.performClick();
        assertTrue(Screens.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return dialog != null && dialog.isShowing() && "取消成功".equals(shadowOf(dialog).getTitle().toString());
            }
        }, 10000));
        assertEquals(before, remaining());
        // After cancelling, the coupon count equals its value before booking, and the slot's
        // studentId is 0.
        assertEquals(0, CalendarScreens.stored("calendarSlots", "individualId", FREE_SLOT).get("studentId").getAsLong());
    }
}
