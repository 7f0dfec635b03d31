package com.brisaria.church.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.brisaria.church.IndexActivity;
import com.brisaria.church.R;
import com.brisaria.church.Screens;
import com.brisaria.church.util.AuthUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** QQ sign-in from the login screen, through the QQ SDK stand-in, of a QQ user the server doesn't know. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the server stand-in's https runs on the JDK's own TLS
public class QqSignInTest {
    @BeforeClass
    public static void server() {
        Screens.startServer();
    }

    /** Fills the profile form a new QQ or WeChat user gets (account, name, gender, the city offered) and submits it. */
    static void completeProfile(Activity form, String account, String name) {
        ((TextView) form.findViewById(R.id.info_account_no)).setText(account);
        ((TextView) form.findViewById(R.id.info_name)).setText(name);
        form.findViewById(R.id.info_gender_male).performClick();
        form.findViewById(R.id.info_city).performClick();
        LoginTest.confirmDialog("确定");
        form.findViewById(R.id.info_submit_btn).performClick();
    }

    @Test
    public void aNewQqUserCompletesTheProfileAndReachesTheIndexWithTheQqNumberBound() throws Exception {
        final QqLoginActivity qq = Screens.signInWithQq("qq-new-1");
        assertTrue("the QQ profile form shows", Screens.await(() -> qq.findViewById(R.id.info_account_no) != null, 10000));
        completeProfile(qq, "20001", "小秦");
        Intent next = Screens.awaitStartedActivity(10000);
        assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("qq", AuthUtil.readBind(qq));
        assertEquals("20001", AuthUtil.readAccount(qq));
    }
}
