package com.brisaria.church.calendar;

import android.app.AlertDialog;

import com.brisaria.church.MainActivity;
import com.brisaria.church.R;
import com.brisaria.church.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A lesson waiting for feedback is rated on its page; the server keeps the rating. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {
    @BeforeClass
    public static void server() {
        Screens.startServer();
    }

    @Test
    public void theRatingIsStored() throws Exception {
        Screens.signIn("13800000000", "secret1");
        MainActivity main = CalendarScreens.open(CalendarScreens.BOOKING_ROW);
        // awaitText matches text contained in a shown view, so part of the row's label is enough.
        // tap then climbs to the first ancestor with a click listener.
        CalendarScreens.tap(CalendarScreens.awaitText(main, "的课程，等待反馈"));
        CalendarScreens.awaitText(main, "老师:李老师");
        main.findViewById(R.id.satisfied_button).performClick();
        assertTrue(Screens.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return dialog != null && dialog.isShowing() && "课程评级".equals(shadowOf(dialog).getTitle().toString());
            }
        }, 10000));
        assertEquals("满意", CalendarScreens.stored("calendarFeedbacks", "feedBackId", 61).get("feedBackType").getAsString());
    }
}
