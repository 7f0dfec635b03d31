/*
 * Drives phone-number registration: the user asks for an SMS verification code, then submits the
 * phone number, the code and a repeated password. On success the account is saved and the
 * complete-info screen replaces this one. A code request validates the number, disables the
 * request button and starts a Timer whose background ticks reach the UI through handler, which
 * counts the button label down and re-enables it. Both network calls go through one lazily created
 * LoginService. onCreate sets mContext and handler and onCreateView binds the fields, and both
 * must run before the click handlers that read them.
 */
package com.brisaria.church.login;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brisaria.base.AccountType;
import com.brisaria.base.BaseUtils;
import com.brisaria.base.model.MobilePhoneRegist;
import com.brisaria.church.R;
import com.brisaria.church.util.UserSessionHolder.PreferenceHelper;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PhoneRegisterFragment extends Fragment implements View.OnClickListener{
    private LoginService loginService;
    private EditText codeTxt;
    private EditText pssTxt;
    private EditText pssCheckTxt;
    EditText phoneTxt;
    /**
     * Request-code button, bound in onCreateView and reassigned to the clicked view in
     * onCodeRequestClick, then relabelled by handler during the countdown.
     */
    TextView codeRequestTxt;
    /**
     * Created in onCreate on the main thread, so countdown messages sent from the Timer thread are
     * handled on the main thread, where views may be touched.
     */
    Handler handler;
    Context mContext;
    /**
     * Opens CompleteInfoFragment with the given layout id under the "layout" argument, replacing
     * the rootView container; adding the transaction to the back stack lets Back return to this
     * form.
     */
    final void showCompleteInfoFragment(int layout) {
        CompleteInfoFragment cf = new CompleteInfoFragment();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        cf.setArguments(args);
        getFragmentManager().beginTransaction().replace(R.id.rootView, cf, "Login").addToBackStack(null).commit();
    }
    /**
     * Builds the REST service on first use and caches it, so both requests share one instance.
     */
    private LoginService getLoginService(){
        if (loginService == null) {
            loginService = BaseUtils.createRestAdapter("https://app.example").create(LoginService.class);
        }
        return loginService;
    }
    @Override
    public void onClick(View v) {
        // Dispatches by view id; a click on any other view does nothing.
        switch (v.getId()){
            case R.id.codeRequest:onCodeRequestClick(v);break;
            case R.id.nextStep:onRegisterSubmit(v);break;
        }
    }
    public void onCodeRequestClick(final View v){
        Log.i("Login","code request clicked");
        String pNo = phoneTxt.getText().toString();
        // With an invalid number nothing is disabled or sent; only the format toast shows.
        if (BaseUtils.verifyPhoneNumber(pNo)){
            codeRequestTxt=(TextView)v;
            // Disabled before the request so repeated taps cannot start a second countdown;
            // handler re-enables it on the last tick.
            codeRequestTxt.setEnabled(false);
            final Timer timer=new Timer();
            // Counts down 60 seconds before the code can be requested again
            TimerTask task=new TimerTask() {
                // Counter kept by the task across runs; only the Timer thread reads and changes
                // it.
                int n=60;
                @Override
                public void run() {
                    // Sends 60 messages with arg1 going from 60 down to 1, one per run; on the
                    // 61st run n is 0, and the task and its Timer are cancelled so the timer
                    // thread ends.
                    if (n!=0){
                        Message message=new Message();
                        message.what=1;
                        message.arg1=n;
                        handler.sendMessage(message);
                        n--;
                    }else {
                        this.cancel();
                        timer.cancel();
                    }
                }
            };
            // The first tick comes after 100 ms and later ticks every 1000 ms, so the tick with
            // arg1 of 1 arrives about 59.1 s after the click. The countdown starts before the
            // request is sent and runs whatever the request's outcome.
            timer.schedule(task,100,1000);
            HashMap<String,String> body=new HashMap<>();
            body.put("mobilephone",pNo);
            getLoginService().getVerifyCode(body, new Callback<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    Log.i("Login","get verify code success");
                }
                @Override
                public void failure(RetrofitError error) {
                    Response errorResponse=error.getResponse();
                    // A RetrofitError without a response, such as a network failure, maps to 0,
                    // falls through the switch and shows no toast.
                    int statusCode=errorResponse==null?0:errorResponse.getStatus();
                    Log.e("Login","get verify code error:"+statusCode);
                    switch(statusCode){
                        // 409 shows that the number is already registered and 403 that requests
                        // are too frequent; any other code is only logged.
                        case 409:
                            Toast.makeText(mContext,"该手机号已注册",Toast.LENGTH_SHORT).show();break;
                        case 403:
                            Toast.makeText(mContext,"请求频繁，请稍后再试",Toast.LENGTH_SHORT).show();break;
                    }
                }
            });
        }else {
            Toast.makeText(mContext,"手机号格式错误",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        handler=new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Only what 1, the countdown tick, is handled; true is returned for every message.
                switch (msg.what){
                    case 1:
                        // arg1 of 1 is the last tick, so the label is restored and the button
                        // becomes usable again; arg1 of 45, for example, shows "45s后重新获取".
                        if(msg.arg1==1){
                            codeRequestTxt.setEnabled(true);
                            codeRequestTxt.setText("获取验证码");
                        }else {
                            codeRequestTxt.setText(msg.arg1 + "s后重新获取");
                        }
                }
                return true;
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView=inflater.inflate(R.layout.register, container, false);
        codeTxt=(EditText)rootView.findViewById(R.id.code);
        pssTxt=(EditText)rootView.findViewById(R.id.password);
        pssCheckTxt=(EditText)rootView.findViewById(R.id.passwordCheck);
        phoneTxt=(EditText)rootView.findViewById(R.id.phoneNumber);
        codeRequestTxt=(TextView)rootView.findViewById(R.id.codeRequest);
        rootView.findViewById(R.id.nextStep).setOnClickListener(this);
        codeRequestTxt.setOnClickListener(this);
        rootView.findViewById(R.id.leftArrow).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a finger lift in the left quarter of the arrow pops back, e.g. x below 50
                // on a 200-px-wide view (integer division). Returning true consumes every touch on
                // the arrow.
                if(event.getAction()==MotionEvent.ACTION_UP && event.getX()<v.getWidth()/4) {
                    Log.i("Login","pop back");
                    getFragmentManager().popBackStack();
                }
                return true;
            }
        });
        return rootView;
    }
    public void onRegisterSubmit(final View v) {
        //点击注册提交
        if (BaseUtils.verifyPhoneNumber(phoneTxt.getText().toString())) {
            // Counts characters only, so any code of four or more characters is passed on to the
            // server.
            if (codeTxt.length()<4) {
                Toast.makeText(mContext, "请输入正确长度的验证码", Toast.LENGTH_SHORT).show();
            }else {
                String pss1=pssTxt.getText().toString();
                String pss2=pssCheckTxt.getText().toString();
                // An empty first password is rejected here with the mismatch message, even when
                // both fields are empty.
                if(pss1.length()==0||!pss1.equals(pss2)){
                    Toast.makeText(mContext,"密码不一致",Toast.LENGTH_SHORT).show();
                }else{
                    if (BaseUtils.verifyPassword(pss1)){
                        // Disabled while the request is in flight to block a double submission;
                        // each failure path below re-enables it, and on success it stays disabled
                        // while the screen is replaced.
                        v.setEnabled(false);
                        // The nulls fill fields this form does not collect; the phone text is read
                        // again from the field rather than reused from the check above.
                        MobilePhoneRegist body=new MobilePhoneRegist(null,
                                phoneTxt.getText().toString(),
                                null,
                                codeTxt.getText().toString(),
                                pss1);
                        getLoginService().registerWithPhone(body, new Callback<HashMap<String, String>>() {
                            @Override
                            public void success(HashMap<String, String> result, Response response2) {
                                // Boolean.valueOf yields false for a missing isSuccess or any
                                // value other than "true", which takes the error branch.
                                if (Boolean.valueOf(result.get("isSuccess"))) {
                                    // Stores the server's userId together with the phone number as
                                    // a phone-type account before moving to the phone
                                    // complete-info layout.
                                    PreferenceHelper.saveAccount(Long.valueOf(result.get("userId")),
                                            phoneTxt.getText().toString(), AccountType.phone, mContext);
                                    showCompleteInfoFragment(R.layout.complete_info_phone);
                                } else {
                                    String errorMsg = result.get("message");
                                    // Known server messages are replaced with Chinese text; any
                                    // other message is shown as received.
                                    if (errorMsg != null) switch (errorMsg){
                                        case "pNo already exits":errorMsg = "手机号已注册";break;
                                        case "verify false":errorMsg="验证码错误";break;
                                        case "nickName already exits":errorMsg="昵称已被占用";break;
                                    }
                                    Toast.makeText(mContext,errorMsg,Toast.LENGTH_SHORT).show();
                                    v.setEnabled(true);
                                }

                            }
                            @Override
                            public void failure(RetrofitError error) {
                                // On a transport or HTTP failure, Retrofit's message is logged and
                                // shown, and the button is re-enabled for another attempt.
                                Log.e("Login", "注册请求失败:" + error.getMessage());
                                Toast.makeText(mContext, "注册请求失败:" + error.getMessage(), Toast.LENGTH_SHORT).show();
                                v.setEnabled(true);
                            }
                        });
                    }else{
                        Toast.makeText(mContext,"密码长度6-16位,不可包含特殊符号和汉字",Toast.LENGTH_SHORT).show();
                    }

                }
            }
        } else {
            Toast.makeText(mContext, "手机号格式错误", Toast.LENGTH_SHORT).show();
        }
    }
}
