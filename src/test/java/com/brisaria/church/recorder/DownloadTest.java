/*
 * Checks that tapping a demo page's status button downloads the page's audio to external storage
 * and marks it complete, both on the page and in the download-task table. The test grants storage
 * permission and opens lesson 41 through PracticeScreens. It then finds the DownloadService start
 * intent that the shadow application recorded and runs that service by hand. Last, it compares the
 * saved file with the stub server's copy.
 */
package com.brisaria.church.recorder;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.brisaria.church.MainActivity;
import com.brisaria.church.R;
import com.brisaria.church.Screens;
import com.brisaria.church.constant.ProgressState;
import com.brisaria.church.player.DownloadService;
import com.brisaria.church.player.DownloadTaskDao;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static com.brisaria.church.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Downloading a page's audio for offline use. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    @BeforeClass
    public static void server() {
        // Runs once before the test, so the stub server is up before the lesson and its audio are
        // requested.
        Screens.startServer();
    }

    @Test
    public void aDownloadStoresTheFileAndIsMarkedComplete() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final MainActivity main = PracticeScreens.openSection(3);
        PracticeScreens.openLesson(main, 41, "入门练习", 0);
        // A one-element array lets the lambda store the page it finds, because a lambda may only
        // capture effectively final locals. The wait ends once the page exists and has its
        // download status.
        final DemoFragment[] page = new DemoFragment[1];
        assertTrue("the demo page knows its audio", await(() -> {
            page[0] = PracticeScreens.page(main, DemoFragment.class);
            return page[0] != null && page[0].downloadStatus != null;
        }, 10000));

        page[0].getView().findViewById(R.id.status_btn).performClick();
        Intent started = null;
        // Robolectric records started services without running them. The loop keeps the last
        // recorded intent whose component is DownloadService.
        for (Intent i : shadowOf(app).getAllStartedServices()) {
            if (i.getComponent() != null && DownloadService.class.getName().equals(i.getComponent().getClassName())) {
                started = i;
            }
        }
        assertNotNull("the download service is started", started);
        // Creates the service with that intent and delivers onStartCommand with flags 0 and start
        // id 1, doing the work the system would otherwise do.
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);

        final File file = new File(Environment.getExternalStorageDirectory(), "Church/download/61.mp3");
        assertTrue("the page shows the finished download", await(() -> page[0].downloadStatus == ProgressState.完成, 10000));
        // The stored file must match the stub server's file in length, so a partial download fails
        // here.
        assertEquals(new File("stubs/server/files/practice_tone440.mp3").length(), file.length());
        assertEquals(ProgressState.完成, DownloadTaskDao.getInstance(app).findTaskByAudioId(61).getStatus());
    }
}
