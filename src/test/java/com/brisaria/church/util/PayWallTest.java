package com.brisaria.church.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brisaria.base.GlobalState;
import com.brisaria.church.MainActivity;
import com.brisaria.church.PlayerConfig;
import com.brisaria.church.PurchasePopup;
import com.brisaria.church.R;
import com.brisaria.church.Screens;
import com.brisaria.church.VideoController;
import com.brisaria.church.login.LoginActivity;
import com.brisaria.stub.LoginRoutes;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pay-wall before paid content (a lesson video's purchase check) and buying a membership. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the server stand-in's https runs on the JDK's own TLS
public class PayWallTest {
    private static final String VIDEO = "http://service.example/files/lesson_801.mp4";

    @BeforeClass
    public static void server() {
        Screens.startServer();
    }

    @Before
    public void onWifi() {
        GlobalState.franchiseeLog = null;
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** A paid lesson's video player, as the lesson screen puts it into MainActivity. */
    private static VideoController lessonVideo(MainActivity activity, long exerciseId) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(VIDEO)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        VideoController video = new VideoController(activity, VIDEO);
        video.setState(PlayerConfig.THIRD);
        video.setPosition(exerciseId);
        video.inflateView((ViewGroup) activity.findViewById(android.R.id.content));
        return video;
    }

    private static void play(MainActivity activity) {
        activity.findViewById(R.id.base_video_prepared_play).performClick();
    }

    private static MainActivity openApp() {
        MainActivity.selectedTab = 2;
        return Screens.launch(MainActivity.class, null);
    }

    /** Lin (no franchisee purchase) presses play: the gate shows her franchisee, then "buy" opens the popup. */
    private static PopupWindow openPopup(MainActivity activity) throws Exception {
        play(activity);
        assertTrue("the offline-franchisee dialog", Screens.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.to_buy) != null, 10000));
        Dialog offline = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) offline.findViewById(R.id.off_desc2)).getText().toString().contains("北京朝阳声乐中心"));
        offline.findViewById(R.id.to_buy).performClick();
        assertTrue("the purchase popup", Screens.await(() -> PurchasePopup.instance.getPopupWindow() != null
                && PurchasePopup.instance.getPopupWindow().isShowing(), 10000));
        return PurchasePopup.instance.getPopupWindow();
    }

    @Test
    public void aGuestIsSentToLoginAndComesBack() throws Exception {
        MainActivity activity = openApp();
        ListView list = (ListView) activity.findViewById(R.id.tutorial_free_list);
        assertTrue(Screens.await(() -> list.getAdapter().getCount() > 0, 10000));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent login = Screens.awaitStartedActivity(5000);
        assertNotNull(login);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("login", false));

        LoginActivity loginActivity = Screens.launch(LoginActivity.class, login);
        ((TextView) loginActivity.findViewById(R.id.login_phone)).setText("13800000000");
        ((TextView) loginActivity.findViewById(R.id.login_psd)).setText("secret1");
        loginActivity.findViewById(R.id.login_btn).performClick();
        assertTrue("login returns to the content", Screens.await(loginActivity::isFinishing, 10000));
        assertEquals("not the index", null, Screens.awaitStartedActivity(500));
        Screens.launch(LoginActivity.class, null);
        assertFalse("a later login goes to the index again", GlobalState.loading);
    }

    @Test
    public void buyingEndsUnpaidAndTheTutorialStaysLocked() throws Exception {
        Screens.signIn("13800000000", "secret1");
        MainActivity activity = openApp();
        VideoController video = lessonVideo(activity, 801);
        PopupWindow popup = openPopup(activity);
        assertEquals("the server's goods", "198元/年", ((TextView) popup.getContentView().findViewById(R.id.price)).getText().toString());
        popup.getContentView().findViewById(R.id.ensure_to_buy).performClick();
        assertTrue(Screens.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(popup.isShowing());
        JsonObject order = LoginRoutes.lastOrder(1);
        assertEquals(41, order.get("goodsId").getAsLong());
        assertEquals("unpaid", order.get("status").getAsString());

        Dialog before = ShadowDialog.getLatestDialog();
        play(activity);
        assertTrue("the gate again", Screens.await(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(R.id.to_buy) != null, 10000));
        assertFalse(video.isPlaying());
    }

    @Test
    public void aRedPacketTakesItsAmountOffTheOrder() throws Exception {
        Screens.signIn("13800000000", "secret1");
        MainActivity activity = openApp();
        lessonVideo(activity, 801);
        PopupWindow popup = openPopup(activity);
        popup.getContentView().findViewById(R.id.to_buy_use_redpacket).performClick();
        assertTrue("the drawn red packets", Screens.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.red_list) != null, 10000));
        ListView packets = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.red_list);
        assertEquals("header + Wang's packet", 2, packets.getAdapter().getCount());
        packets.performItemClick(packets.getAdapter().getView(1, null, packets), 1, 0);
        assertTrue(Screens.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        JsonObject order = LoginRoutes.lastOrder(1);
        assertEquals("RP8801", order.get("redPacket").getAsString());
        assertEquals(178, order.get("price").getAsInt());
        assertEquals("unpaid", order.get("status").getAsString());
    }

    @Test
    public void withThePurchasePaidTheContentPlays() throws Exception {
        Screens.signIn("13900000002", "secret2");
        MainActivity activity = openApp();
        VideoController video = lessonVideo(activity, 811);
        play(activity);
        assertTrue("the purchase popup", Screens.await(() -> PurchasePopup.instance.getPopupWindow() != null
                && PurchasePopup.instance.getPopupWindow().isShowing(), 10000));
        PurchasePopup.instance.getPopupWindow().getContentView().findViewById(R.id.ensure_to_buy).performClick();
        assertTrue(Screens.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        LoginRoutes.lastOrder(2).addProperty("status", "paid"); // paid outside the app: only a test does this
        play(activity);
        assertTrue("the video plays", Screens.await(video::isPlaying, 10000));
    }
}
