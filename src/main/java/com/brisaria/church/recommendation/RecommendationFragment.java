/*
 * Shows a paged list of recommendations and opens a tapped item's URL in a web view fragment.
 * onCreate builds the list, adapter, dialog, footer and fade animation. RecommendationCallback,
 * LoadMoreScrollListener and FooterAnimationListener reach these through package-visible fields.
 * The first page is requested when the view is created with no items. Later pages come from
 * scrolling to the end, and a tap on the empty view retries. Every request sends the current page
 * with a page size of three.
 */
package com.brisaria.church.recommendation;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.TextView;

import com.brisaria.base.AppUtils;
import com.brisaria.base.model.OfficeRecommendation;
import com.brisaria.church.R;
import com.brisaria.church.WebViewFragment;
import com.brisaria.church.constant.MenuItem;

import java.util.ArrayList;
import java.util.List;

public final class RecommendationFragment extends ListFragment implements View.OnClickListener {

  private Context context;
  List<OfficeRecommendation> items;
  RecommendationAdapter adapter;
  ProgressDialog loadingDialog;
  /**
   * One-based number of the next page to request. It is advanced only after a non-empty result.
   */
  int page = 1;
  private int pageSize = 3;
  /**
   * True while a request is outstanding. loadPage sets it, and the callback clears it except after
   * an empty page.
   */
  boolean loading = true;
  TextView footerView;
  Animation fadeAnimation;

  private RecommendationService service;
  private TextView emptyView;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = getActivity();
    items = new ArrayList<>();
    adapter = new RecommendationAdapter(context, 0, items);
    loadingDialog = AppUtils.createProgressDialog(context, "正在加载请稍候...");
    footerView = (TextView) LayoutInflater.from(context).inflate(R.layout.footer_txt, null);
    // Fades from fully opaque to transparent over 2000 ms and keeps the transparent end state. The
    // listener then removes the footer from the list.
    fadeAnimation = new AlphaAnimation(1, 0);
    fadeAnimation.setDuration(2000);
    fadeAnimation.setFillAfter(true);
    fadeAnimation.setAnimationListener(new FooterAnimationListener(this));
  }

  @Override public void onListItemClick(ListView l, View v, int position, long id) {
    OfficeRecommendation item = adapter.getItem(position);
    Fragment fragment = WebViewFragment.newInstance(item.getUrl(), item.getTitle());
    // Replaces the whole container and adds the change to the back stack, so Back returns to this
    // list.
    getFragmentManager().beginTransaction().replace(R.id.fragment_container,
        fragment, "webview").addToBackStack(null).commit();
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View rootView = inflater.inflate(R.layout.fragment_recommendation, container, false);
    setListAdapter(adapter);
    emptyView = (TextView) rootView.findViewById(android.R.id.empty);
    emptyView.setOnClickListener(this);
    // items lives on the fragment, not the view, so returning from the back stack rebuilds the
    // view without reloading pages already fetched.
    if (items.isEmpty()) {
      loadingDialog.show();
      loadPage();
    }
    return rootView;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Attached here rather than in onCreateView because getListView needs the fragment's view to
    // exist.
    getListView().setOnScrollListener(new LoadMoreScrollListener(this));
  }

  /**
   * 加载分页实现
   */
  void loadPage() {
    loading = true;
    // The REST service is built on the first load and reused for every later page.
    if (service == null) {
      service = AppUtils.createRestAdapter("http://app-server.example").create(RecommendationService.class);
    }
    // Each request gets its own callback, which updates this fragment's fields when the response
    // arrives.
    service.loadRecommendations(page, pageSize, new RecommendationCallback(this));
  }

  @Override public void onResume() {
    super.onResume();
    // Sets the screen title from the menu item's enum name each time the fragment resumes.
    com.brisaria.church.AppUtils.setTitleText(context, MenuItem.官方推荐.name());
  }

  @Override public void onPause() {
    super.onPause();
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
    case android.R.id.empty:
      // Retries with the current page number, showing the dialog that the callback closes.
      loadingDialog.show();
      loadPage();
      break;
    }
  }
}
