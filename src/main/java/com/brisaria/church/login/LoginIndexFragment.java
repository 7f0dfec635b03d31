/*
 * Login start screen offering QQ, WeChat, guest and phone/password login, plus links to
 * registration and password reset. Every click first hides the soft keyboard and then branches on
 * the clicked view's id. The QQ, WeChat and guest paths finish the host activity and start the
 * next screen. The phone path checks the input, disables its button and hands the rest of the flow
 * to PhoneLoginCallback. Register and reset replace this fragment inside login_container and add
 * the transaction to the back stack.
 */
package com.brisaria.church.login;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brisaria.base.BaseUtils;
import com.brisaria.base.model.MobilePNOLogin;
import com.brisaria.church.AppUtils;
import com.brisaria.church.R;
import com.brisaria.church.wxapi.WXEntryActivity;

public final class LoginIndexFragment extends Fragment implements View.OnClickListener {
    /**
     * Host activity, captured in onCreate; package-visible because PhoneLoginCallback shows its
     * toasts with it.
     */
    Context context;
    private TextView phoneInput;
    private TextView passwordInput;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this.getActivity();
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Every button below routes to the single onClick of this fragment.
        View view = inflater.inflate(R.layout.fragment_login_index, container, false);
        final TextView qqLoginButton = (TextView) view.findViewById(R.id.qq_login_btn);
        final TextView weixinLoginButton = (TextView) view.findViewById(R.id.weixin_login_btn);
        final TextView touristLoginButton = (TextView) view.findViewById(R.id.tourist_login_btn);

        Button sumbitLoginButton = (Button) view.findViewById(R.id.login_btn);
        final Button registerButton = (Button) view.findViewById(R.id.register_btn);

        qqLoginButton.setOnClickListener(this);
        weixinLoginButton.setOnClickListener(this);
        touristLoginButton.setOnClickListener(this);
        sumbitLoginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        // Kept as fields because onClick reads them on the phone login path.
        phoneInput = (TextView) view.findViewById(R.id.login_phone);
        passwordInput = (TextView) view.findViewById(R.id.login_psd);
        View pssResetButton = view.findViewById(R.id.info_reset_pss);
        pssResetButton.setOnClickListener(this);
        return view;
    }

    @Override
    public final void onClick(View v) {
        // Runs before the switch, so the keyboard closes even when validation then fails.
        InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(v.getWindowToken(), 0);
        switch (v.getId()) {

            case R.id.qq_login_btn:
                // finish() does not destroy the activity at once, so its context can still start
                // the next activity on the lines that follow.
                LoginIndexFragment.this.getActivity().finish();
                Intent qqLoginIntent = new Intent(context, QqLoginActivity.class);
                startActivity(qqLoginIntent);
                break;
            case R.id.weixin_login_btn:
                LoginIndexFragment.this.getActivity().finish();
                // Forwards the login flag from the intent that launched this activity, defaulting
                // to false, and sets CALLED_EXTRA to true for WXEntryActivity.
                boolean isLogin = LoginIndexFragment.this.getActivity().getIntent().getBooleanExtra("login", false);
                Intent weixinLoginIntent = new Intent(context, WXEntryActivity.class);
                weixinLoginIntent.putExtra("login", isLogin);
                weixinLoginIntent.putExtra(WXEntryActivity.CALLED_EXTRA, true);
                startActivity(weixinLoginIntent);
                break;
            case R.id.tourist_login_btn:
                LoginIndexFragment.this.getActivity().finish();
                AppUtils.startIndexActivity(context);
                break;
            case R.id.login_btn: //手机登录
                String phone = phoneInput.getText().toString();
                // The phone number is checked first and then the password length; the request is
                // sent only when both pass.
                if (com.brisaria.base.AppUtils.isPhoneNumber(phone)) {
                    // An empty password shows the wrong-password toast without contacting the
                    // server.
                    if (passwordInput.getText().length() > 0) {
                        final View loginButton = v;
                        // Blocks repeated submits while the request is in flight;
                        // PhoneLoginCallback enables it again only on failure.
                        loginButton.setEnabled(false);
                        // A new service is built on each click; the credentials and callback go
                        // out in a single call.
                        BaseUtils.createRestAdapter("https://service.example").create(LoginService.class).phoneLogin(
                                new MobilePNOLogin(phoneInput.getText().toString(), passwordInput.getText().toString()),
                                new PhoneLoginCallback(LoginIndexFragment.this, loginButton));
                    } else {
                        Toast.makeText(context, "密码错误", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "手机号码格式错误", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.register_btn:
                // The back-stack entry is named login_index, so Back or a pop returns to this
                // screen.
                LoginIndexFragment.this.getFragmentManager().beginTransaction()
                        .replace(R.id.login_container, new RegisterFragment(), "Login")
                        .addToBackStack("login_index").commit();
                break;
            case R.id.info_reset_pss:
                // Pushes an unnamed entry; ResetBackSwipeListener and a successful
                // ResetPssCallback pop it to come back here.
                LoginIndexFragment.this.getFragmentManager().beginTransaction().replace(R.id.login_container, new
                        PassResetFragment(), "Login").addToBackStack(null).commit();
                break;
        }
    }
}
