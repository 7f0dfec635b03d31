/*
 * Checks the pay-wall in front of paid content and the membership purchase, from a guest's
 * redirect to login through orders the app sends to the server. Each test starts from a known
 * state: the franchisee log is cleared and every order of student 1 is marked unpaid. lessonVideo
 * and openPopup walk from the catalogue to the franchisee gate and then to the purchase popup.
 * Payment always fails, because PayTask.pay answers status 4000, so the tests read the order the
 * server recorded instead.
 */
package com.brisaria.church.util;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brisaria.base.GlobalState;
import com.brisaria.church.MainActivity;
import com.brisaria.church.PacedAudioTrack;
import com.brisaria.church.PurchasePopup;
import com.brisaria.church.R;
import com.brisaria.church.Screens;
import com.brisaria.church.login.LoginActivity;
import com.brisaria.church.recorder.AudioPlayer;
import com.brisaria.church.recorder.PracticeScreens;
import com.brisaria.stub.LoginRoutes;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.brisaria.church.recorder.PracticeScreens.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The pay-wall before paid content (a lesson's or a plan step's purchase check) and buying a membership. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the server stand-in's https runs on the JDK's own TLS
public class PayWallTest {
    @BeforeClass
    public static void server() {
        Screens.startServer();
    }

    @Before
    public void clearFranchiseeLog() {
        // The field is static and would otherwise carry a franchisee result from an earlier test
        // into this one.
        GlobalState.franchiseeLog = null;
    }

    /** Other tests make Lin a member by paying the women's goods, which would open her lessons here. */
    @Before
    public void linHasPaidNothing() {
        // Turns every order of student 1 back to unpaid, so no earlier purchase makes that student
        // a member and lets paid lessons open.
        for (JsonObject order : LoginRoutes.ordersOf(1)) {
            order.addProperty("status", "unpaid");
        }
    }

    /** 会员教程 → 流行演唱基础 → 第2讲 长音练习 (no try-out) → its demo video page: the video's play button. */
    private static View lessonVideo() throws Exception {
        // Lesson 1 of the catalogue has no try-out, so pressing its video's play must hit the
        // gate.
        MainActivity main = PracticeScreens.openCatalogueLesson(1);
        assertTrue("the lesson's pages", Screens.await(() -> main.findViewById(R.id.demo) != null, 10000));
        main.findViewById(R.id.demo).performClick();
        assertTrue("the video page", Screens.await(() -> main.findViewById(R.id.base_video_prepared_play) != null, 10000));
        return main.findViewById(R.id.base_video_prepared_play);
    }

    private static MainActivity openApp() {
        PracticeScreens.bindPlaybackOnWifi();
        MainActivity.selectedTab = 2;
        return Screens.launch(MainActivity.class, null);
    }

