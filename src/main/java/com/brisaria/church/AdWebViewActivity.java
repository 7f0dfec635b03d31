/*
 * Opens a web page in a WebViewFragment hosted by this activity. start() puts the URL into the
 * intent, and onCreate reads it back and adds the fragment, titled "广告界面", to ad_web_container.
 */
package com.brisaria.church;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Shows the start ad's external link in the app's web page fragment.
 */
public class AdWebViewActivity extends FragmentActivity {
    private static final String EXTRA_URL = "url";

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, AdWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_web_view);
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the one already added, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.ad_web_container, WebViewFragment.newInstance(getIntent().getStringExtra(EXTRA_URL), "广告界面"))
                    .commit();
        }
    }
}
