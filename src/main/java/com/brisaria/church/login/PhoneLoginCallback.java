/*
 * Completes a phone login. The reply body is read as a map of strings and stored as the current
 * user's session and user id. The flow then goes to profile completion when no nickname came back,
 * and to the index activity otherwise.
 */
package com.brisaria.church.login;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.brisaria.base.AccountType;
import com.brisaria.church.AppUtils;
import com.brisaria.church.R;
import com.brisaria.church.util.AccountUtil;
import com.brisaria.church.util.UserSessionHolder;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class PhoneLoginCallback implements Callback {
    private LoginIndexFragment fragment;
    private View loginButton;

    PhoneLoginCallback(LoginIndexFragment fragment, View loginButton) {
        this.fragment = fragment;
        this.loginButton = loginButton;
    }

    @Override
    public final void success(Object o, Response response) {
        Map m = (Map) o;
        // A missing birthYear becomes 0; otherwise Integer.valueOf parses it, so "1990" gives
        // 1990, and a non-numeric string throws NumberFormatException.
        String birth = (String) m.get("birthYear");
        // The id arrives as a string and is parsed with Long.valueOf; a missing or non-numeric id
        // throws here.
        UserSessionHolder.PreferenceHelper.saveUser(Long.valueOf((String) m
                .get("id")), (String) m.get("nickName"), (String) m.get("sexType"), (String) m.get("mobilePNO"),AccountType.phone, fragment.context, (String) m
                .get("imageUrl"), (String) m.get("address"), birth == null ? 0 : Integer.valueOf(birth));

        AccountUtil.saveUserId(fragment.getActivity(), Long.valueOf((String) m.get("id")));

        // A null nickname pushes InfoCompleteFragment with the phone layout onto the back stack,
        // and the login button stays disabled.
        if (m.get("nickName") == null) {
            InfoCompleteFragment infoCompleteFragment = new InfoCompleteFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("layout", R.layout.info_complete_phone_view);
            infoCompleteFragment.setArguments(bundle);
            fragment.getFragmentManager().beginTransaction()
                    .replace(R.id.login_container, infoCompleteFragment, "Login")
                    .addToBackStack(null).commit();
        } else {
            // Starts the index screen before finishing the login activity.
            AppUtils.startIndexActivity(fragment.context);
            fragment.getActivity().finish();
        }
    }

    @Override
    public final void failure(RetrofitError error) {
        loginButton.setEnabled(true);
        Log.e("Login", "login error:" + error.getMessage());
        Toast.makeText(fragment.context, "帐号或密码错误", Toast.LENGTH_SHORT).show();
    }
}
