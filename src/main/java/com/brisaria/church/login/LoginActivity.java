package com.brisaria.church.login;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.brisaria.base.GlobalState;
import com.brisaria.church.R;

/**
 * Hosts the login fragments in R.id.login_container. With the extra "show_info_fragment" it opens
 * the profile form for a phone account; otherwise the login chooser. The extra "login" (set when
 * the pay-wall asks for a login) is read again by LoginIndexFragment from this activity's intent.
 */
public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // While a login asked for by the pay-wall runs, the login screens return to the caller
        // instead of opening the index; any other login opens it again.
        GlobalState.loading = getIntent().getBooleanExtra("login", false);
        if (savedInstanceState == null) {
            Fragment fragment;
            if (getIntent().getBooleanExtra("show_info_fragment", false)) {
                fragment = new InfoCompleteFragment();
                Bundle args = new Bundle();
                args.putInt("layout", R.layout.info_complete_phone_view);
                fragment.setArguments(args);
            } else {
                fragment = new LoginIndexFragment();
            }
            getFragmentManager().beginTransaction()
                    .replace(R.id.login_container, fragment, "Login").commit();
        }
    }
}
