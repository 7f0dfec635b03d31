/*
 * Signs in, sends a boot-completed broadcast and waits for an alarm to be set. It then runs
 * CalendarService directly with that alarm's saved intent. The service must show an alert dialog
 * naming the booked class and set its next alarm for tomorrow at 20:00 local time.
 */
package com.brisaria.church.calendar;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.brisaria.church.R;
import com.brisaria.church.Screens;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Calendar;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** After boot the reminder service runs: booked classes due within 24 hours are shown. */
// The service calls https; the stand-in's TLS must not start up under Robolectric's Conscrypt.
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    @BeforeClass
    public static void server() {
        Screens.startServer();
    }

    @Before
    public void sound() {
        // Every media source gets a 500 ms duration and no preparation delay, so MediaPlayer calls
        // in the service have media info under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) CalendarScreens.context().getSystemService(Context.ALARM_SERVICE));
    }

    /** Runs the service the next alarm starts, as the alarm would; returns the intent it got. */
    private static Intent fireAlarm() {
        // getNextScheduledAlarm removes the alarm from the shadow's list, so the later peek sees
        // only the alarm the service sets.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertNotNull("an alarm is set", alarm);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        // onHandleIntent runs on the test thread instead of going through startService, so the
        // service's work is done when the call returns.
        Robolectric.buildIntentService(CalendarService.class, intent).create().get().onHandleIntent(intent);
        return intent;
    }

    @Test
    public void aClassWithin24HoursIsShownAndTheNextCheckIsTomorrowEvening() throws Exception {
        Screens.signIn("13800000000", "secret1");
        CalendarScreens.context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The alarm may be set after the broadcast call returns, so its presence is polled for up
        // to five seconds.
        Screens.await(() -> alarms().peekNextScheduledAlarm() != null, 5000);
        assertEquals("com.brisaria.church.calendar.SERVICE", fireAlarm().getAction());
        assertTrue(Screens.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return dialog != null && dialog.isShowing();
            }
        }, 10000));
        TextView name = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.calendar_twenty_name);
        assertEquals("小课 王老师", name.getText().toString());

        // This is tomorrow at 20:00:00.000 in the default time zone; the trigger time must match
        // it to the millisecond.
        Calendar tomorrowEvening = Calendar.getInstance();
        tomorrowEvening.add(Calendar.DATE, 1);
        tomorrowEvening.set(Calendar.HOUR_OF_DAY, 20);
        tomorrowEvening.set(Calendar.MINUTE, 0);
        tomorrowEvening.set(Calendar.SECOND, 0);
        tomorrowEvening.set(Calendar.MILLISECOND, 0);
        assertEquals(tomorrowEvening.getTimeInMillis(), alarms().peekNextScheduledAlarm().getTriggerAtMs());
    }
}
