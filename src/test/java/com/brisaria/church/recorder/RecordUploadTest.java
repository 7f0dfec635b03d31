/*
 * Covers the homework recorder of lesson 41's accompaniment page end to end. A shadowed microphone
 * feeds a live-paced 440 Hz sine, and PacedAudioTrack counts accompaniment playback. Each test
 * signs in as a member or a non-member, records a take, and then checks one outcome: the encrypted
 * MP3 holds the tone, reset removes only its own database row, upload delivers the exact bytes and
 * deletes the local files, or a non-member is refused. Helpers decode the MP3's left channel with
 * the JLayer decoder so the zero crossings can be counted.
 */
package com.brisaria.church.recorder;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;

import com.brisaria.base.AesCrypto;
import com.brisaria.church.MainActivity;
import com.brisaria.church.PacedAudioTrack;
import com.brisaria.church.R;
import com.brisaria.church.Screens;
import com.brisaria.church.pcenter.PcenterScreens;
import com.brisaria.church.player.UploadRecord;
import com.brisaria.church.player.UploadRecordDao;
import com.brisaria.stub.PracticeRoutes;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

import static com.brisaria.church.Screens.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A take over the accompaniment: recorded, encoded, encrypted and stored; then uploaded as homework (members only). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PacedAudioTrack.class)
public class RecordUploadTest {
    @BeforeClass
    public static void server() {
        Screens.startServer();
    }

