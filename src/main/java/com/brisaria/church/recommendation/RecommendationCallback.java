/*
 * Handles the result of one recommendation page request. A non-empty page is appended to the
 * fragment's items, the page number is advanced and the loading flag is cleared. An empty page
 * instead adds the footer and starts its fade. In every success or failure case the loading dialog
 * is closed if it is showing.
 */
package com.brisaria.church.recommendation;

import android.util.Log;

import com.brisaria.base.model.OfficeRecommendation;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class RecommendationCallback implements Callback {

  private RecommendationFragment fragment;

  RecommendationCallback(RecommendationFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void success(Object o, Response response) {
    // The raw Callback delivers the body as Object, so it is cast to the list type that
    // RecommendationService declares.
    List<OfficeRecommendation> innerItems = (List) o;
    if (!innerItems.isEmpty()) {
      // Only a non-empty page and a failure clear the flag. After an empty page it stays true, and
      // LoadMoreScrollListener requests nothing more.
      fragment.loading = false;
      fragment.page++;
      fragment.items.addAll(innerItems);
      // Must follow addAll so the list redraws with the new rows; the adapter wraps this same
      // items list.
      fragment.adapter.notifyDataSetChanged();
    } else {
      // The footer is added without data and is not selectable. FooterAnimationListener removes it
      // when the two-second fade ends.
      fragment.getListView().addFooterView(fragment.footerView, null, false);
      fragment.footerView.startAnimation(fragment.fadeAnimation);
    }
    if (fragment.loadingDialog.isShowing()) {
      fragment.loadingDialog.dismiss();
    }
  }

  @Override
  public void failure(RetrofitError error) {
    Log.i("Recomm", "load data failed:" + error.getMessage());
    if (fragment.loadingDialog.isShowing()) {
      fragment.loadingDialog.dismiss();
    }
    // The page number is left unchanged, so the next scroll to the end, or a tap on the empty
    // view, retries the same page.
    fragment.loading = false;
  }
}
