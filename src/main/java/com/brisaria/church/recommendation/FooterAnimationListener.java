/*
 * Removes the fragment's footer view from its list when the footer's fade animation ends. The
 * footer is added, and the fade started, when a page load returns no items.
 */
package com.brisaria.church.recommendation;

import android.view.animation.Animation;

final class FooterAnimationListener implements Animation.AnimationListener {
  private RecommendationFragment fragment;

  FooterAnimationListener(RecommendationFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onAnimationStart(Animation animation) {

  }

  @Override
  public void onAnimationEnd(Animation animation) {
    fragment.getListView().removeFooterView(fragment.footerView);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {

  }
}
