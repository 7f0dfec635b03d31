/*
 * A page-change listener for the carousel pager that passes each newly selected position to
 * IndexActivity.setPoint, the same call IndexHandler makes when it attaches the adapter. Scroll
 * progress and scroll-state changes are ignored.
 */
package com.brisaria.church;

import android.support.v4.view.ViewPager;

final class IndexPageListener implements ViewPager.OnPageChangeListener {
    private IndexActivity activity;

    IndexPageListener(IndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        activity.setPoint(position);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
