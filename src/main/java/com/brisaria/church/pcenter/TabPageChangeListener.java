/*
 * Reacts to pager page changes by painting the matching tab blue and the rest in the normal color,
 * then animating the indicator under it. It does the same work as DelayedTabSelector but leaves
 * the page as it is, since the pager already changed it. Scroll callbacks are left empty.
 */
package com.brisaria.church.pcenter;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.brisaria.church.R;

final class TabPageChangeListener implements ViewPager.OnPageChangeListener {

    private FCodeTableFragment owner;

    TabPageChangeListener(FCodeTableFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public final void onPageSelected(int i) {
        for (int idx = 0; idx < owner.tabViews.length; idx++) {
            TextView itemText = owner.tabViews[idx];
            if (idx == i) {
                itemText.setTextColor(owner.context.getResources().getColor(R.color.font_blue));
            } else {
                itemText.setTextColor(owner.context.getResources().getColor(R.color.content_color));
            }
        }
        // i is the selected page position; because the pager has 5 pages and tabViews has 5
        // entries, it is always a valid index.
        TextView currTab = owner.tabViews[i];
        // Centers the indicator on the selected tab: with left 200, width 80 and indicator width
        // 40, newX = 200 + 40.0 - 20 = 220.
        float newX = (float) (currTab.getLeft() + currTab.getWidth() / 2.0 - owner.indicator.getWidth() / 2);
        owner.indicator.animate().translationX(newX)
                .setListener(new ShakeAnimatorListener(owner, newX))
                .start();
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }
}
