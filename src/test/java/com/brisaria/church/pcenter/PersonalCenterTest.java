/*
 * Drives the personal centre (section 7) of MainActivity under Robolectric against the server that
 * Screens.startServer starts once for the class. The helpers build server state over HTTP first:
 * uploadTake stages a take as the practice area would, mark posts a teacher's mark, and unread
 * queries user 1's unread takes. Each test then signs in, opens section 7 and walks the screens by
 * clicks, waiting with await for asynchronous loads. Server data persists between tests, so takes
 * are found by id and never by a fixed list position.
 */
package com.brisaria.church.pcenter;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brisaria.church.MainActivity;
import com.brisaria.church.R;
import com.brisaria.church.Screens;
import com.brisaria.church.SlideActivity;
import com.brisaria.church.SplashActivity;
import com.brisaria.church.login.LoginActivity;
import com.brisaria.church.model.SubAssignment;
import com.brisaria.church.player.PlayerUtils;
import com.brisaria.church.response.AssignmentResponse;
import com.brisaria.church.util.UserSessionHolder.PreferenceHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.time.Duration;
import java.nio.charset.StandardCharsets;

import static com.brisaria.church.pcenter.PcenterScreens.await;
import static com.brisaria.church.pcenter.PcenterScreens.click;
import static com.brisaria.church.pcenter.PcenterScreens.get;
import static com.brisaria.church.pcenter.PcenterScreens.postForm;
import static com.brisaria.church.pcenter.PcenterScreens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal centre (section 7): homework with the teacher's comments, profile edit, logout. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {
    /**
     * Runs once before all tests of the class, so uploads, marks and profile edits made by one
     * test stay visible to the later ones.
     */
    @BeforeClass
    public static void server() {
        Screens.startServer();
    }

    /** Lin, a paid member, uploads a take of the exercise as the practice area does; returns its sub-assignment id. */
    private static long uploadTake(long exerciseId) throws Exception {
        Screens.paidOrder(1, 41);
        // The upload takes three requests: checkCanUpload hands out an uploadId, one chunk with
        // index 0 and three bytes is posted under that id, and uploadSuccess ties the id to user 1
        // and the exercise.
        long uploadId = get("/app/assignment/checkCanUpload.json?studentId=1&exerciseId=" + exerciseId + "&suffix=amr")
                .getAsJsonObject().get("uploadId").getAsLong();
        PcenterScreens.server("POST", "/app/partialUpload/" + uploadId + "/0.json", "application/octet-stream", new byte[]{1, 2, 3});
        PcenterScreens.server("POST", "/app/uploadSuccess/audio.json", "application/json",
                ("{\"uploadId\":" + uploadId + ",\"userId\":1,\"exerciseId\":" + exerciseId + "}").getBytes(StandardCharsets.UTF_8));
        // The takes are read from a path built from 1000000 plus the exercise id (exercise 54
        // gives 1000054), and the id of the last element is returned as the take just uploaded; an
        // empty array would throw here.
        JsonArray subs = get("/app/" + (1000000L + exerciseId) + "/0/100/sub_assignments.json").getAsJsonArray();
        return subs.get(subs.size() - 1).getAsJsonObject().getAsJsonObject("subAssignment").get("id").getAsLong();
    }

    /**
     * Posts a mark as a teacher with a fixed score of 92, status and teacher name; every value is
     * URL-encoded as UTF-8 so the Chinese text survives the form body, and only the comment varies
     * between tests.
     */
    private static void mark(long subId, String comment) throws Exception {
        postForm("/teacher/mark_sub_assignment.json", "id=" + subId + "&score=92&status=" + URLEncoder.encode("优秀", "UTF-8")
                + "&teacherName=" + URLEncoder.encode("王老师", "UTF-8") + "&comment=" + URLEncoder.encode(comment, "UTF-8"));
    }

    /**
     * True while the take is in user 1's unread list on the server; a marked take appears there
     * until it is opened in the app.
     */
    private static boolean unread(long subId) throws Exception {
        for (JsonElement e : get("/app/1/unread/sub_assignments.json").getAsJsonArray()) {
            if (e.getAsJsonObject().getAsJsonObject("subAssignment").get("id").getAsLong() == subId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks upload, mark, sign-in, the all-works list, the assignment's row, the take's row and
     * the take's page, and checks that the page shows the comment, teacher and status exactly as
     * marked.
     */
    @Test
    public void theHomeworkListShowsAnUploadedTakeWithItsTeachersComment() throws Exception {
        long subId = uploadTake(54);
        mark(subId, "音准很好, 注意换气");
        Screens.signIn("13800000000", "secret1");
        final MainActivity main = PcenterScreens.openSection(7);
        click(main, R.id.pcenter_all_work);
        final WorkCorrectListFragment works = (WorkCorrectListFragment) shown(main);
        // The list loads asynchronously, so the test waits until the assignment's row can be found
        // by name.
        await("the assignment of the take is listed", () -> row(works) >= 0);
        int row = row(works);
        AssignmentResponse assignment = works.items.get(row);
        assertTrue(assignment.getAssignment().getSubmitTimes() >= 1);
        PcenterScreens.clickRow((ListView) works.getView().findViewById(R.id.work_correct_list_view), row);

        final SubWorkListFragment takes = (SubWorkListFragment) shown(main);
        // Waits until the take list holds as many entries as the submit count on the assignment
        // row, so the position below is computed on a complete list.
        await("the take is listed", () -> takes.items.size() == assignment.getAssignment().getSubmitTimes());
        // The position is the number of takes with a smaller id, which matches only a list in
        // ascending id order; with ids 3, 7 and 9 and subId 9 it is 2. The assertion below checks
        // the row there is the take.
        int position = 0;
        for (SubAssignment sub : takes.items) {
            position += sub.getId() < subId ? 1 : 0;
        }
        assertEquals(subId, takes.items.get(position).getId());
        PcenterScreens.clickRow((ListView) takes.getView().findViewById(R.id.sub_work_list_view), position);

        // A take opened from the works list is shown by LocalSubAssignmentLoader, unlike one
        // opened from the unread list.
        assertTrue(shown(main) instanceof LocalSubAssignmentLoader);
        assertEquals("音准很好, 注意换气", text(main, R.id.comment_text));
        assertEquals("王老师", text(main, R.id.teacher_text));
        assertEquals("优秀", text(main, R.id.status_text));
    }

    /**
     * Index of the first assignment whose name ends with the exercise's title, or -1 while it is
     * not loaded, which keeps the await above polling.
     */
    private static int row(WorkCorrectListFragment works) {
        for (int i = 0; i < works.items.size(); i++) {
            if (works.items.get(i).getName().endsWith("腹式呼吸 达人练习")) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Opening a take from the hub's unread list shows SubWorkNoReadFragment with the comment, and
     * the server then drops the take from the unread list; the read notice is asynchronous, hence
     * the await.
     */
    @Test
    public void openingAnUnreadTakeMarksItReadByItsId() throws Exception {
        final long subId = uploadTake(57);
        mark(subId, "长音稳定");
        assertTrue(unread(subId));
        final MainActivity main = openUnreadTake(subId);

        assertTrue(shown(main) instanceof SubWorkNoReadFragment);
        assertEquals("长音稳定", text(main, R.id.comment_text));
        await("the server holds it as read", () -> !unread(subId));
    }

    /** Lin signs in and taps the marked take in the hub's unread list. */
    private static MainActivity openUnreadTake(final long subId) throws Exception {
        Screens.signIn("13800000000", "secret1");
        final MainActivity main = PcenterScreens.openSection(7);
        final LinearLayout rows = (LinearLayout) main.findViewById(R.id.pcenter_no_read_list);
        // Both conditions are needed: the take must be in the static noReadList and the layout
        // must have one child per entry, so that the child at the take's index is its row.
        await("the marked take is among the unread", () -> position(subId) >= 0 && rows.getChildCount() == PersonalCenterFragment.noReadList.size());
        // A performClick that returns false means the row has no click listener, and the test
        // fails here.
        assertTrue(rows.getChildAt(position(subId)).performClick());
        return main;
    }

    /** Lin's marked take of the exercise, opened from the hub's unread list, on Wi-Fi. */
    private static MainActivity openTakeOnWifi(long exerciseId) throws Exception {
        // Each caller passes its own exercise id so its take and mark do not collide with the
        // takes of other tests.
        final long subId = uploadTake(exerciseId);
        mark(subId, "气息平稳");
        final MainActivity main = openUnreadTake(subId);
        await("the take's page is shown", () -> main.findViewById(R.id.btnPlay) != null);
        // The active network is set to a connected Wi-Fi network only after the page is shown, and
        // the page is returned ready for a play tap.
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        return main;
    }

    /**
     * Playing a source the player cannot open must leave no ProgressDialog showing; the focus
     * listener the page registered then receives a transient loss and a regain, and the test
     * passes if neither call throws.
     */
    @Test
    public void aTakeThePlayerRefusesLeavesNoLoadingDialogAndFocusBackIsHarmless() throws Exception {
        MainActivity main = openTakeOnWifi(58);
        main.findViewById(R.id.btnPlay).performClick(); // Robolectric's player knows no such source
        ShadowLooper.idleMainLooper();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse("no loading dialog stays", dialog instanceof ProgressDialog && dialog.isShowing());
        }
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        // The listener comes from the last audio focus request, so the play tap above must have
        // requested focus; with no request this line throws.
        AudioManager.OnAudioFocusChangeListener listener = shadowOf(audio).getLastAudioFocusRequest().listener;
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
    }

    @Test
    public void aTakeLoadedWithoutAudioFocusDoesNotPlay() throws Exception {
        // Every source is given a 5000 ms duration and a 200 ms preparation delay, so loading
        // succeeds and only the refused focus can stop playback.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 200));
        MainActivity main = openTakeOnWifi(56);
        // Set before the tap because the tap makes the focus request; after 1.5 s of looper time
        // the elapsed time must still read as zero in the player's own format.
        shadowOf((AudioManager) main.getSystemService(Context.AUDIO_SERVICE)).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        main.findViewById(R.id.btnPlay).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("nothing plays", PlayerUtils.milliSecondsToTimer(0), text(main, R.id.timePlayed));
    }

    /**
     * Index of the take in PersonalCenterFragment's static noReadList, or -1 when it is not
     * listed.
     */
    private static int position(long subId) {
        for (int i = 0; i < PersonalCenterFragment.noReadList.size(); i++) {
            if (PersonalCenterFragment.noReadList.get(i).getSubAssignment().getId() == subId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The new name must reach both the hub's name label and the stored preference under "name".
     */
    @Test
    public void aProfileEditIsSavedAndTheHubShowsTheNewName() throws Exception {
        Screens.signIn("13900000002", "secret2");
        final MainActivity main = PcenterScreens.openSection(7);
        click(main, R.id.pcenter_name);
        assertTrue(shown(main) instanceof EditInfoFragment);
        ((TextView) main.findViewById(R.id.info_name)).setText("王小明");
        click(main, R.id.info_submit_btn);

        await("back on the hub", () -> shown(main) instanceof PersonalCenterFragment);
        assertEquals("王小明", text(main, R.id.pcenter_name));
        assertEquals("王小明", PreferenceHelper.getPreferences(main).getString("name", null));
    }

    @Test
    public void aStudentWithNoGenderStoredEditsTheProfile() throws Exception {
        // startServer is called again for its return value; its login accounts are edited in place
        // so account 6 has a known password for the sign-in below.
        for (JsonElement account : Screens.startServer().data.getAsJsonArray("loginAccounts")) {
            if (account.getAsJsonObject().get("id").getAsLong() == 6) {
                account.getAsJsonObject().addProperty("password", "secret6"); // LoginTest's reset may have changed it
            }
        }
        Screens.signIn("13500000006", "secret6");
        final MainActivity main = PcenterScreens.openSection(7);
        click(main, R.id.pcenter_name);
        assertTrue(shown(main) instanceof EditInfoFragment);
        ((TextView) main.findViewById(R.id.info_name)).setText("李小明");
        click(main, R.id.info_submit_btn);

        await("back on the hub", () -> shown(main) instanceof PersonalCenterFragment);
        assertEquals("李小明", text(main, R.id.pcenter_name));
    }

    /**
     * The storage permission is granted before the photo tap; the picker intent the tap starts is
     * answered with request code 101 and an imageUrl extra pointing at a 40 by 30 PNG in a temp
     * file. After saving without renaming, signing out and in again must keep both the unchanged
     * name and the new photo path.
     */
    @Test
    public void aNewPhotoIsKeptWithTheNameWhenTheProfileIsSavedWithoutRenaming() throws Exception {
        Screens.signIn("13800000000", "secret1");
        final MainActivity main = PcenterScreens.openSection(7);
        click(main, R.id.pcenter_name);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(main, R.id.info_photo);
        File photo = File.createTempFile("photo", ".png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The result is delivered through the activity, so the edit screen receives it as if the
        // picker had returned.
        shadowOf(main).receiveResult(picker, 101, new Intent().putExtra("imageUrl", photo.getPath()));
        click(main, R.id.info_submit_btn);

        await("back on the hub", () -> shown(main) instanceof PersonalCenterFragment);
        String photoPath = PreferenceHelper.getPreferences(main).getString("photoPath", null);
        assertTrue("the server gives the new photo a path", photoPath != null && !photoPath.isEmpty());
        PcenterScreens.signOut();
        Screens.signIn("13800000000", "secret1");
        assertEquals("Lin", PreferenceHelper.getPreferences(main).getString("name", null));
        assertEquals(photoPath, PreferenceHelper.getPreferences(main).getString("photoPath", null));
    }

    /** Signs in and opens 设置 from the personal centre. */
    private static MainActivity openSettings() {
        Screens.signIn("13800000000", "secret1");
        MainActivity main = PcenterScreens.openSection(7);
        click(main, R.id.pcenter_setting);
        return main;
    }

    /**
     * The version is set on the package info the shadow package manager returns, and the settings
     * screen shows it prefixed with "V ".
     */
    @Test
    public void settingsShowTheInstalledVersion() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "2.5.0";
        assertEquals("V 2.5.0", text(openSettings(), R.id.work_version));
    }

    /**
     * The update check's answer arrives as a toast holding the offered version and its note on two
     * lines.
     */
    @Test
    public void theUpdateCheckOffersTheLatestVersion() throws Exception {
        click(openSettings(), R.id.work_update);
        await("the newer version is offered", () -> "1.1.0\n新增练习打分".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The about page is checked through the last URL the shown WebView loaded.
     */
    @Test
    public void aboutOpensTheAboutPage() {
        MainActivity main = openSettings();
        click(main, R.id.work_aboutWe);
        String url = shadowOf((WebView) main.findViewById(R.id.forum_base_web_view)).getLastLoadedUrl();
        assertEquals("http://about.example/app/contacts_2.html", url);
    }

    /**
     * Logout must finish the activity and clear the stored user id to 0; a fresh splash then
     * starts SlideActivity, and three taps on next lead to LoginActivity without the
     * show_info_fragment flag.
     */
    @Test
    public void logoutClearsTheSessionAndTheStartThenLeadsToLogin() throws Exception {
        MainActivity main = openSettings();
        assertTrue(shown(main) instanceof WorkSettingFragment);
        click(main, R.id.work_out);

        assertTrue(main.isFinishing());
        assertEquals(0L, PreferenceHelper.getUserId(RuntimeEnvironment.getApplication()));
        Screens.launch(SplashActivity.class, null);
        Intent next = Screens.awaitStartedActivity(10000);
        assertEquals("no saved user: the slides", SlideActivity.class.getName(), next.getComponent().getClassName());
        SlideActivity slides = Screens.launch(SlideActivity.class, next);
        for (int i = 0; i < 3; i++) {
            slides.findViewById(R.id.slide_next).performClick();
        }
        Intent login = Screens.awaitStartedActivity(5000);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(login.getBooleanExtra("show_info_fragment", false));
    }

    /**
     * Reads a TextView's text; a missing view or one of another type makes the test fail with an
     * exception.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
