/*
 * Highlights one tab of FCodeTableFragment, slides its indicator under that tab and opens the
 * matching pager page, all from the fragment's pendingTab. FCodeTableFragment posts it 200 ms
 * after building its views. It reads the tab views, indicator and pager straight from that
 * fragment's package-visible fields.
 */
package com.brisaria.church.pcenter;

import android.widget.TextView;

import com.brisaria.church.R;

final class DelayedTabSelector implements Runnable {
    private FCodeTableFragment owner;

    DelayedTabSelector(FCodeTableFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        int i = owner.pendingTab;
        // Tabs are painted blue only at the index equal to pendingTab, so the value must lie in
        // 0..4 or the later tabViews[i] lookup throws.
        for (int idx = 0; idx < owner.tabViews.length; idx++) {
            TextView itemText = owner.tabViews[idx];
            if (idx == i) {
                itemText.setTextColor(owner.context.getResources().getColor(R.color.font_blue));
            } else {
                itemText.setTextColor(owner.context.getResources().getColor(R.color.content_color));
            }
        }
        TextView currTab = owner.tabViews[i];
        // Centers the indicator on the tab: with left 100, tab width 80 and indicator width 40,
        // newX is 100 + 40.0 - 20 = 120. The indicator half-width uses integer division, so a
        // width of 41 also gives 20.
        float newX = (float) (currTab.getLeft() + currTab.getWidth() / 2.0 - owner.indicator.getWidth() / 2);

        owner.indicator.animate().translationX(newX)
                .setListener(new ShakeAnimatorListener(owner, newX))
                .start();
        // pendingTab is used once; the next first selection opens page 4 (income) again.
        owner.viewPager.setCurrentItem(owner.pendingTab);
        owner.pendingTab = 4;
    }

}
