/*
 * Records the selected page in SlideActivity.currentPage; the scroll callbacks only print to
 * standard output.
 */
package com.brisaria.church;

import android.support.v4.view.ViewPager;

final class SlidePageChangeListener implements ViewPager.OnPageChangeListener {
    private SlideActivity activity;

    SlidePageChangeListener(SlideActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        System.out.println("---");
    }

    @Override
    public final void onPageSelected(int position) {
        System.out.println("---");
        // currentPage is updated on every selection, including swipes, so it stays in step with
        // the pager.
        this.activity.currentPage = position;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        System.out.println("----");
    }
}
