/*
 * Exercises the drawer's red-packet section against the stub server, acting as different students.
 * The shake tests add an accelerometer to the shadow sensor manager and fire one strong reading.
 * They then read the code from the popup and draw it once to success and once more to refusal. The
 * withdrawal tests open the cash-income withdrawal form with the payee filled in and submit an
 * amount. They check the toast, the dialog and the server's remaining balance read back as JSON,
 * and for a valid withdrawal the new history row.
 */
package com.brisaria.church.redpacket;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brisaria.church.MainActivity;
import com.brisaria.church.R;
import com.brisaria.church.Screens;
import com.brisaria.church.pcenter.PcenterScreens;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import static com.brisaria.church.pcenter.PcenterScreens.await;
import static com.brisaria.church.pcenter.PcenterScreens.child;
import static com.brisaria.church.pcenter.PcenterScreens.click;
import static com.brisaria.church.pcenter.PcenterScreens.get;
import static com.brisaria.church.pcenter.PcenterScreens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Red packets (drawer): shaking for a code red packet, and withdrawing cash red-packet income. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the cash withdrawal goes over https, which the JDK's TLS serves
public class RedPacketTest {
    @BeforeClass
    public static void server() {
        Screens.startServer();
    }

    /** The shake page of student 2, from the code red-packet tab, on a phone with an accelerometer. */
    private static ShakeFragment openShake() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer must be registered before the shake page opens, so the page can find a
        // sensor to listen to.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Screens.signIn("13900000002", "secret2");
        MainActivity main = PcenterScreens.openSection(9);
        RedPacketFragment packets = (RedPacketFragment) shown(main);
        // The code tab is chosen, and queued main-looper work is run so its content exists before
        // the shake button is clicked.
        packets.tabHost.setCurrentTab(0);
        ShadowLooper.idleMainLooper();
        click(main, R.id.red_password_shake_receiver);
        return (ShakeFragment) shown(main);
    }

    /** Shakes the phone and waits for the popup with the packet found. */
    private static TextView shake(final ShakeFragment shake) throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // An x acceleration of 25 m/s², far above the 9.8 of gravity on z, stands for a shake. The
        // event is delivered directly to the page's registered listener.
        SensorEvent event = SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                new float[]{25f, 0f, 9.8f}).setTimestamp(System.nanoTime()).build();
        shadowOf(sensors).sendSensorEventToListeners(event);
        await("a packet is shown", () -> shake.popup != null && shake.popup.isShowing());
        // The code is read from the latest popup that the shadow application recorded.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return (TextView) popup.getContentView().findViewById(R.id.shake_pop_password);
    }

    /** The shake page's own toast (a custom view) was shown with the text. */
    private static boolean toasted(ShakeFragment shake, String text) {
        // Compares by identity, so only the page's own custom toast counts, and its text is read
        // from the page's toast text view.
        return ShadowToast.getLatestToast() == shake.toast && text.contentEquals(shake.toastText.getText());
    }

    private static boolean received(String code) throws Exception {
        // The server's list of packets drawn by student 2.
        for (JsonElement e : get("/app/get_draw_redpacket/2.json").getAsJsonArray()) {
            if (code.equals(e.getAsJsonObject().get("code").getAsString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aShakeDrawsAPacketAndShowsItsCode() throws Exception {
        ShakeFragment shake = openShake();
        TextView code = shake(shake);
        String shown = code.getText().toString();
        // Drawn codes start with the prefix RP200.
        assertTrue(shown, shown.startsWith("RP200"));
        assertTrue(((TextView) ((View) code.getParent()).findViewById(R.id.shake_pop_from)).getText().toString().startsWith("来自"));

        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.shake_pop_button).performClick();
        // Success also shows on the server, where the shown code is among student 2's drawn codes.
        await("drawn", () -> toasted(shake, "领取成功"));
        assertTrue("among the received codes", received(shown));
    }

    @Test
    public void aSecondDrawOfTheSamePacketIsRefused() throws Exception {
        ShakeFragment shake = openShake();
        String code = shake(shake).getText().toString();
        shake.drawPacket(code);
        await("drawn", () -> toasted(shake, "领取成功"));
        // Clears the recorded toasts, so the next wait needs a toast shown after the second draw.
        ShadowToast.reset();

        shake.drawPacket(code);
        await("refused", () -> toasted(shake, "领取失败"));
    }

    /** The withdrawal form of a student's cash red-packet income, with the payee filled in. */
    private static ExtractionFragment openWithdrawal(String phone, String password, final float remain) throws Exception {
        Screens.signIn(phone, password);
        MainActivity main = PcenterScreens.openSection(9);
        click(main, R.id.red_cash_see);
        final CashRedSeeFragment see = (CashRedSeeFragment) shown(main);
        see.tabHost.setCurrentTab(2);
        // Waits until the history tab has loaded the same remaining balance that the server
        // reported, so the form opens on current data.
        await("the remain is loaded", () -> child(see, CashRedExtractionFragment.class) != null
                && child(see, CashRedExtractionFragment.class).remain == remain);
        child(see, CashRedExtractionFragment.class).getView().findViewById(R.id.red_extraction_button).performClick();
        ExtractionFragment form = (ExtractionFragment) shown(main);
        form.extractionName.setText("林小红");
        form.extractionAccount.setText("13800000000");
        form.extractionPhoneNumber.setText("13800000000");
        return form;
    }

    private static JsonObject withdrawals(long studentId) throws Exception {
        return get("/app/my_redpacket_income_withdraw/" + studentId + ".json").getAsJsonObject();
    }

    @Test
    public void aWithdrawalAboveTheRemainIsRefused() throws Exception {
        // The whole withdrawal record of student 2 is kept, so it can be compared with the
        // server's record after the refusal.
        JsonObject before = withdrawals(2);
        float remain = before.get("remain").getAsFloat();
        ExtractionFragment form = openWithdrawal("13900000002", "secret2", remain);
        // Five more than the remaining balance, which the form must reject before sending
        // anything.
        form.extractionAmount.setText(String.valueOf(remain + 5));
        form.getView().findViewById(R.id.extractionButton).performClick();

        assertEquals("您输入的金额大于可提现的金额,请重新输入", ShadowToast.getTextOfLatestToast());
        Screens.sleep(500);
        // After a 500 ms wait, the server's record must be unchanged.
        assertEquals(before, withdrawals(2));
    }

    @Test
    public void aRemainWithCentsCanBeWithdrawnWhole() throws Exception {
        float remain = withdrawals(4).get("remain").getAsFloat(); // Sun's 50.01
        ExtractionFragment form = openWithdrawal("13700000004", "secret4", remain);
        // The full balance including its cents is entered as the float's decimal text, and the
        // server must then report a remaining balance of 0 within 0.001.
        form.extractionAmount.setText(String.valueOf(remain));
        form.getView().findViewById(R.id.extractionButton).performClick();
        await("accepted", () -> form.dialog.isShowing());
        assertEquals(0, withdrawals(4).get("remain").getAsFloat(), 0.001);
    }

    @Test
    public void aWithdrawalAnsweredAfterTheFormIsLeftShowsNothing() throws Exception {
        ExtractionFragment form = openWithdrawal("13900000002", "secret2", withdrawals(2).get("remain").getAsFloat());
        form.extractionAmount.setText("5");
        form.getView().findViewById(R.id.extractionButton).performClick();
        // Leaves the form while the request is still in progress.
        form.getActivity().onBackPressed(); // before the answer comes
        assertTrue(!form.isAdded());
        // Gives the answer 1.5 s to arrive at the form that was left.
        Screens.await(() -> false, 1500);
        assertTrue("no success dialog over the page left to", !form.dialog.isShowing());
    }

    @Test
    public void aValidWithdrawalAppearsInTheHistoryWithItsStatus() throws Exception {
        float remain = withdrawals(1).get("remain").getAsFloat();
        ExtractionFragment form = openWithdrawal("13800000000", "secret1", remain);
        form.extractionAmount.setText("5");
        form.getView().findViewById(R.id.extractionButton).performClick();
        await("accepted", () -> form.dialog.isShowing()); // not the progress dialog shown meanwhile
        // The server's remaining balance drops by exactly the 5 withdrawn.
        assertEquals(remain - 5, withdrawals(1).get("remain").getAsFloat(), 0.001);

        AlertDialog accepted = form.dialog;
        // Confirming the dialog returns to the income page, whose history tab is opened again to
        // find the new row.
        accepted.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MainActivity main = (MainActivity) form.getActivity();
        final CashRedSeeFragment see = (CashRedSeeFragment) shown(main);
        see.tabHost.setCurrentTab(2);
        await("the history shows it", () -> child(see, CashRedExtractionFragment.class) != null
                && !child(see, CashRedExtractionFragment.class).list.isEmpty());
        CashRedExtractionFragment history = child(see, CashRedExtractionFragment.class);
        assertEquals(remain - 5, history.remain, 0.001);
        // The first history row is the new withdrawal, showing its amount as the float's text and
        // its status text.
        View row = history.adapter.getView(0, null, null);
        assertEquals("5.0", ((TextView) row.findViewById(R.id.red_list_amont)).getText().toString());
        assertEquals("转账中", ((TextView) row.findViewById(R.id.red_list_statue)).getText().toString());
    }
}
