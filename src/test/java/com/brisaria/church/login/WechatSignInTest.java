/*
 * Simulates WeChat sign-in without the WeChat app. The login button starts WXEntryActivity, which
 * sends a SendAuth request to the com.tencent.mm package, and the test reads that request back
 * from the started intent. wechatAnswers then builds a SendAuth.Resp carrying the saved
 * transaction and an auth code from LoginRoutes, sends it through MMessageActV2 the way WeChat
 * does, and hands the resulting intent to the waiting entry activity with newIntent. The tests
 * then check the session preferences, the profile form for a new user or the index for a known
 * one, and the homework shown for the bound WeChat id. tapWechat must run before wechatAnswers
 * because it sets the transaction field.
 */
package com.brisaria.church.login;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.brisaria.church.IndexActivity;
import com.brisaria.church.R;
import com.brisaria.church.Screens;
import com.brisaria.church.calendar.CalendarScreens;
import com.brisaria.church.util.UserSessionHolder.PreferenceHelper;
import com.brisaria.church.wxapi.WXEntryActivity;
import com.brisaria.stub.LoginRoutes;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChat sign-in: the login screen's WeChat button, WeChat's answer, then the server's exchange of the code. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the server stand-in's https runs on the JDK's own TLS
public class WechatSignInTest {
    /**
     * Runs once for the class, so both tests share the server and its WeChat accounts.
     */
    @BeforeClass
    public static void server() {
        Screens.startServer();
    }

    /** The transaction of the authorisation request the app sent to WeChat. */
    private String transaction;

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Taps WeChat on the login screen and opens the screen it starts (which asks WeChat to authorise). */
    private ActivityController<WXEntryActivity> tapWechat() {
        LoginActivity login = Screens.launch(LoginActivity.class, null);
        login.findViewById(R.id.weixin_login_btn).performClick();
        // getNextStartedActivity takes started intents in order: this first read is the entry
        // screen, and the read after setup is the request to WeChat.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), started.getComponent().getClassName());
        // setup runs the create, start and resume steps, during which the entry screen sends its
        // authorisation request.
        ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class, started).setup();
        Intent toWechat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWechat.getComponent().getPackageName());
        // The request is rebuilt from the intent's extras so its scope and transaction can be
        // read.
        SendAuth.Req req = new SendAuth.Req(toWechat.getExtras());
        assertEquals("snsapi_userinfo", req.scope);
        // Only the prefix is fixed; the full transaction is saved so the answer can carry it back.
        assertTrue(req.transaction.startsWith("church_auth"));
        transaction = req.transaction;
        return entry;
    }

    /** The user agrees in WeChat: WeChat sends the auth code back through the SDK's channel to the app. */
    private void wechatAnswers(ActivityController<WXEntryActivity> entry, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        // ERR_OK is the response code for a user who agreed.
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.transaction = transaction; // WeChat answers under the request's transaction
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The SDK's token pair is put in the bundle next to the response fields before the bundle
        // is sent.
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = context().getPackageName(); // to <package>.wxapi.WXEntryActivity
        args.content = "weixin://oauth";
        args.bundle = bundle;
        // send must report success; the intent it started is then read back and delivered to the
        // existing entry screen instead of launching a new one.
        assertTrue(MMessageActV2.send(context(), args));
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        entry.newIntent(answer); // singleTop: the waiting screen gets it
    }

    @Test
    public void aNewWechatUserCompletesTheProfileWithTheWechatAvatarAndSeesTheHomeworkOfTheWechatId() throws Exception {
        ActivityController<WXEntryActivity> entry = tapWechat();
        // LoginRoutes gives a code that the server exchanges for the identity "wx-new-1", which
        // has no account yet.
        wechatAnswers(entry, LoginRoutes.wechatCode("wx-new-1"));
        assertTrue("the WeChat profile form shows", Screens.await(() -> {
            Fragment shown = entry.get().getFragmentManager().findFragmentById(R.id.weixin_login_container);
            return shown instanceof InfoCompleteFragment && entry.get().findViewById(R.id.info_account_no) != null;
        }, 10000));
        // The WeChat identity is already in the session before the profile is submitted, with the
        // union id and the open id both equal to the id.
        SharedPreferences session = PreferenceHelper.getPreferences(context());
        assertEquals("wechat", session.getString("accountType", null));
        assertEquals("wx-new-1", session.getString("unionId", null));
        assertEquals("wx-new-1", session.getString("openId", null));
        assertNotNull(session.getString("accessToken", null));

        // Uses the same profile form helper as the QQ test, because new QQ and WeChat users get
        // the same form.
        QqSignInTest.completeProfile(entry.get(), "zhou_wx", "小周");
        Intent next = Screens.awaitStartedActivity(10000);
        assertNotNull("the profile is bound: the index", next);
        assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
        // The stored photo path holds the WeChat id and the 96 px size.
        assertEquals("WeChat's avatar at the 96 px size", "http://photos.example/wx/wx-new-1/96", session.getString("photoPath", null));
        // The homework screen, opened after sign-in, must show the class the server binds to this
        // WeChat id.
        CalendarScreens.awaitText(CalendarScreens.openHomework(), "民族唱法班"); // the homework of the WeChat id bound
    }

    @Test
    public void aRegisteredWechatUserGoesStraightToTheIndexAndSeesItsHomework() throws Exception {
        ActivityController<WXEntryActivity> entry = tapWechat();
        wechatAnswers(entry, LoginRoutes.wechatCode("wx-zhao-3"));
        // A known WeChat id skips the profile form and the index starts directly.
        Intent next = Screens.awaitStartedActivity(10000);
        assertNotNull(next);
        assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
        // The entry screen has called finish once the index was started.
        assertTrue(entry.get().isFinishing());
        // The id 3 and the name come from the server's record for this WeChat id.
        assertEquals(3L, PreferenceHelper.getUserId(context()));
        assertEquals("Zhao", PreferenceHelper.getPreferences(context()).getString("name", null));
        assertEquals("wechat", PreferenceHelper.getPreferences(context()).getString("accountType", null));
        CalendarScreens.awaitText(CalendarScreens.openHomework(), "美声入门班");
    }
}
