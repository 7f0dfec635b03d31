/*
 * Requests the next recommendation page when the list has been scrolled to its last row and no
 * load is already running.
 */
package com.brisaria.church.recommendation;

import android.util.Log;
import android.widget.AbsListView;

final class LoadMoreScrollListener implements AbsListView.OnScrollListener {
  private RecommendationFragment fragment;

  LoadMoreScrollListener(RecommendationFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onScrollStateChanged(AbsListView absListView, int i) {

  }

  @Override
  public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    // True once the last row is visible. For example, first row 5 plus 3 visible rows equals 8
    // total. It also holds for an empty list, since 0 + 0 == 0.
    if (firstVisibleItem + visibleItemCount == totalItemCount) {
      // Scrolling fires many events, and this flag keeps them from starting a second request. It
      // stays true after an empty page, so paging stops.
      if (!fragment.loading) {
        Log.i("list", "end");
        // let next page load while user stay here.
        fragment.loadPage();
      }
    }
  }
}
