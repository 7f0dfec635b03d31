/*
 * Runs QQ login: onCreate shows a loading fragment and starts the Tencent login with uiListener,
 * and QQ's result comes back through onActivityResult into that same listener. storeTokens takes a
 * JSON object with the access token, expiry and openid and applies them to the Tencent instance;
 * queryOpenId requests the user's profile through a QqAuthListener, and handleLoginResponse turns
 * profile JSON into a Student saved to preferences. handler moves the flow on to the profile form
 * or the main screen, and the resumed flag tells it whether fragment changes are allowed.
 */
package com.brisaria.church.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.brisaria.base.AccountType;
import com.brisaria.church.AppUtils;
import com.brisaria.church.R;
import com.brisaria.church.constant.Gender;
import com.brisaria.church.model.Student;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.brisaria.church.util.UserSessionHolder.PreferenceHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class QqLoginActivity extends AppCompatActivity {

    private FragmentManager fragmentManager;
    Tencent tencent;
    /**
     * True only between onResumeFragments and onPause; QqLoginHandler checks it because committing
     * a fragment transaction after the state is saved throws IllegalStateException.
     */
    boolean resumed = false;
    String accessToken;
    String expiresIn;
    String openId;
    Context context;
    /**
     * Field initializers run before onCreate, so the listener and handler hold this activity
     * before context is set.
     */
    private IUiListener uiListener = new QqLoginListener(this, this);
    Handler handler = new QqLoginHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qq_login);

        // queryOpenId and handleLoginResponse read context, so it must be set here before either
        // runs.
        context = this;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.qq_login_container, new LoadingFragment()).commit();
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        tencent.login(QqLoginActivity.this, "all", uiListener);
    }

    public final void storeTokens(JSONObject values) {
        try {
            // Keys are read in order; a missing key throws and stops at that point, so the
            // remaining fields keep their earlier values.
            accessToken = values.getString("access_token");
            expiresIn = values.getString("expires_in");
            openId = values.getString("openid");
            // Tokens reach the Tencent instance only when all three are non-empty, while the
            // fields keep whatever was read.
            if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expiresIn)
                    && !TextUtils.isEmpty(openId)) {
                tencent.setAccessToken(accessToken, expiresIn);
                tencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    // Loads the profile of the logged-in QQ user
    void queryOpenId() {
        QqAuthListener listener = new QqAuthListener(this);
        new UserInfo(context, tencent.getQQToken()).getUserInfo(listener);
    }

    Student handleLoginResponse(final Object values) {
        // The finally block always stores openId, tokens and the QQ account type and saves the
        // student, even when the profile JSON lacks a key.
        final Student student = new Student();
        JSONObject response = (JSONObject) values;
        try {
            String province = response.getString("province");
            String logoUrl = response.getString("figureurl_qq_2");
            String smallLogoUrl = response.getString("figureurl_qq_1");
            String gender = response.getString("gender");
            student.setAddress(province);
            student.setMiddlePhotoPath(logoUrl);
            student.setSmallPhotoPath(smallLogoUrl);
            // A null or empty gender defaults to Gender.男; otherwise the string must equal a
            // Gender constant name.
            student.setSex(gender == null || gender.isEmpty() ? Gender.男 : Gender.valueOf(gender));
        } catch (JSONException e) {
            e.printStackTrace();
            // A missing key skips the remaining setters in the try, and the sex falls back to
            // Gender.男.
            student.setSex(Gender.男);
        } finally {
            student.setOpenId(openId);
            student.setAccessToken(accessToken);
            student.setExpires(expiresIn);
            student.setAccountType(AccountType.qq);
            PreferenceHelper.saveStudent(student, context);
        }
        return student;
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 11101 is the request code of the QQ login
        if (requestCode == 11101
                && resultCode == RESULT_OK) {
            // Passes QQ's result data to the same listener that login() was given.
            Tencent.handleResultData(intent, uiListener);
        }
    }

    /**
     * A null or empty JSON response shows a failure dialog and stops. Any other response goes to
     * onJsonResult, which subclasses override. An error shows a failure dialog; cancel does
     * nothing.
     */
    class BaseUiListener implements IUiListener {
        /**
         * Dialogs use this context, not the outer activity's field.
         */
        private Context context;

        public BaseUiListener(Context context) {
            this.context = context;
        }

        @Override
        public void onComplete(Object response) {
            if (null == response) {
                AppUtils.showDialog(context, "返回为空", "登录失败");
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;

            // A response that is an empty JSON object counts as failure, just like null.
            if (null != jsonResponse && jsonResponse.length() == 0) {
                AppUtils.showDialog(context, "返回为空", "登录失败");
                return;
            }
            onJsonResult((JSONObject) response);
        }

        protected void onJsonResult(JSONObject jsonObject) {
        }

        @Override
        public void onError(UiError e) {
            AppUtils.showDialog(context, e.errorMessage, "登录失败");
        }

        @Override
        public void onCancel() {
        }
    }
}
