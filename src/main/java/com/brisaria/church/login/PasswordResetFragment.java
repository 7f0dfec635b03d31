/*
 * Screen for resetting a password with a phone verification code. A code request validates the
 * phone and disables the request button. It then starts a one-second Timer whose CountdownTask
 * posts to the handler made in onCreate, where CountdownHandlerCallback relabels the button.
 * Finally it asks the server for a code through a LoginService built on first use. Submitting
 * validates the phone, code length and passwords, disables the submit button and sends the reset,
 * and SubmitCallback re-enables the button. onDestroy cancels any running timer.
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

import com.brisaria.base.BaseUtils;
import com.brisaria.base.model.PhonePwdChange;
import com.brisaria.church.R;

import java.util.HashMap;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RestAdapter;

/**
 * A simple {@link Fragment} subclass.
 */
public class PasswordResetFragment extends Fragment implements View.OnClickListener {
    //登录服务
    private LoginService loginService;
    //用户输入框
    private EditText phoneTxt;
    private EditText codeTxt;
    private EditText pssTxt;
    private EditText pssCheckTxt;

    //获取验证码
    Context mContext;
    /**
     * Shared with CountdownHandlerCallback, which changes its text and enabled state. It is
     * reassigned to the clicked view on each code request.
     */
    TextView codeRequestTxt;
    /**
     * Must exist before any CountdownTask runs, since the task posts to it from the timer thread.
     */
    Handler handler;
    private Timer timer;


    public PasswordResetFragment() {
        // Required empty public constructor
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_code_request:
                onCodeRequestClick(v);
                break;
            case R.id.bt_submit:
                onSubmit(v);
                break;
            default:
                break;
        }
    }

    public void onCodeRequestClick(View v) {
        Log.i("Login", "code request clicked");
        String phone = phoneTxt.getText().toString();
        if (BaseUtils.verifyPhoneNumber(phone)) {
            codeRequestTxt = (TextView) v;
            codeRequestTxt.setEnabled(false);//off
            // Cancelling the previous timer stops its countdown, so two tasks never post
            // interleaved numbers to the same button.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();  //每隔1秒钟发送一条消息
            // The first tick comes after 100 ms and the next ones every 1000 ms. The button stays
            // disabled until the count reaches 1.
            timer.schedule(new CountdownTask(this), 100, 1000);


            // The service is created on first use, here or in onSubmit, and reused for later
            // requests.
            if (loginService == null) {
                RestAdapter restAdapter = BaseUtils.createRestAdapter("https://api.example");
                loginService = restAdapter.create(LoginService.class);

            }
            HashMap<String, String> args = new HashMap<>();
            args.put("mobilephone", phone);
            loginService.getVerifyCodeForResetPss(args, new VerifyCodeCallback(this));

        } else {
            Toast.makeText(mContext, "手机号格式错误", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        handler = new Handler(new CountdownHandlerCallback(this));
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_reset_password, container, false);
        codeTxt = (EditText) v.findViewById(R.id.et_code);
        pssTxt = (EditText) v.findViewById(R.id.et_password);
        pssCheckTxt = (EditText) v.findViewById(R.id.et_password2);
        phoneTxt = (EditText) v.findViewById(R.id.et_phone);
        codeRequestTxt = (TextView) v.findViewById(R.id.bt_code_request);

        //绑定监听器
        View submit = v.findViewById(R.id.bt_submit);
        View head = v.findViewById(R.id.bt_return);
        submit.setOnClickListener(this);
        codeRequestTxt.setOnClickListener(this);
        head.setOnTouchListener(new PopBackTouchListener(this));
        return v;
    }

    public void onSubmit(View v) {
        String phone = phoneTxt.getText().toString();
        if (!BaseUtils.verifyPhoneNumber(phone)) {
            Toast.makeText(mContext, "手机号格式错误", Toast.LENGTH_SHORT).show();
            return;
        } else if (codeTxt.length() < 4) {
            Toast.makeText(mContext, "请输入正确长度的验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        String pss = pssTxt.getText().toString();
        String check = pssCheckTxt.getText().toString();
        // An empty password, or one that differs from the confirmation, is rejected before
        // verifyPassword checks its format.
        if (pss.length() <= 0 || !pss.equals(check)) {
            Toast.makeText(mContext, "密码不一致", Toast.LENGTH_SHORT).show();
            return;
        } else if (!BaseUtils.verifyPassword(pss)) {
            Toast.makeText(mContext, "密码长度6-16位,不可包含特殊符号和汉字", Toast.LENGTH_SHORT).show();
            return;
        }

        // The submit button stays disabled until SubmitCallback re-enables it after either
        // outcome, which blocks duplicate submissions meanwhile.
        v.setEnabled(false);
        JSONObject each = new JSONObject();
        try {
            each.put("phoneNO", phoneTxt.getText().toString());
            each.put("pwd", pss);
            each.put("verifyCode", codeTxt.getText().toString());
            if (loginService == null) {
                loginService = BaseUtils.createRestAdapter("https://api.example").create(LoginService.class);
            }
            loginService.submitResetPss(new PhonePwdChange(phoneTxt.getText().toString(), pss, codeTxt.getText().toString()), new SubmitCallback(this, v));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
