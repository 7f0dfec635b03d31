/*
 * Drives the warm-up section (tab 0): the day's warm-up and day counts come from the server, a
 * full play records the day, and the share builds its post. openWarmup signs in, binds playback
 * and launches; text reads a TextView; serverLog finds a student's warm-up log in the server's
 * data. Student 1 is seeded with 12 days and an old last date, and student 2 starts at 0.
 */
package com.brisaria.church.warmup;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brisaria.church.MainActivity;
import com.brisaria.church.R;
import com.brisaria.church.Screens;
import com.brisaria.church.recorder.PracticeScreens;
import com.brisaria.stub.StubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The warm-up section: the day's warm-up from the server, the day count, and its share. */
@RunWith(RobolectricTestRunner.class)
public class WarmupTest {
    @BeforeClass
    public static void server() {
        Screens.startServer();
    }

    /** Signs the student in, binds the playback service and opens section 0 on Wi-Fi. */
    static MainActivity openWarmup(String phone, String password) {
        Screens.signIn(phone, password);
        PracticeScreens.bindPlaybackOnWifi();
        MainActivity.selectedTab = 0;
        return Screens.launch(MainActivity.class, null);
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    static JsonObject serverLog(long studentId) throws Exception {
        // Returns the first log whose studentId matches, or null when that student has none, so
        // callers that chain get() fail quickly on a missing log.
        for (JsonElement log : StubServer.start().data.getAsJsonArray("lessonsWarmupLogs")) {
            if (log.getAsJsonObject().get("studentId").getAsLong() == studentId) {
                return log.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void theSectionShowsTheDaysWarmupFromTheServer() throws Exception {
        final MainActivity main = openWarmup("13800000000", "secret1");
        assertTrue(Screens.await(() -> main.findViewById(R.id.warmup_toggle_btn).getVisibility() == View.VISIBLE, 10000));
        assertEquals("12", text(main, R.id.sum_days));
        // A total of 12 with a streak of 0 shows the streak resets when the last warm-up was not
        // recent.
        assertEquals("the last warm-up was long ago: the streak starts again", "0", text(main, R.id.keep_day));

        // The video tab plays the day's warm-up video (the warm-ups take turns, one a day).
        String[] videos = {"lessons_warmup_1.mp4", "lessons_warmup_2.mp4"};
        int[] millis = {200000, 160000};
        // Both videos are registered because the app picks one by day; 200000 ms reads 03:20 and
        // 160000 ms reads 02:40.
        for (int i = 0; i < 2; i++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://lessons.example/files/" + videos[i]),
                    new ShadowMediaPlayer.MediaInfo(millis[i], 0));
        }
        WarmupTabFragment tabs = (WarmupTabFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        tabs.getTabHost().setCurrentTab(1);
        // The day number mod 2 picks the expected video: even days expect the first (03:20), odd
        // days the second (02:40).
        int today = (int) (LocalDate.now().toEpochDay() % 2);
        String expected = today == 0 ? "03:20" : "02:40";
        // The tab's fragment is added on the main looper; play does nothing until the video's URL has come.
        assertTrue(Screens.await(() -> {
            View play = main.findViewById(R.id.base_video_prepared_play);
            if (play != null && play.getVisibility() == View.VISIBLE) {
                play.performClick();
            }
            return main.findViewById(R.id.media_controller_time) != null
                    && expected.equals(text(main, R.id.media_controller_time));
        }, 10000));
    }

    @Test
    public void playingTheWarmupThroughLogsTheDayOnce() throws Exception {
        final MainActivity main = openWarmup("13900000002", "secret2");
        assertTrue(Screens.await(() -> main.findViewById(R.id.warmup_toggle_btn).getVisibility() == View.VISIBLE, 10000));
        // Student 2 has no warm-up days yet, so one play must raise the count to exactly 1.
        assertEquals("0", text(main, R.id.sum_days));

        main.findViewById(R.id.btn_play).performClick();
        assertTrue("one day counted", Screens.await(() -> "1".equals(text(main, R.id.sum_days)), 15000));
        assertEquals("1", text(main, R.id.keep_day));
        // The server is updated after the screen, so its log gets its own wait.
        assertTrue("the server keeps the day", Screens.await(() -> serverLog(2).get("totalDays").getAsInt() == 1, 5000));
        assertEquals(1, serverLog(2).get("duration").getAsInt());
        // Formatting both sides as yyyyMMdd in the default time zone compares only the calendar
        // day, not the time.
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        assertEquals(day, new SimpleDateFormat("yyyyMMdd").format(new Date(serverLog(2).get("lastDate").getAsLong())));

        // A second full play on the same day counts nothing more.
        Screens.sleep(300);
        Screens.await(() -> false, 300);
        main.findViewById(R.id.btn_play).performClick();
        // The second play is given 3 s to run through before the count is checked.
        Screens.sleep(3000);
        Screens.await(() -> false, 300);
        assertEquals("1", text(main, R.id.sum_days));
        // The server total staying at 1 shows a second play on the same day is not sent as a new
        // day.
        assertEquals(1, serverLog(2).get("totalDays").getAsInt());
    }

    @Test
    public void theShareCarriesTheWarmupsTitleAndLink() throws Exception {
        final MainActivity main = openWarmup("13800000000", "secret1");
        assertTrue(Screens.await(() -> main.findViewById(R.id.warmup_toggle_btn).getVisibility() == View.VISIBLE, 10000));
        main.findViewById(R.id.share_menu).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.share_sina).performClick();
        assertTrue("the popup closes", !popup.isShowing());
        List<UMSocialService.Post> posts = UMServiceFactory.getUMSocialService("com.umeng.share").getPosts();
        // The post carries the link (with the streak and her seeded F-code), then the title, and the logo.
        UMSocialService.Post post = posts.get(posts.size() - 1);
        // The content is the link with the streak (days=0) and the student's F-code, followed
        // directly by the title with no separator.
        assertEquals("http://api.example/warmup_share.html?days=0&fcode=LIN1990免费开嗓", post.entity.shareContent);
        assertEquals(R.drawable.logo, post.entity.imageResId);
    }
}
