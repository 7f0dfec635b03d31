/*
 * Robolectric tests of the forum section: posting a new topic, listing and paging topics, replies
 * broadcast to the topic room, a teacher's ad, emoji placement, keyword search and the members'
 * purchase popup. The same class holds static helpers that ForumAttachmentsTest reuses: signing in
 * and opening the forum, polling with await, opening a topic, and joining a bare socket.io client
 * to a room. await drives the main looper while it polls, so callbacks posted there run between
 * checks. The static clients list is shared state; closeClients empties it after each test.
 */
package com.brisaria.church.forum;

import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisaria.church.MainActivity;
import com.brisaria.church.PurchasePopup;
import com.brisaria.church.R;
import com.brisaria.church.Screens;
import com.brisaria.church.forum.model.PostsContentResp;
import com.brisaria.church.forum.model.PostsListResponse;
import com.brisaria.stub.LoginRoutes;
import com.brisaria.stub.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import io.socket.client.IO;
import io.socket.client.Socket;
import org.json.JSONObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Section 5: topic lists, new topic, topic detail and replies, through the forum socket stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @After
    public void closeSocket() {
        ForumSocketManager.getInstance().disconnect();
        closeClients();
    }

    /** The bare clients of secondClientInRoom: each open websocket holds one of OkHttp's five calls per host. */
    private static final List<Socket> clients = new CopyOnWriteArrayList<Socket>();

    static void closeClients() {
        // Each client is closed, then the list is cleared, so a later cleanup never closes the
        // same socket again.
        for (Socket socket : clients) {
            socket.close();
        }
        clients.clear();
    }

    /** Student 1 (Lin, a paid member) signs in; section 5 opens. */
    static MainActivity openForum() {
        Screens.paidOrder(1, 41);
        Screens.signIn("13800000000", "secret1");
        // Set before the activity is built, so the forum tab is selected when the activity starts.
        MainActivity.selectedTab = 5;
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Polls the condition for up to 15 s of wall-clock time, idling the main looper before each
     * check so that posted results get delivered. It pauses 20 ms between checks and throws an
     * AssertionError naming what timed out. An exception thrown by the condition itself propagates
     * at once.
     */
    static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out: " + what);
    }

    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static TopicListFragment homeList(MainActivity activity) {
        ForumHomeFragment home = (ForumHomeFragment) shown(activity);
        // The topic list is a child fragment of the home fragment, in its tab container. The casts
        // fail if another screen is shown.
        return (TopicListFragment) home.getChildFragmentManager().findFragmentById(R.id.tab_host_container);
    }

    static PostsDetailFragment newTopic(MainActivity activity, String title) throws Exception {
        activity.findViewById(R.id.forum_home_new_post).performClick();
        ShadowLooper.idleMainLooper();
        ForumEditFragment edit = (ForumEditFragment) shown(activity);
        assertEquals("会员", ((TextView) edit.getView().findViewById(R.id.forum_edit_member)).getText().toString());
        edit.contentEdit.setText(title);
        edit.getView().findViewById(R.id.forum_edit_add_question_button).performClick();
        // Also requires items to be non-empty, so callers can read the topic from items.get(0).
        await("the new topic opens", () -> shown(activity) instanceof PostsDetailFragment
                && !((PostsDetailFragment) shown(activity)).items.isEmpty());
        return (PostsDetailFragment) shown(activity);
    }

    @Test
    public void aNewTopicAppearsInTheListAndInItsDetail() throws Exception {
        MainActivity activity = openForum();
        PostsDetailFragment detail = newTopic(activity, "怎样唱好真假声转换");
        assertEquals("怎样唱好真假声转换", ((PostsContentResp) detail.items.get(0)).getTitle());
        // A fresh row is built from the adapter to check the title as drawn, not only as stored.
        TextView title = (TextView) detail.listView.getAdapter().getView(0, null, detail.listView)
                .findViewById(R.id.forum_modify_title_text);
        assertEquals("怎样唱好真假声转换", title.getText().toString());

        // A second activity reloads the list from the server, so the new topic must come first
        // among the ten.
        MainActivity again = openForum();
        await("the list loads", () -> homeList(again).posts.size() == 10);
        PostsListResponse first = homeList(again).posts.get(0);
        assertEquals("怎样唱好真假声转换", first.getTitle());
        assertEquals("Lin", first.getStudent().getName());
    }

    /**
     * Opens the detail of the first topic of the home list ("全部") asked by another student, as a tap
     * on its row does: on Lin's own unanswered topic the input appends to the question instead of replying.
     */
    static PostsDetailFragment openFirstTopic(MainActivity activity) throws Exception {
        await("the list loads", () -> homeList(activity) != null && homeList(activity).posts.size() > 0);
        TopicListFragment list = homeList(activity);
        int row = 0;
        // Skips topics whose student id is 1, the signed-in user. If every loaded topic is theirs,
        // the index runs past the list and the test fails.
        while (list.posts.get(row).getStudent().getId() == 1L) {
            row++;
        }
        // The position passed is one more than the topic's index in posts.
        PostsListFragment.openPostsDetail(list, row + 1);
        // A non-null forumType marks the detail as loaded, not just shown.
        await("the topic opens", () -> shown(activity) instanceof PostsDetailFragment
                && ((PostsDetailFragment) shown(activity)).forumType != null);
        return (PostsDetailFragment) shown(activity);
    }

    /** Another device: a bare socket.io client in the topic's room, keeping what is broadcast. */
    static List<JSONObject> secondClientInRoom(long topicId, String event) throws Exception {
        final List<JSONObject> received = new CopyOnWriteArrayList<JSONObject>();
        final List<Object> joined = new CopyOnWriteArrayList<Object>();
        IO.Options options = new IO.Options();
        // forceNew gives this client its own connection instead of sharing one with other sockets,
        // and only the websocket transport is used.
        options.forceNew = true;
        options.transports = new String[]{"websocket"};
        Socket socket = IO.socket("http://qna.forum-app.example", options);
        clients.add(socket);
        // Both listeners are registered before connect, so no event sent right after joining is
        // missed.
        socket.on(event, args -> received.add((JSONObject) args[0]));
        socket.on("joinTopicRoomResp", args -> joined.add(args[0]));
        socket.connect();
        // Joins as student 3, a user other than the signed-in student 1.
        socket.emit("joinTopicRoomReq", new JSONObject().put("userId", 3).put("userTp", "Student").put("qTopicId", topicId));
        // Returns only after the join response arrives, so every broadcast made afterwards reaches
        // this client.
        await("the second client joins", () -> !joined.isEmpty());
        return received;
    }

    @Test
    public void aReplyIsBroadcastToASecondClientInTheRoom() throws Exception {
        PostsDetailFragment detail = openFirstTopic(openForum());
        List<JSONObject> received = secondClientInRoom(detail.topicId, "broadcastComment");
        detail.editView.setText("我也有这个问题");
        detail.sendButton.performClick();
        await("the reply reaches the other client", () -> !received.isEmpty());
        JSONObject comment = received.get(0).getJSONObject("comment");
        assertEquals("我也有这个问题", comment.getString("content"));
        assertEquals("Lin", comment.getJSONObject("student").getString("name"));
        // The reply must also reach the sender's own detail, among its student comments.
        await("the reply shows in the detail", () -> detail.studentComments.values().stream()
                .anyMatch(c -> "我也有这个问题".equals(c.getContent())));
    }

    @Test
    public void anEmptyReplyIsNotSent() throws Exception {
        PostsDetailFragment detail = openFirstTopic(openForum());
        List<JSONObject> received = secondClientInRoom(detail.topicId, "broadcastComment");
        int before = detail.items.size();
        // Whitespace only: after the 1.5 s wait and a looper drain, nothing may be broadcast and
        // the detail's item count must stay the same.
        detail.editView.setText("   ");
        detail.sendButton.performClick();
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertTrue(received.isEmpty());
        assertEquals(before, detail.items.size());
    }

    @Test
    public void pagingReturnsTheNextTen() throws Exception {
        MainActivity activity = openForum();
        await("the first page", () -> homeList(activity) != null && homeList(activity).posts.size() == 10);
        TopicListFragment list = homeList(activity);
        // The last id of the first page; the first topic of the next page must have a smaller id.
        long lastOfFirst = list.posts.get(9).getqTopicId();
        new PostsRefreshListener(list).onLoadMore(); // what a pull-up at the list end calls
        await("the second page", () -> list.posts.size() == 20);
        assertTrue(list.posts.get(10).getqTopicId() < lastOfFirst);
        List<Long> ids = new ArrayList<Long>();
        for (PostsListResponse p : list.posts) {
            // Every topic across both pages appears only once.
            assertFalse("no topic twice", ids.contains(p.getqTopicId()));
            ids.add(p.getqTopicId());
        }
    }

    @Test
    public void aTeachersFirstAnswerCarriesTheirAd() throws Exception {
        MainActivity activity = openForum();
        await("the list loads", () -> homeList(activity) != null && homeList(activity).posts.size() > 0);
        TopicListFragment list = homeList(activity);
        int row = 0;
        // Finds the first topic a teacher has replied to. The loop runs past the list if none has
        // been.
        while (list.posts.get(row).getReplyTeacher() == null) {
            row++;
        }
        PostsListFragment.openPostsDetail(list, row + 1);
        await("the teacher's answer loads", () -> shown(activity) instanceof PostsDetailFragment
                && ((PostsDetailFragment) shown(activity)).items.size() > 1);
        PostsDetailFragment detail = (PostsDetailFragment) shown(activity);
        detail.listView.getAdapter().getItemViewType(1); // as the list asks before each row's view
        View answer = detail.listView.getAdapter().getView(1, null, detail.listView);
        assertEquals(View.VISIBLE, answer.findViewById(R.id.adapter_teacher_ad_view).getVisibility());
    }

    @Test
    public void aBigEmojiStandsOnTheSideOfItsMessage() {
        // Built directly rather than through getInstance, so the shared instance is left alone.
        ForumViewManager views = new ForumViewManager(openForum());
        String body = "[ok]&big$";
        // The mask drops the vertical bits, so only the horizontal side is compared: right for the
        // right-hand view, left for the left-hand one.
        assertEquals(Gravity.RIGHT, ((LinearLayout) views.getRightTextView(body)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(Gravity.LEFT, ((LinearLayout) views.getLeftTextView(body)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }

    @Test
    public void aSearchKeywordFilters() throws Exception {
        MainActivity activity = openForum();
        await("the list loads", () -> homeList(activity).posts.size() == 10);
        activity.findViewById(R.id.forum_home_search).performClick();
        ShadowLooper.idleMainLooper();
        SearchFragment search = (SearchFragment) shown(activity);
        EditText box = (EditText) search.getView().findViewById(R.id.forum_search_edit_text);
        // The hint's count has to match the ten topics loaded before the search.
        assertEquals("已累计10个唱歌问题，立即搜索。", box.getHint().toString());
        box.setText("破音");
        search.getView().findViewById(R.id.forum_search_start).performClick();
        await("the results", () -> shown(activity) instanceof TopicListFragment
                && !((TopicListFragment) shown(activity)).posts.isEmpty());
        List<PostsListResponse> found = ((TopicListFragment) shown(activity)).posts;
        assertEquals(1, found.size());
        assertEquals("高音总是破音怎么办", found.get(0).getTitle());
    }

    @Test
    public void aNonMemberBuysTheOfferedGoodsFromBecomeMember() throws Exception {
        // Signs in without paidOrder, so this student is not a member.
        Screens.signIn("13700000004", "secret4"); // Sun pays nothing in any test
        MainActivity.selectedTab = 5;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.forum_home_new_post).performClick();
        // Advancing the looper 300 ms lets the page's delayed popup show.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // the page shows its popup after 300 ms
        Object earlier = PurchasePopup.instance.getPopupWindow(); // the popup holder is shared by every screen
        ((ForumEditFragment) shown(activity)).popup.getContentView().findViewById(R.id.forum_edit_become_member).performClick();
        await("the purchase popup shows", () -> PurchasePopup.instance.getPopupWindow() != earlier
                && PurchasePopup.instance.getPopupWindow().isShowing());
        // Orders are compared by reference, so the await below waits for a new order object rather
        // than a changed field.
        JsonObject before = LoginRoutes.lastOrder(4);
        PurchasePopup.instance.getPopupWindow().getContentView().findViewById(R.id.ensure_to_buy).performClick();
        await("the order is made", () -> LoginRoutes.lastOrder(4) != before);
        // The order has to carry the goods id 41 that the forum offered.
        assertEquals("the women's goods the forum offered", 41, LoginRoutes.lastOrder(4).get("goodsId").getAsLong());
    }
}
