/*
 * Receives WeChat SDK callbacks for login authorization and sharing, and drives the login flow
 * while a loading fragment is shown. When started with CALLED_EXTRA it sends an auth request whose
 * transaction begins with church_auth. The reply arrives in onResp, which sends a successful auth
 * code to the app server, and that callback chain ends in WXEntryHandler messages. Share replies
 * show a toast, may report an fcode share, and close the activity. The package-private fields are
 * shared with those callbacks and the handler, and resumed tells the handler whether a normal
 * fragment commit is allowed.
 */
package com.brisaria.church.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.widget.Toast;

import com.brisaria.church.util.UserSessionHolder.PreferenceHelper;
import com.brisaria.base.AppUtils;
import com.brisaria.church.R;
import com.brisaria.church.login.LoadingFragment;
import com.brisaria.church.login.LoginActivity;
import com.brisaria.church.service.ChurchService;
import com.brisaria.church.tutofree.TutorialFreeFragment;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import retrofit.RestAdapter;

public class WXEntryActivity extends ActionBarActivity implements IWXAPIEventHandler {

    public static String CALLED_EXTRA = "church_called";

    private boolean loginRequested;
    private boolean cancelled;
    /**
     * Set in onResumeFragments and cleared in onPause; WXEntryHandler reads it to choose between
     * commit and commitAllowingStateLoss.
     */
    boolean resumed = false;

    /**
     * WXAccessTokenCallback uses this WeChat-host client for the profile lookup, while
     * serverService talks to the app's own server.
     */
    ChurchService churchService;
    private ChurchService serverService;

    Handler handler = new WXEntryHandler(this);
    Context appContext;
    String refreshToken;
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
        loginRequested = getIntent().getBooleanExtra("login", false);

        appContext = this;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.weixin_login_container, new LoadingFragment()).commit();
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        if (getIntent().getBooleanExtra(CALLED_EXTRA, false)) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The state and transaction values make each request distinct; when the reply comes
            // back, only the church_auth prefix is checked.
            req.state = System.currentTimeMillis() + "";
            req.transaction = "church_auth_" + Math.random();
            wxApi.sendReq(req);
        }
        churchService = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE)
                                                 .setEndpoint("https://api.weixin.qq.com")
                                                 .build()
                                                 .create(ChurchService.class);

        serverService = AppUtils.createRestAdapter("https://api.example").create(ChurchService.class);
        // Runs after both services exist, because handling the launching intent may call onResp,
        // which uses serverService.
        wxApi.handleIntent(getIntent(), this);

    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the latest WeChat callback.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        String result, code = "";

        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = "OK";
                // Only auth replies carry a code; share replies leave code empty.
                if (baseResp.transaction.startsWith("church_auth")) {
                    code = ((SendAuth.Resp) baseResp).code;
                }
                cancelled = false;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "CANCEL";
                // Any unsuccessful authorization sets this, and only success clears it.
                cancelled = true;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "DENIED";
                break;
            default:
                result = "UNKNOWN";
                break;
        }

        // Denied or failed authorizations return to the login screen like a cancel.
        if (result.equals("OK") && baseResp.transaction.startsWith("church_auth")) {
            serverService.getWeixinAccessToken(code, new WXAccessTokenCallback(this));
        } else if (baseResp.transaction.contains("share")) {
            Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
            // Only share transactions tagged fcode report to the server, and unlockPending is set
            // before the request without waiting for its result.
            if (baseResp.transaction.contains("fcode")) {
                String fcode = PreferenceHelper.getPreferences(appContext).getString("fcode", "yJgn4R1d");
                TutorialFreeFragment.unlockPending = true;
                serverService.shareFCode(PreferenceHelper.getAccountId(appContext), fcode, new ShareCallback(this));
            }
            finish();
        } else if (baseResp.transaction.startsWith("church_auth")) {
            cancelled = true;
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        resumed = true;
        // Authorization was cancelled: go back to the login screen
        if (cancelled) {
            finish();
            // finish is called first so this activity leaves the back stack; the login flag read
            // in onCreate is passed on to the login screen.
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("login", this.loginRequested);
            startActivity(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

}
