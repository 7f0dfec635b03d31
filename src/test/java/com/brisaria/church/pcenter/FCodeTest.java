/*
 * Checks the F-code pages of the personal centre against the server's own JSON: the income total
 * and purchase history, the team count and members, and the withdrawal form. Expected values are
 * fetched with PcenterScreens.get while the test runs instead of being fixed, so the assertions
 * follow whatever the server currently holds. The withdrawal tests read the remaining balance
 * before and after to see whether the server's account changed. openForm signs in, opens section
 * 7, switches the income tab host to its withdrawal tab and waits for the balance, then opens the
 * ExtractionPopup and fills every field except the amount.
 */
package com.brisaria.church.pcenter;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.brisaria.church.MainActivity;
import com.brisaria.church.R;
import com.brisaria.church.Screens;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.brisaria.church.pcenter.PcenterScreens.await;
import static com.brisaria.church.pcenter.PcenterScreens.child;
import static com.brisaria.church.pcenter.PcenterScreens.click;
import static com.brisaria.church.pcenter.PcenterScreens.get;
import static com.brisaria.church.pcenter.PcenterScreens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** F-code promotion: the team and income pages, and withdrawing the income. */
@RunWith(RobolectricTestRunner.class)
public class FCodeTest {
    /**
     * Runs once for the class; both withdrawal tests change the same server account.
     */
    @BeforeClass
    public static void server() {
        Screens.startServer();
    }

    /** The F-code pages, from the personal centre. */
    private static FCodeTableFragment openFCode(MainActivity main) throws Exception {
        // The shown fragment is cast directly, so any other fragment after the click fails with a
        // ClassCastException.
        click(main, R.id.pcenter_fcode);
        return (FCodeTableFragment) shown(main);
    }

    @Test
    public void theTeamAndIncomePagesShowWhatTheServerHolds() throws Exception {
        Screens.signIn("13800000000", "secret1");
        MainActivity main = PcenterScreens.openSection(7);
        final FCodeTableFragment table = openFCode(main);
        JsonArray purchases = get("/app/student/getFCodeMemberPurchaseHistory.json?studentId=1").getAsJsonArray();
        final IncomeTabFragment income = child(table, IncomeTabFragment.class);
        assertNotNull("opens on the income page", income);
        // Both the child fragment and its adapter are polled, because the fragment exists before
        // its history has loaded.
        await("the purchases are listed", () -> child(income, IncomeFragment.class) != null
                && child(income, IncomeFragment.class).historyAdapter != null);
        IncomeFragment mine = child(income, IncomeFragment.class);
        double total = get("/app/student/getAccountBalanceById.json?studentId=1").getAsJsonObject().get("totalIncome").getAsDouble();
        // The expected text joins the double with string concatenation, so a total of 12.5 reads
        // 12.5 and a total of 10 reads 10.0; the page must format the number the same way.
        assertEquals("累计获得收益" + total + "元", mine.haveNumber.getText().toString());
        assertEquals(purchases.size(), mine.historyAdapter.getCount());
        assertEquals(purchases.get(0).getAsJsonObject().get("studentNickName").getAsString(),
                mine.historyAdapter.getItem(0).getStudentNickName());
        // getView with a null parent builds the first row, whose amount is compared using the same
        // double-to-text form.
        TextView amount = (TextView) mine.historyAdapter.getView(0, null, null).findViewById(R.id.fcode_history_number);
        assertEquals(purchases.get(0).getAsJsonObject().get("earnedIncome").getAsDouble() + "元", amount.getText().toString());

        // Index 2 of the table's pager is the team page.
        table.viewPager.setCurrentItem(2);
        JsonObject team = get("/app/student/getFCodeTeam.json?studentId=1").getAsJsonObject();
        // The list is compared by size with the server's array because it fills asynchronously
        // after the page is shown.
        await("the team is listed", () -> child(table, InviteFragment.class) != null
                && child(table, InviteFragment.class).teamList.size() == team.getAsJsonArray("fCodeTeam").size());
        InviteFragment invite = child(table, InviteFragment.class);
        assertEquals("通过邀请已有" + team.get("teamSize").getAsInt() + "人加入我的分销团队：", invite.numberText.getText().toString());
        assertEquals("Wang", invite.teamList.get(0).getStudentNickName());
    }