    @Before
    public void microphoneSingsATone() {
        // Set before every test, so any AudioRecord read gets the same synthetic tone.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // A running sample counter keeps the sine continuous across reads. At 44100 samples
            // per second it passes 44100 after one second of audio.
            long n;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    // A 440 Hz sine at amplitude 8000, well inside the short range of ±32767.
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * n++ / 44100.0));
                }
                // Sleeps for as long as the samples would last at 44100 Hz, so reads come at
                // real-time pace. For example, 4410 samples sleep 100 ms.
                sleepMillis(size * 1000L / 44100);
                return size;
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Lin, a paid member (or Sun, who has paid nothing), signs in and opens the beginner accompaniment page of lesson 41. */
    private static MainActivity openAccompaniment(boolean member) throws Exception {
        signIn(member);
        final MainActivity main = PracticeScreens.openSection(3);
        PracticeScreens.openLesson(main, 41, "入门练习", 1);
        assertRecorderShown(main);
        return main;
    }

    private static void signIn(boolean member) {
        if (member) {
            // Only the member gets a paid order, for student 1 and lesson 41, so the non-member
            // takes the refusal path on upload.
            Screens.paidOrder(1, 41);
        }
        Screens.signIn(member ? "13800000000" : "13700000004", member ? "secret1" : "secret4");
    }

    private static void assertRecorderShown(MainActivity main) throws Exception {
        assertTrue("the recorder is shown", await(() -> {
            RecorderFragment page = PracticeScreens.page(main, RecorderFragment.class);
            return page != null && page.getView() != null
                    && ((ViewGroup) page.getView().findViewById(R.id.recorder_zone)).getChildCount() > 0;
        }, 10000));
    }

    /** The member sings one take over the accompaniment. */
    private static RecordFragment recordATake(boolean member) throws Exception {
        // The recorder is reached through the activity's playback-notification binder, not through
        // the page fragment.
        final RecordFragment recorder = openAccompaniment(member).getNotificationBinder().getRecordPlayer();
        // A new recorder must start with upload, listen and reset all disabled.
        assertTrue("no take yet", !(recorder.uploadButton.isEnabled() || recorder.listenTryButton.isEnabled() || recorder.resetButton.isEnabled()));
        recorder.rootView.findViewById(R.id.record_btn).performClick();
        // Recording stops when the accompaniment ends, so the wait is longer than the usual 10
        // seconds.
        assertTrue("the take ends with the accompaniment and is kept", await(() -> recorder.uploadRecord != null
                && recorder.uploadButton.isEnabled(), 20000));
        return recorder;
    }

    @Test
    public void theAccompanimentPlaysAgainAfterLeavingThePage() throws Exception {
        MainActivity main = openAccompaniment(true);
        View play = main.getNotificationBinder().getRecordPlayer().rootView.findViewById(R.id.btn_play);
        assertPlays(main, "the accompaniment plays");
        assertTrue("it plays to its end", await(() -> play.getVisibility() == View.VISIBLE, 10000));
        main.onBackPressed(); // back to the lessons, and the lesson again
        PracticeScreens.openLesson(main, 41, "入门练习", 1);
        assertRecorderShown(main);
        assertPlays(main, "▶ plays it again");
    }

    @Test
    public void theRecorderSurvivesAnEarlyPauseAndPlays() throws Exception {
        signIn(true);
        ActivityController<MainActivity> screen = PracticeScreens.sectionController(3);
        // commitLesson leaves the main looper idle, so the loop below can run queued tasks one at
        // a time and stop as soon as the recorder page has a view.
        PracticeScreens.commitLesson(screen.get(), 41, "入门练习", 1);
        long end = System.currentTimeMillis() + 10000;
        RecorderFragment page = null;
        while ((page == null || page.getView() == null) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            page = PracticeScreens.page(screen.get(), RecorderFragment.class);
        }
        assertTrue("the recorder page is built", page != null && page.getView() != null);
        // The pause and resume come before the remaining queued tasks, including the
        // accompaniment's arrival, have run.
        screen.pause().resume(); // at once, before the accompaniment arrives
        assertRecorderShown(screen.get());
        assertPlays(screen.get(), "▶ plays the accompaniment");
    }

    private static void assertPlays(MainActivity main, String message) throws Exception {
        // Reads the played-audio counter first, so the check passes only on playback started by
        // this click.
        long before = PacedAudioTrack.played.get();
        main.getNotificationBinder().getRecordPlayer().rootView.findViewById(R.id.btn_play).performClick();
        assertTrue(message, await(() -> PacedAudioTrack.played.get() > before, 10000));
    }

    @Test
    public void aTakeIsEncodedEncryptedAndStored() throws Exception {
        RecordFragment recorder = recordATake(true);
        UploadRecordDao dao = UploadRecordDao.getInstance(RuntimeEnvironment.getApplication());
        assertNotNull(dao.findByRecordPath(recorder.recordPath));
        // The stored row names exercise 52, the exercise of lesson 41's beginner page as the
        // upload test also expects.
        assertEquals(52L, dao.findByRecordPath(recorder.recordPath).getExerciseId());
        File encrypted = new File(recorder.encryptedPath);
        assertTrue(encrypted.length() > 0);
        File plain = File.createTempFile("take", ".mp3");
        plain.deleteOnExit();
        // The stored file is encrypted, so it is decrypted into a temporary file before being
        // decoded as MP3.
        AesCrypto.decryptFile(encrypted.getPath(), plain.getPath());
        short[] left = decodeLeft(plain);
        // More than 30000 left-channel samples means at least about 0.68 s at 44100 Hz.
        assertTrue("about a second is recorded: " + left.length, left.length > 30000);
        int crossings = 0;
        // Counts sign changes over the 22049 sample pairs from index 3001 to 25049, about half a
        // second at 44100 Hz. The opening 3000 samples are left out.
        for (int i = 3001; i < 25050; i++) {
            if ((left[i - 1] < 0) != (left[i] < 0)) {
                crossings++;
            }
        }
        // A tone makes two zero crossings per cycle. About 440 crossings in 0.5 s gives 440 / 2 /
        // 0.5 = 440 Hz, within a tolerance of ±10 Hz.
        assertEquals("the microphone's 440 Hz tone", 440.0, crossings / 2.0 / (22050 / 44100.0), 10.0);
    }

    @Test
    public void aResetTakeLeavesOtherLessonsPendingTakes() throws Exception {
        UploadRecordDao dao = UploadRecordDao.getInstance(RuntimeEnvironment.getApplication());
        String other = new File(RuntimeEnvironment.getApplication().getCacheDir(), "other.mp3").getPath();
        // A pending row with a different record path, which resetting this take must leave in
        // place.
        dao.insert(new UploadRecord(0L, 4L, other, other + ".e", 0L, 52L, "入门练习"));
        RecordFragment recorder = recordATake(false);
        recorder.resetButton.performClick();
        assertNull("the take's row is gone", dao.findByRecordPath(recorder.recordPath));
        assertNotNull("another lesson's pending take stays", dao.findByRecordPath(other));
    }

    @Test
    public void anUploadArrivesWholeAndTheTakeIsGone() throws Exception {
        RecordFragment recorder = recordATake(true);
        // Reads the take's plain bytes before uploading, because a successful upload deletes the
        // file.
        byte[] take = Files.readAllBytes(new File(recorder.recordPath).toPath());
        int before = PracticeRoutes.subAssignments().size();
        recorder.uploadButton.performClick();
        UploadRecordDao dao = UploadRecordDao.getInstance(RuntimeEnvironment.getApplication());
        // Done only when the server has a new submission and the take's database row is gone.
        assertTrue("the upload finishes", await(() -> PracticeRoutes.subAssignments().size() > before
                && dao.findByRecordPath(recorder.recordPath) == null, 20000));
        // The count taken before the upload is the index of the first submission added by it.
        JsonObject homework = PracticeRoutes.subAssignments().get(before);
        assertEquals(52L, homework.get("exerciseId").getAsLong());
        assertEquals(1L, homework.get("studentId").getAsLong());
        // The server must hold the same bytes as the local take, not just a file of the same
        // length.
        assertArrayEquals(take, PracticeRoutes.subAssignmentFile(homework.get("id").getAsLong()));
        assertEquals("作业上传完毕，老师将在24小时内批改", ShadowToast.getTextOfLatestToast());
        assertTrue(!new File(recorder.encryptedPath).exists() && !new File(recorder.recordPath).exists());
    }

    @Test
    public void aNonMemberIsRefusedUpload() throws Exception {
        RecordFragment recorder = recordATake(false);
        int before = PracticeRoutes.subAssignments().size();
        recorder.uploadButton.performClick();
        // The condition never holds, so this call only lets 500 ms pass for any request the click
        // might start.
        await(() -> false, 500);
        assertEquals("非会员仅供体验,购买后将有老师批改您提交的作业", ShadowToast.getTextOfLatestToast());
        assertEquals(before, PracticeRoutes.subAssignments().size());
        // A refused take keeps its pending row.
        assertNotNull(UploadRecordDao.getInstance(RuntimeEnvironment.getApplication()).findByRecordPath(recorder.recordPath));
    }

    @Test
    public void aPendingTakeOpensItsLessonFromTheUploadList() throws Exception {
        recordATake(false);
        MainActivity main = PcenterScreens.openSection(7);
        PcenterScreens.click(main, R.id.pcenter_upload_record);
        ListFragment pending = (ListFragment) PcenterScreens.shown(main);
        // The non-member's take is the first row of the pending-upload list.
        PcenterScreens.clickRow(pending.getListView(), 0);
        PcenterScreens.await("the take's lesson opens",
                () -> PcenterScreens.shown(main) instanceof com.brisaria.church.fragment.ExerciseFragment);
        Bundle lesson = PcenterScreens.shown(main).getArguments();
        assertEquals(41L, lesson.getLong("lessonId"));
        assertEquals("腹式呼吸", lesson.getString("lessonName"));
        assertEquals("入门练习", lesson.getString("exercise_type"));
    }

    static short[] decodeLeft(File mp3) throws Exception {
        List<Short> samples = new ArrayList<>();
        Bitstream bitstream = new Bitstream(new FileInputStream(mp3));
        Decoder decoder = new Decoder();
        Header header;
        while ((header = bitstream.readFrame()) != null) {
            SampleBuffer output = (SampleBuffer) decoder.decodeFrame(header, bitstream);
            short[] pcm = output.getBuffer();
            // Steps by the channel count through the interleaved samples, keeping the first
            // channel. Mono output keeps every sample.
            for (int i = 0; i < output.getBufferLength(); i += output.getChannelCount()) {
                samples.add(pcm[i]);
            }
            // Each frame is released before the next is read.
            bitstream.closeFrame();
        }
        bitstream.close();
        short[] left = new short[samples.size()];
        for (int i = 0; i < left.length; i++) {
            left[i] = samples.get(i);
        }
        return left;
    }

    static void sleepMillis(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag rather than dropping the interruption.
            Thread.currentThread().interrupt();
        }
    }
}
