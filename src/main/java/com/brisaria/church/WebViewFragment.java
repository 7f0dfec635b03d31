/*
 * Fragment that shows one web page. newInstance stores the URL and page name as arguments,
 * onCreate reads them back, and onCreateView builds the WebView and loads the URL. Two inner
 * clients hook into loading: one drives the progress bar, and the other keeps http and https links
 * inside the view and hands other schemes to external apps. The page name is reported to
 * MobclickAgent as a page start on resume and a page end on pause.
 */
package com.brisaria.church;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.SeekBar;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

/**
 * 论坛页面的基础 WebView:Fragment
 */
public final class WebViewFragment extends Fragment {

	private String url;
	private String pageName;
	private WebView webView;
	private SeekBar progressBar;
	
	public static Fragment newInstance(String url, String pageName) {
		Fragment fragment = new WebViewFragment();
		Bundle args = new Bundle();
		// These keys must match the ones onCreate reads back.
		args.putString("BaseWebViewUrl", url);
		args.putString("BaseWebViewName", pageName);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Without arguments both fields stay null, and onCreateView then loads nothing.
		if (args != null) {
			url = args.getString("BaseWebViewUrl");
			pageName = args.getString("BaseWebViewName");
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.base_web_view_fragment, container, false);
		progressBar = (SeekBar) view.findViewById(R.id.forum_base_seek_bar);
		// The view can be rebuilt while the fragment lives, so any WebView left from an earlier
		// view is destroyed before the new one replaces it.
		if (webView != null) {
			webView.destroy();
		}
		webView = (WebView) view.findViewById(R.id.forum_base_web_view);
		webView.setWebViewClient(new UrlOverrideClient());
		webView.setWebChromeClient(new ProgressChromeClient());
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSaveFormData(false);
		webView.getSettings().setBuiltInZoomControls(true);
		// The page is loaded each time the view is built, so a rebuilt view starts from the
		// original URL.
		if (url != null) {
			webView.loadUrl(url);
		}
		return view;
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Page start and end calls are paired across onResume and onPause under the same page
		// name.
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public final void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Frees the WebView when the fragment itself ends, not just its view.
		webView.destroy();
	}
	
	final class ProgressChromeClient extends WebChromeClient {

		private WebViewFragment fragment = WebViewFragment.this;

		@Override
		public final void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			fragment.progressBar.setProgress(newProgress);
			// The bar is hidden once loading reports 100 percent.
			if (newProgress == 100) {
				fragment.progressBar.setVisibility(View.GONE);
			}
		}
		
	}
	
	final class UrlOverrideClient extends WebViewClient {

		private WebViewFragment fragment = WebViewFragment.this;
		
		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load web links itself.
			if (url.startsWith("http:") || url.startsWith("https:")) {
				return false;
			}

			// Other schemes go to any installed app that handles them. Returning true tells the
			// WebView not to load the URL, whether or not an app was found.
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(url));
			if (intent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
				fragment.startActivity(intent);
			} else {
				Toast.makeText(fragment.getActivity(), "未安装该应用", Toast.LENGTH_SHORT)
						.show();
			}
			return true;
		}

	}
}
