/*
 * Shows a music knowledge topic page in a WebView and adds a share button to the activity toolbar
 * while the fragment lives. newInstance packs the topic id, title and history flag into arguments.
 * onCreate unpacks them and adds the share view. onCreateView sets up the WebView and loads either
 * the live topic page or the history diff page. Links that are not http or https are handed to
 * other apps, and load progress drives a seek bar. onDestroy destroys the WebView and detaches the
 * share view. context, topicId and title are package-visible so ShareClickListener and the share
 * dialog can read them.
 */
package com.brisaria.church.testQ;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.SeekBar;
import android.widget.Toast;

import com.brisaria.church.util.UserSessionHolder.PreferenceHelper;
import com.brisaria.church.AppUtils;
import com.brisaria.church.MainActivity;
import com.brisaria.church.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 音乐知识页面
 */

public final class TestQuestionFragment extends android.support.v4.app.Fragment {
    /**
     * Set from getActivity() in onCreate; other code casts it to Activity or MainActivity.
     */
    Context context;
    long topicId;
    String title;
    private WebView webView;
    private SeekBar progressBar;
    /**
     * Chooses which page onCreateView loads: false loads the topic page, true loads the history
     * diff page.
     */
    private boolean history;

    /**
     * Created once by getShareView. The same instance is added to the toolbar, removed and
     * re-added across this fragment and the share classes.
     */
    private View shareView;

    /**
     * These argument keys must match the ones read back in onCreate.
     */
    public static Fragment newInstance(long topicId, String title, boolean history) {
        TestQuestionFragment fragment = new TestQuestionFragment();
        Bundle args = new Bundle();
        args.putLong("TestQuestionId", topicId);
        args.putString("TestQuestionTitle", title);
        args.putBoolean("History", history);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        Bundle arguments = getArguments();
        // If there are no arguments, topicId stays 0, title stays null and history stays false.
        if (arguments != null) {
            topicId = arguments.getLong("TestQuestionId");
            title = arguments.getString("TestQuestionTitle");
            history = arguments.getBoolean("History");
        }
        // The toolbar gets the share view as soon as the fragment is created, before its own view
        // exists.
        AppUtils.addToolbarView(context, getShareView());
    }

    @Nullable @Override public final View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                                                       @Nullable final Bundle savedInstanceState) {
        String[] naviArray = getResources().getStringArray(R.array.navigation_drawer_array);
        // Entry 8 of the navigation drawer array supplies the page title, so the array needs at
        // least nine entries; the next line also requires the host to be MainActivity.
        AppUtils.setTitleText(context, naviArray[8]);
        ((MainActivity)context).setTitle(naviArray[8]);

        View fragmentView = inflater.inflate(R.layout.base_web_view_fragment, container, false);
        progressBar = (SeekBar) fragmentView.findViewById(R.id.forum_base_seek_bar);
        // When onCreateView runs again for the same fragment, for example on return from the back
        // stack, the old WebView is destroyed before the new one replaces it.
        if (webView != null) {
            webView.destroy();
        }
        webView = (WebView) fragmentView.findViewById(R.id.forum_base_web_view);
        webView.setWebViewClient(new ExternalLinkClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptEnabled(true);
        // Registered under the JavaScript name "closeWeb"; the JsBridge shown here declares no
        // methods.
        webView.addJavascriptInterface(new JsBridge(getFragmentManager()), "closeWeb");
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // The in-app page is tagged ref=app, while the link built by ShareClickListener uses
        // ref=web.
        String url = "http://music-lessons.example/knowledge.html?topicId=" + topicId
                + "&userId=" + PreferenceHelper.getUserId(context) + "&ref=app";
        String histoyUrl = "http://music-lessons.example/knowledge/knowledge_diff.do?userId="
                + PreferenceHelper.getUserId(context) + "&qId="+topicId+"&history=history";
        webView.loadUrl(!history?url:histoyUrl);
        return fragmentView;
    }

    @Override public final void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("测试题页面");
        MobclickAgent.onResume(context);
    }

    @Override public final void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("测试题页面");
        MobclickAgent.onPause(context);
    }

    @Override public final void onDestroy() {
        super.onDestroy();
        // Releases the WebView from onCreateView, then detaches the share view so it does not stay
        // in the toolbar after this page closes.
        webView.destroy();
        AppUtils.removeFromParent(getShareView());
    }

    /**
     * Creates the share view on first use and caches it. Its click listener keeps a reference to
     * this fragment.
     */
    final View getShareView() {
        if (shareView == null) {
            shareView = LayoutInflater.from(context).inflate(R.layout.share_image, null);
            shareView.setOnClickListener(new ShareClickListener(this));
        }
        return shareView;
    }

    final class ExternalLinkClient extends WebViewClient {
        private TestQuestionFragment fragment;

        private ExternalLinkClient() {
            this.fragment = TestQuestionFragment.this;
        }

        /**
         * Returning false lets the WebView load http and https pages itself. Any other scheme goes
         * to an ACTION_VIEW intent and returns true, so the WebView does not try to load it. If no
         * installed app can handle the intent, a toast is shown instead.
         */
        @Override public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            boolean handled = true;
            if (url.startsWith("http:") || url.startsWith("https:")) {
                handled = false;
            }
            else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (intent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
                    fragment.startActivity(intent);
                }
                else {
                    Toast.makeText(fragment.getActivity(), "未安装该应用", Toast.LENGTH_SHORT).show();
                }
            }

            return handled;
        }
    }

    final class ProgressChromeClient extends WebChromeClient {
        private TestQuestionFragment fragment;

        private ProgressChromeClient() {
            this.fragment = TestQuestionFragment.this;
        }

        /**
         * The bar is hidden once progress reaches 100, and nothing in this class makes it visible
         * again.
         */
        @Override public final void onProgressChanged(final WebView view, final int newProgress) {
            super.onProgressChanged(view, newProgress);
            fragment.progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                fragment.progressBar.setVisibility(View.GONE);
            }
        }
    }

    final class JsBridge {

        public JsBridge(final FragmentManager supportFragmentManager) {

        }
    }
}
