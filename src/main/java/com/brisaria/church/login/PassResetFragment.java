/*
 * Password-reset form taking a phone number, a verification code and a new password typed twice.
 * Requesting a code starts a Timer countdown whose ticks reach the UI through countdownHandler and
 * ResetCountdownCallback, and also asks the login service to send a code. Submitting checks the
 * fields and posts a PhonePwdChange answered by ResetPssCallback. onCreate must run before any
 * code request, because it builds the handler that the timer task posts to.
 */
package com.brisaria.church.login;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brisaria.base.AppUtils;
import com.brisaria.base.BaseUtils;
import com.brisaria.base.model.PhonePwdChange;
import com.brisaria.church.R;

import java.util.HashMap;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public final class PassResetFragment extends Fragment implements View.OnClickListener {
    Context context;
    /**
     * Package-visible because ResetCountdownCallback and ResetCountdownTask reach these two fields
     * directly.
     */
    TextView codeRequestButton;
    Handler countdownHandler;
    /**
     * Holds the current countdown timer; a new code request cancels the previous one before
     * replacing it.
     */
    private Timer countdownTimer;
    private EditText verifyCodeInput, passwordInput, passwordCheckInput, phoneInput;
    /**
     * Created lazily on first use and reused for later requests.
     */
    private LoginService loginService;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this.getActivity();
        // Built on the main thread, so ResetCountdownCallback runs there and may touch views even
        // though the Timer ticks on its own thread.
        countdownHandler = new Handler(new ResetCountdownCallback(this));
    }

    @Override
    public void onDestroy() {
        // Stops the timer thread so no further ticks are posted after the fragment is gone.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pass_reset_view, container, false);

        verifyCodeInput = (EditText) view.findViewById(R.id.register_verify_code);
        passwordInput = (EditText) view.findViewById(R.id.register_pass);
        passwordCheckInput = (EditText) view.findViewById(R.id.register_pass_check);
        phoneInput = (EditText) view.findViewById(R.id.register_phone);
        codeRequestButton = (TextView) view.findViewById(R.id.register_code_request);

        final View submitButton = view.findViewById(R.id.submit_btn);
        submitButton.setOnClickListener(this);
        codeRequestButton.setOnClickListener(this);
        // A tap that ends on the left quarter of the title pops back to the previous screen.
        view.findViewById(R.id.reset_pss_title).setOnTouchListener(new ResetBackSwipeListener(this));

        return view;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                String phone = phoneInput.getText().toString();
                if (AppUtils.isPhoneNumber(phone)) {
                    // Counts the characters in the code field; fewer than 4 returns early, before
                    // any password check.
                    if (verifyCodeInput.length() < 4) {
                        Toast.makeText(context, "请输入正确长度的验证码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String pass = passwordInput.getText().toString();
                    String passCheck = passwordCheckInput.getText().toString();
                    // Two empty fields also fail here and show the mismatch toast.
                    if (pass.length() > 0 && pass.equals(passCheck)) {
                        if (AppUtils.isPassword(pass)) { // 检查是否合法
                            // Stays disabled until ResetPssCallback enables it again, which it
                            // does on every outcome.
                            v.setEnabled(false);
                            JSONObject object = new JSONObject();
                            try {
                                object.put("phoneNO", phoneInput.getText().toString());
                                object.put("pwd", pass);
                                object.put("verifyCode", verifyCodeInput.getText().toString());
                                if (loginService == null) {
                                    loginService = BaseUtils.createRestAdapter(
                                            "https://service.example").create(LoginService.class);
                                }
                                // The request carries phone, new password and code; the callback
                                // receives the button so it can enable it again.
                                loginService.submitResetPss(new PhonePwdChange(phoneInput
                                        .getText().toString(), pass, verifyCodeInput
                                        .getText().toString()), new ResetPssCallback(this, v));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(context, "密码长度6-16位,不可包含特殊符号和汉字", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "密码不一致", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "手机号格式错误", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.register_code_request:
                Log.i("Login", "code request clicked");
                // Reuses the variable declared in the submit case, since all cases of a switch
                // share one scope.
                phone = phoneInput.getText().toString();
                if (AppUtils.isPhoneNumber(phone)) {
                    // request for verify code
                    codeRequestButton = (TextView) v;
                    codeRequestButton.setEnabled(false);
                    // Timer.cancel ends the old timer's thread, so only one countdown drives the
                    // label.
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                    }
                    countdownTimer = new Timer();
                    // First tick after 100 ms, then one per second: the label shows 60s, 59s, …
                    // 2s, and at 1 the button comes back.
                    countdownTimer.schedule(new ResetCountdownTask(this), 100, 1000);
                    if (loginService == null) {
                        loginService = BaseUtils.createRestAdapter("https://service.example")
                                .create(LoginService.class);
                    }
                    HashMap<String, String> query = new HashMap<>();
                    query.put("mobilephone", phone);
                    loginService.getVerifyCodeForResetPss(query, new ResetVerifyCodeCallback(this));
                } else {
                    Toast.makeText(context, "手机号格式错误", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
