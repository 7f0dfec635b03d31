/*
 * Robolectric tests that drive the forum detail screen's attachment input: a voice take recorded
 * by touch events on the record button, a photo picked through the media chooser, and a song link
 * entered in a dialog. Each test opens the forum through the ForumTest helpers. Most then join a
 * bare socket.io client to the topic room and catch its broadcastComment events. They check what
 * was broadcast, compare it with what the stub server serves back, and check how the detail list
 * draws the reply. The helper methods at the end build list rows and lay views out by hand,
 * because no real layout pass runs.
 */
package com.brisaria.church.forum;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisaria.base.ImageScaleActivity;
import com.brisaria.base.imageSelect.MediaChoseActivity;
import com.brisaria.church.MainActivity;
import com.brisaria.church.R;
import com.brisaria.church.Screens;
import com.brisaria.church.forum.model.Comment;
import com.brisaria.church.forum.model.ForumFile;
import com.brisaria.stub.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forum attachments: voice takes, pictures and song links in replies. */
@RunWith(RobolectricTestRunner.class)
public class ForumAttachmentsTest {
    /**
     * Runs once per class, so the stub server is already up for every test's HTTP calls and socket
     * connections.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @After
    public void closeSocket() {
        // The app's own forum socket is dropped first, then every helper client, so no connection
        // from this test carries into the next one.
        ForumSocketManager.getInstance().disconnect();
        ForumTest.closeClients();
    }

    /**
     * The take lasts about 300 ms. It still ends and shows the audition zone, but pressing send
     * must broadcast nothing.
     */
    @Test
    public void aTakeShorterThanOneSecondIsNotSent() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity activity = openForum();
        PostsDetailFragment detail = ForumTest.openFirstTopic(activity);
        List<JSONObject> received = ForumTest.secondClientInRoom(detail.topicId, "broadcastComment");
        detail.getView().findViewById(R.id.forum_modify_edit_voice).performClick();
        View record = detail.addViewContainer.findViewById(R.id.forum_record_btn);
        long now = SystemClock.uptimeMillis();
        // The DOWN and UP events share the same downTime. Only the UP event's time moves, by the
        // 300 ms slept between them.
        record.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // A real sleep, so the take's wall-clock length matches the 300 ms given in the UP event's
        // time.
        Thread.sleep(300);
        record.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 0, 0, 0));
        ForumTest.await("the take ends", () -> detail.addViewContainer.findViewById(R.id.audition_zone).getVisibility() == View.VISIBLE);
        detail.addViewContainer.findViewById(R.id.forum_send_btn).performClick();
        // A negative check can only wait a fixed time. After 1.5 s the main looper is drained, so
        // any late send would have reached the second client before the list is checked.
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertTrue("nothing was sent", received.isEmpty());
    }

    /**
     * ACTION_CANCEL instead of ACTION_UP must end the take just the same; the audition zone
     * becoming visible shows that it did.
     */
    @Test
    public void aCancelledTouchEndsTheTake() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity activity = openForum();
        PostsDetailFragment detail = ForumTest.openFirstTopic(activity);
        detail.getView().findViewById(R.id.forum_modify_edit_voice).performClick();
        View record = detail.addViewContainer.findViewById(R.id.forum_record_btn);
        long now = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(300);
        record.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        ForumTest.await("the take ends", () -> detail.addViewContainer.findViewById(R.id.audition_zone).getVisibility() == View.VISIBLE);
    }

    /** The forum, with the shared view factory (and its recorder) made afresh for this test's activity. */
    private static MainActivity openForum() {
        // The factory is released only after the activity is set up, so the test itself gets a
        // fresh instance tied to this activity.
        MainActivity activity = ForumTest.openForum();
        ForumViewManager.getInstance(activity).release();
        return activity;
    }

    @Test
    public void aVoiceReplyUploadsAnMp3ThatTheServerStoresAndTheDetailPlaysBack() throws Exception {
        // A fake microphone that produces a 440 Hz sine at amplitude 8000, sampled at 44100 Hz.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // The sample counter lives across calls, so consecutive buffers continue the wave
            // without a jump in phase.
            long n;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    // Sample n is 8000·sin(2π·440·n/44100). For n = 0 it is 0, and after 44100
                    // samples exactly one second has been produced.
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * n++ / 44100.0));
                }
                // Integer division: a read of 4410 samples sleeps 100 ms, while any read under 45
                // samples sleeps 0 ms.
                Screens.sleep(size * 1000L / 44100); // a microphone delivers in real time
                return size;
            }
        });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity activity = openForum();
        PostsDetailFragment detail = ForumTest.openFirstTopic(activity);
        List<JSONObject> received = ForumTest.secondClientInRoom(detail.topicId, "broadcastComment");
        detail.getView().findViewById(R.id.forum_modify_edit_voice).performClick();
        View record = detail.addViewContainer.findViewById(R.id.forum_record_btn);
        TextView length = (TextView) detail.addViewContainer.findViewById(R.id.record_length_left);
        long now = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The label must show a whole number of seconds from 1 upward ("1s" matches, "0s" does
        // not), so at least one second is recorded before the button is released.
        ForumTest.await("a second is recorded", () -> length.getText().toString().matches("[1-9][0-9]*s"));
        // The 1200 ms is only the event's timestamp; the wait above sets the take's real length.
        record.dispatchTouchEvent(MotionEvent.obtain(now, now + 1200, MotionEvent.ACTION_UP, 0, 0, 0));
        ForumTest.await("the take ends", () -> detail.addViewContainer.findViewById(R.id.audition_zone).getVisibility() == View.VISIBLE);
        detail.addViewContainer.findViewById(R.id.forum_send_btn).performClick();
        ForumTest.await("the reply comes back", () -> !received.isEmpty());

        JSONObject file = received.get(0).getJSONObject("comment").getJSONArray("files").getJSONObject(0);
        assertEquals("Audio", file.getString("fileTp"));
        // The duration is in milliseconds, so a value of at least 1000 agrees with the full second
        // waited for above.
        assertTrue(file.getLong("duration") >= 1000);
        // The local encoded file in the external cache dir is the one that was uploaded.
        byte[] mp3 = Files.readAllBytes(new File(activity.getExternalCacheDir(), "topicTemp.mp3").toPath());
        // The file must be longer than 1000 bytes and start with 11 set bits (0xFF, then a byte
        // whose top three bits are set), which is the MPEG audio frame sync pattern.
        assertTrue("an MP3 frame", mp3.length > 1000 && (mp3[0] & 0xff) == 0xff && (mp3[1] & 0xe0) == 0xe0);
        String url = file.getString("path");
        // The server must hand back exactly the bytes that were uploaded.
        assertArrayEquals(mp3, download(url));

        View bubble = shownFile(detail, file.getLong("id")).findViewById(R.id.tb_play_linear_content);
        // ShadowMediaPlayer plays only sources with registered info. Here that is 1500 ms long
        // with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1500, 0));
        bubble.performClick();
        ShadowLooper.idleMainLooper();
        MediaPlayer player = ForumViewManager.getInstance(activity).getPlayer().getPlayer();
        assertEquals(DataSource.toDataSource(url), shadowOf(player).getDataSource());
        assertTrue("playing", player.isPlaying());
        // Advancing 2 s passes the 1500 ms length, so completion fires. After that both the player
        // and the bubble's ForumFile tag must report not playing.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse("played to the end", player.isPlaying());
        assertFalse(((ForumFile) bubble.getTag()).isPlaying());
    }

    @Test
    public void aPickedImageIsSentAndOpensFullScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A 60×40 image is wider than tall. The full-screen check relies on this to tell the photo
        // from a square placeholder.
        File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Pictures"), "photo.jpg");
        BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        Graphics pen = image.getGraphics();
        pen.setColor(Color.ORANGE);
        pen.fillRect(0, 0, 60, 40);
        ImageIO.write(image, "jpg", photo);
        // Gallery.query reads this static path, so it has to be set before the provider is
        // registered and queried.
        Gallery.photo = photo.getAbsolutePath();
        // Queries to MediaStore.AUTHORITY now reach Gallery, so the picker lists only this one
        // photo.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);

        MainActivity activity = openForum();
        PostsDetailFragment detail = ForumTest.openFirstTopic(activity);
        List<JSONObject> received = ForumTest.secondClientInRoom(detail.topicId, "broadcastComment");
        // Clears activities started earlier, so the next started intent seen is the one this tap
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        detail.getView().findViewById(R.id.forum_modify_edit_more).performClick();
        detail.addViewContainer.findViewById(R.id.forum_image_button).performClick();
        Intent pick = Screens.awaitStartedActivity(5000);
        assertEquals(MediaChoseActivity.class.getName(), pick.getComponent().getClassName());

        MediaChoseActivity picker = Robolectric.buildActivity(MediaChoseActivity.class, pick).setup().get();
        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.media_grid);
        // The photo is expected at adapter position 1. RecyclerView binds holders only during
        // layout, so each poll lays the grid out before looking.
        ForumTest.await("the photo is listed", () -> laidOut(grid).findViewHolderForAdapterPosition(1) != null);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_image).performClick();
        ShadowLooper.idleMainLooper();
        // The tap opens a preview dialog, and its positive button confirms the choice.
        Dialog preview = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) preview).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(picker.isFinishing());
        assertEquals(photo.getAbsolutePath(), shadowOf(picker).getResultIntent().getStringExtra("imageUrl"));
        // The picker's result is handed to the forum activity as a returned activity result; this
        // is what starts the upload and the send.
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ForumTest.await("the reply comes back", () -> !received.isEmpty());

        JSONObject file = received.get(0).getJSONObject("comment").getJSONArray("files").getJSONObject(0);
        assertEquals("Image", file.getString("fileTp"));
        byte[] served = download(file.getString("path"));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the image bounds are decoded. A width of 60 shows the served image kept the width
        // of the picked photo.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(served, 0, served.length, bounds);
        assertEquals(60, bounds.outWidth);

        // Tapping the image in the drawn row must start the full-screen viewer with the served
        // path.
        shownFile(detail, file.getLong("id")).findViewById(R.id.forum_image).performClick();
        Intent full = Screens.awaitStartedActivity(5000);
        assertEquals(ImageScaleActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(file.getString("path"), full.getStringExtra("imageUrl"));
        ImageScaleActivity viewer = Robolectric.buildActivity(ImageScaleActivity.class, full).setup().get();
        // The check passes only once the drawable is a bitmap wider than it is tall, which the
        // 60×40 photo is.
        ForumTest.await("the (landscape) photo replaces the (square) placeholder full screen", () -> {
            ImageView shown = (ImageView) laidOut(viewer.findViewById(R.id.display_pager)).findViewById(R.id.display_image);
            return shown != null && shown.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() > ((BitmapDrawable) shown.getDrawable()).getBitmap().getHeight();
        });
    }

    @Test
    public void aSongLinkInATopicOpensItsPageAndTheHowToPage() throws Exception {
        MainActivity activity = openForum();
        // The signed-in user authors this new topic and no teacher has replied, so the song button
        // is offered.
        PostsDetailFragment detail = ForumTest.newTopic(activity, "请老师听听这首歌");
        Dialog linkDialog = openLinkDialog(detail);
        ((EditText) linkDialog.findViewById(R.id.link_edit_text)).setText("http://music.example/song/7");
        linkDialog.findViewById(R.id.link_sure).performClick();
        // header rebuilds row 0 on each poll, so the link row shows up as soon as the adapter's
        // data holds it.
        ForumTest.await("the link shows in the topic", () -> header(detail).findViewById(R.id.forum_link_linear) != null);
        header(detail).findViewById(R.id.forum_link_linear).performClick();
        ForumTest.await("the song page opens", () -> ForumTest.shown(activity) instanceof ForumWebFragment);
        WebView web = (WebView) ForumTest.shown(activity).getView().findViewById(R.id.forum_base_web_view);
        assertEquals("http://music.example/song/7", shadowOf(web).getLastLoadedUrl());

        // Popping the web page returns to the same detail fragment and view.
        activity.getSupportFragmentManager().popBackStackImmediate();
        // The panel still counts as open from before the song page (moreMode outlives the view): this tap closes it.
        detail.getView().findViewById(R.id.forum_modify_edit_more).performClick();
        openLinkDialog(detail).findViewById(R.id.link_how_do).performClick();
        ForumTest.await("the how-to page opens", () -> ForumTest.shown(activity) instanceof ForumLinkFragment);
    }

    /** "+" and then the song button, which only a topic's own author sees while no teacher has replied. */
    private static Dialog openLinkDialog(PostsDetailFragment detail) {
        // The first tap opens the "+" panel; the second tap, on the song button, shows the link
        // dialog.
        detail.getView().findViewById(R.id.forum_modify_edit_more).performClick();
        detail.addViewContainer.findViewById(R.id.more_music_btn).performClick();
        // The main looper is idled so the dialog is already shown when the latest dialog is
        // fetched.
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    private static View header(PostsDetailFragment detail) {
        return row(detail, 0);
    }

    /** A row as the list draws it: the adapter builds the view of the type it was last asked for. */
    private static View row(PostsDetailFragment detail, int position) {
        // The returned type is discarded. The call matters only for its effect on the getView
        // below, which otherwise would use the type left by an earlier position.
        detail.adapter.getItemViewType(position);
        // A null convertView makes the adapter inflate a new row instead of recycling one.
        return detail.adapter.getView(position, null, detail.listView);
    }

    /** The row of the detail holding the reply with the given file, as the list draws it. */
    private static View shownFile(PostsDetailFragment detail, long fileId) throws Exception {
        // A one-element array, because the lambda cannot assign a captured local. It stays -1
        // until a match is found.
        int[] row = {-1};
        ForumTest.await("the reply shows in the detail", () -> {
            for (int i = 0; i < detail.items.size(); i++) {
                Object item = detail.items.get(i);
                // Replies without files are skipped. A reply matches if any of its files carries
                // the given id.
                if (item instanceof Comment && ((Comment) item).getFiles() != null
                        && ((Comment) item).getFiles().stream().anyMatch(f -> f.getId() == fileId)) {
                    row[0] = i;
                    return true;
                }
            }
            return false;
        });
        // Reached only after the await succeeded, so row[0] is a real index.
        return row(detail, row[0]);
    }

    private static <T extends View> T laidOut(T view) {
        // Stands in for a 1080×1920 screen by measuring EXACTLY and laying out at that size. The
        // same view is returned so calls can be chained.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    private static byte[] download(String url) throws Exception {
        // Reads the whole response body into memory. try-with-resources closes the stream even
        // when the read fails.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    /** The phone's media store, holding one photo. */
    public static class Gallery extends ContentProvider {
        static String photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // These names and the values below are parallel lists: the index of a column name
            // picks its value.
            List<String> all = Arrays.asList(MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_MODIFIED);
            // The id is always 1, and the modified date is the file's lastModified in milliseconds
            // divided by 1000, which gives seconds.
            Object[] values = {photo, "image/jpeg", 1, new File(photo).lastModified() / 1000};
            // A null projection means all four columns, in the order of the list above.
            String[] columns = projection == null ? all.toArray(new String[0]) : projection;
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // A requested column outside the four known names gets null.
                row[i] = all.contains(columns[i]) ? values[all.indexOf(columns[i])] : null;
            }
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
