package com.brisaria.church.forum;

import android.Manifest;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;

import com.brisaria.church.MainActivity;
import com.brisaria.church.R;
import com.brisaria.stub.StubServer;
import com.ixdetec.bqmmsdk.widget.BQMMMessageView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forum attachments: voice takes and emoji in replies. */
@RunWith(RobolectricTestRunner.class)
public class ForumAttachmentsTest {
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @After
    public void closeSocket() {
        ForumSocketManager.getInstance().disconnect();
    }

    @Test
    public void anEmojiCodeRoundTripsIntoTheMessageView() throws Exception {
        MainActivity activity = ForumTest.openForum();
        PostsDetailFragment detail = ForumTest.openFirstTopic(activity);
        List<JSONObject> received = ForumTest.secondClientInRoom(detail.topicId, "broadcastComment");
        detail.editView.setText("唱得好[s01]");
        detail.sendButton.performClick();
        ForumTest.await("the reply comes back", () -> !received.isEmpty());
        String content = received.get(0).getJSONObject("comment").getString("content");
        assertEquals("唱得好[s01]", content);

        BQMMMessageView view = (BQMMMessageView) ForumViewManager.getInstance(activity).createMessageView(content);
        ForumTest.await("the emoji is drawn", () -> view.getmTextView().getText() instanceof Spanned
                && ((Spanned) view.getmTextView().getText()).getSpans(0, view.getmTextView().getText().length(), ImageSpan.class).length == 1);
        assertTrue(view.getmTextView().getText().toString().startsWith("唱得好"));
    }

    @Test
    public void aTakeShorterThanOneSecondIsNotSent() throws Exception {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity activity = ForumTest.openForum();
        PostsDetailFragment detail = ForumTest.openFirstTopic(activity);
        List<JSONObject> received = ForumTest.secondClientInRoom(detail.topicId, "broadcastComment");
        detail.getView().findViewById(R.id.forum_modify_edit_voice).performClick();
        View record = detail.addViewContainer.findViewById(R.id.forum_record_btn);
        long now = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(300);
        record.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 0, 0, 0));
        ForumTest.await("the take ends", () -> detail.addViewContainer.findViewById(R.id.audition_zone).getVisibility() == View.VISIBLE);
        detail.addViewContainer.findViewById(R.id.forum_send_btn).performClick();
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertTrue("nothing was sent", received.isEmpty());
    }
}