    private static double remaining() throws Exception {
        return get("/app/student/getAccountBalanceById.json?studentId=1").getAsJsonObject().get("remainingBalance").getAsDouble();
    }

    /** The withdrawal tab with the balance loaded, and the form opened with every field but the amount filled. */
    private static ExtractionPopup openForm(final double balance) throws Exception {
        Screens.signIn("13800000000", "secret1");
        MainActivity main = PcenterScreens.openSection(7);
        IncomeTabFragment income = child(openFCode(main), IncomeTabFragment.class);
        income.tabHost.setCurrentTab(1);
        final IncomeExtraFragment extra = child(income, IncomeExtraFragment.class);
        // Compared with ==, so the page must hold exactly the value parsed from the server's
        // balance.
        await("the balance is loaded", () -> extra.balance == balance);
        // Without clearing the static instance, a click that opened nothing would leave the older
        // popup to be filled and submitted.
        ExtractionPopup.instance = null; // a popup of an earlier test's screen
        // performClick returns true only when a click listener ran, which is what opens the popup.
        assertTrue(extra.getView().findViewById(R.id.cash_red_extraction_button).performClick());
        ExtractionPopup popup = ExtractionPopup.instance;
        popup.nameInput.setText("林小红");
        popup.phoneInput.setText("13800000000");
        popup.qqInput.setText("10001");
        popup.moneyNameInput.setText("林小红");
        popup.alipayInput.setText("13800000000");
        return popup;
    }

    private static void submit(ExtractionPopup popup) {
        popup.popupWindow.getContentView().findViewById(R.id.fcode_extraction_sure_button).performClick();
        // Running the main looper's pending work lets the validation toast or the request that
        // follows the click take place before the test checks.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aWithdrawalAboveTheBalanceIsRefusedBeforeAnyRequest() throws Exception {
        double balance = remaining();
        int withdrawals = get("/app/student/getWithDrawHistory.json?studentId=1").getAsJsonArray().size();
        ExtractionPopup popup = openForm(balance);
        // The amount is 5 above the balance, for example 30.0 becomes "35.0", so it exceeds what
        // can be withdrawn.
        popup.amountInput.setText(String.valueOf(balance + 5));
        submit(popup);

        assertEquals("您输入的金额大于可提现的金额,请重新输入", ShadowToast.getTextOfLatestToast());
        // The pause gives a request sent by mistake time to reach the server before the history
        // size and balance are compared.
        Screens.sleep(500);
        assertEquals(withdrawals, get("/app/student/getWithDrawHistory.json?studentId=1").getAsJsonArray().size());
        assertEquals(balance, remaining(), 0.001);
    }

    @Test
    public void aValidWithdrawalLowersTheBalanceAndShowsInTheHistory() throws Exception {
        final double balance = remaining();
        ExtractionPopup popup = openForm(balance);
        // The popup's context is the hosting MainActivity, which is used to find the income pages
        // again after the submit.
        MainActivity main = (MainActivity) popup.context;
        popup.amountInput.setText("10");
        submit(popup);

        // The fragments are looked up again after the submission; the cast to the support Fragment
        // type is what child expects.
        final IncomeExtraFragment extra = (IncomeExtraFragment) child(child((Fragment) shown(main), IncomeTabFragment.class), IncomeExtraFragment.class);
        // The wait ends when the balance has dropped by 10 and the newest history entry reads
        // "10.00", two decimals for the typed 10.
        await("the balance is reloaded", () -> extra.balance == balance - 10 && !extra.historyItems.isEmpty()
                && "10.00".equals(extra.historyItems.get(0).getWithDrawAmount()));
        assertEquals(balance - 10, remaining(), 0.001);
        // With a balance of 100.0 the label must show 90.0, again in Java's double-to-text form.
        assertEquals("当前余额" + (balance - 10) + "元", ((TextView) extra.getView().findViewById(R.id.fcode_income_extra_number)).getText().toString());
        TextView status = (TextView) extra.historyAdapter.getView(0, null, null).findViewById(R.id.fcode_with_draw_status);
        // A withdrawal just made must show the in-progress transfer status in its history row.
        assertEquals("转账中", status.getText().toString());
    }
}