    /** Lin (no franchisee purchase) presses play: the gate shows her franchisee, then "buy" opens the popup. */
    private static PopupWindow openPopup(View play) throws Exception {
        // The popup holder outlives screens, so the earlier window is kept; the wait below then
        // accepts only a new window, not one left showing from another test.
        Object earlier = PurchasePopup.instance.getPopupWindow(); // the popup holder is shared by every screen
        play.performClick();
        assertTrue("the offline-franchisee dialog", Screens.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.to_buy) != null, 10000));
        Dialog offline = ShadowDialog.getLatestDialog();
        // The gate's description must name the franchisee the server has for this student.
        assertTrue(((TextView) offline.findViewById(R.id.off_desc2)).getText().toString().contains("北京朝阳声乐中心"));
        offline.findViewById(R.id.to_buy).performClick();
        assertTrue("the purchase popup", Screens.await(() -> PurchasePopup.instance.getPopupWindow() != earlier
                && PurchasePopup.instance.getPopupWindow().isShowing(), 10000));
        return PurchasePopup.instance.getPopupWindow();
    }

    @Test
    public void aGuestIsSentToLoginAndComesBack() throws Exception {
        MainActivity activity = openApp();
        ListView list = (ListView) activity.findViewById(R.id.tutorial_free_list);
        assertTrue(Screens.await(() -> list.getAdapter().getCount() > 0, 10000));
        // No sign-in happens in this test, so tapping the first trial must send the app to login.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent login = Screens.awaitStartedActivity(5000);
        assertNotNull(login);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The "login" extra set to true marks a login started from content, which must return
        // there afterwards.
        assertTrue(login.getBooleanExtra("login", false));

        LoginActivity loginActivity = Screens.launch(LoginActivity.class, login);
        ((TextView) loginActivity.findViewById(R.id.login_phone)).setText("13800000000");
        ((TextView) loginActivity.findViewById(R.id.login_psd)).setText("secret1");
        loginActivity.findViewById(R.id.login_btn).performClick();
        assertTrue("login returns to the content", Screens.await(loginActivity::isFinishing, 10000));
        // Nothing started within 500 ms means a successful login goes back to the content instead
        // of opening the index.
        assertEquals("not the index", null, Screens.awaitStartedActivity(500));
        Screens.launch(LoginActivity.class, null);
        // Launching login without that intent must leave GlobalState.loading false, so a later
        // ordinary login still goes to the index.
        assertFalse("a later login goes to the index again", GlobalState.loading);
    }

    @Test
    public void buyingEndsUnpaidAndTheLessonStaysLocked() throws Exception {
        Screens.signIn("13800000000", "secret1");
        View play = lessonVideo();
        PopupWindow popup = openPopup(play);
        // The price shown comes from the server's goods, here 198 per year.
        assertEquals("the server's goods", "198元/年", ((TextView) popup.getContentView().findViewById(R.id.price)).getText().toString());
        popup.getContentView().findViewById(R.id.ensure_to_buy).performClick();
        // PayTask.pay always reports status 4000, so the app must show its payment-failed toast
        // and close the popup.
        assertTrue(Screens.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(popup.isShowing());
        JsonObject order = LoginRoutes.lastOrder(1);
        // Even though payment failed, the order was recorded on the server for goods 41.
        assertEquals(41, order.get("goodsId").getAsLong());

        // Keeping the current dialog lets the wait below require a newly shown gate, not the old
        // one.
        Dialog before = ShadowDialog.getLatestDialog();
        play.performClick();
        assertTrue("the gate again", Screens.await(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(R.id.to_buy) != null, 10000));
        // The play button staying visible means the video never started after the failed purchase.
        assertEquals("the video does not start", View.VISIBLE, play.getVisibility());
    }

    @Test
    public void aRedPacketTakesItsAmountOffTheOrder() throws Exception {
        Screens.signIn("13800000000", "secret1");
        PopupWindow popup = openPopup(lessonVideo());
        popup.getContentView().findViewById(R.id.to_buy_use_redpacket).performClick();
        assertTrue("the drawn red packets", Screens.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.red_list) != null, 10000));
        ListView packets = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.red_list);
        // The adapter holds two rows: a header at position 0 and the single packet at position 1.
        assertEquals("header + Wang's packet", 2, packets.getAdapter().getCount());
        // Choosing a packet places the order at once, which again ends in the failure toast.
        packets.performItemClick(packets.getAdapter().getView(1, null, packets), 1, 0);
        assertTrue(Screens.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        JsonObject order = LoginRoutes.lastOrder(1);
        assertEquals("RP8801", order.get("redPacket").getAsString());
        // 198 minus the packet gives 178, so the packet took 20 off and its code is stored on the
        // order.
        assertEquals(178, order.get("price").getAsInt());
    }

    /** Wang, a non-member with no franchisee, plays the one step of 男声高音突破 (训练计划): the purchase popup buys the men's goods; once that order is paid, the step plays. */
    @Test
    @Config(shadows = PacedAudioTrack.class)
    public void aPlanStepOpensThePurchasePopupAndPlaysOncePaid() throws Exception {
        Screens.signIn("13900000002", "secret2");
        // Section 4 holds the training plans; the student here has no franchisee, so no gate
        // dialog comes before the popup.
        MainActivity main = PracticeScreens.openSection(4);
        View screen = main.findViewById(R.id.fragment_container);
        assertTrue("the tags are listed", Screens.await(() -> findText(screen, "高音") != null, 10000));
        ((View) findText(screen, "高音").getParent()).performClick();
        assertTrue("the tag's plans are listed", Screens.await(() -> findText(screen, "男声高音突破") != null, 10000));
        ListView plans = (ListView) screen.findViewById(android.R.id.list);
        plans.performItemClick(plans.getChildAt(0), 0, 0);
        assertTrue("the step is chosen", Screens.await(() ->
                ((ViewGroup) main.findViewById(R.id.player_zone)).getChildCount() == 1, 10000));

        Object earlier = PurchasePopup.instance.getPopupWindow(); // the popup holder is shared by every screen
        main.findViewById(R.id.btn_play).performClick();
        assertTrue("the purchase popup", Screens.await(() -> PurchasePopup.instance.getPopupWindow() != earlier
                && PurchasePopup.instance.getPopupWindow().isShowing(), 10000));

        // The last order before buying is kept so the check below can prove the app made a new
        // one.
        JsonObject before = LoginRoutes.lastOrder(2);
        PurchasePopup.instance.getPopupWindow().getContentView().findViewById(R.id.ensure_to_buy).performClick();
        assertTrue(Screens.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        JsonObject order = LoginRoutes.lastOrder(2);
        assertTrue("the app made an order", order != before);
        assertEquals("the men's goods", 42, order.get("goodsId").getAsLong());
        // Marking the order paid directly in the server's data makes the next play pass the
        // purchase check.
        order.addProperty("status", "paid");
        AudioPlayer step = main.getNotificationBinder().getTutorialPlayer();
        main.findViewById(R.id.btn_play).performClick();
        // The player's selected index moves to 1 when the step starts and to 3 when it ends, so
        // both waits together prove a full play.
        assertTrue("the step plays", Screens.await(() -> step.getSelectedIndex() == 1, 10000));
        assertTrue("to its end", Screens.await(() -> step.getSelectedIndex() == 3, 10000));
    }
}
