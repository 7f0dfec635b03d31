package com.brisaria.church.forum;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.SeekBar;

import com.brisaria.church.R;
import com.brisaria.church.AppUtils;
import com.umeng.analytics.MobclickAgent;

public final class ForumWebFragment extends Fragment
{

    private String linkUrl;
    private SeekBar progressBar;
    private WebView webView;

    /**
     * The URL travels in the arguments so it survives fragment recreation.
     */
    public static Fragment newInstance(String url)
    {
        ForumWebFragment mForumWebFragment = new ForumWebFragment();

        Bundle bundle = new Bundle();
        bundle.putString("ForumLinkUrl", url);

        mForumWebFragment.setArguments(bundle);

        return mForumWebFragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments linkUrl stays null and nothing is loaded.
        if (args != null)
        {
            linkUrl = args.getString("ForumLinkUrl");
        }
        AppUtils.setTitleText(getActivity(), "需指导的歌曲");
    }

    @Override
    @SuppressWarnings("deprecation")
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState)
    {
        View mBaseView = inflater.inflate(R.layout.base_web_view_fragment, container, false);
        progressBar = (SeekBar) mBaseView.findViewById(R.id.forum_base_seek_bar);
        if (webView != null)
        {
            webView.destroy();
        }
        webView = (WebView) mBaseView.findViewById(R.id.forum_base_web_view);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        // Mirrors load progress onto the seek bar.
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.getSettings().setDefaultTextEncodingName("utf-8");

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        // Wide viewport plus overview mode scales pages to fit the screen width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLoadsImagesAutomatically(true);

        if (linkUrl != null)
        {
            webView.loadUrl(linkUrl);
        }

        return mBaseView;
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // Must match the name in onPageEnd so the visit is paired.
        MobclickAgent.onPageStart("需指导的歌曲");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("需指导的歌曲");
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        // Assumes onCreateView ran; otherwise webView is null here.
        webView.destroy();
    }

    final class ProgressChromeClient extends WebChromeClient
    {
        private ForumWebFragment owner;

        ProgressChromeClient()
        {
            owner = ForumWebFragment.this;
        }

        @Override
        public final void onProgressChanged(WebView webView, int progress)
        {
            super.onProgressChanged(webView, progress);
            owner.progressBar.setProgress(progress);
            // Hidden at 100 and never shown again for this fragment's view.
            if (progress == 100)
            {
                owner.progressBar.setVisibility(View.GONE);
            }
        }
    }
}
