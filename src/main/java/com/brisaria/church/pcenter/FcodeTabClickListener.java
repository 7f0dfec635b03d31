/*
 * Maps each of five tab headers of an FCodeTableFragment to a ViewPager page: share 0, f 1, invite
 * 2, rule 3 and income 4; any other view id is ignored.
 */
package com.brisaria.church.pcenter;

import android.view.View;

import com.brisaria.church.R;

final class FcodeTabClickListener implements View.OnClickListener {
    private FCodeTableFragment owner;
    FcodeTabClickListener(FCodeTableFragment owner) {
        this.owner = owner;
    }
    @Override
    public final void onClick(View v) {
        // The indexes assume the pager's pages follow this tab order, so adding or reordering
        // pages means updating these cases.
        switch (v.getId()) {
            case R.id.fcode_table_share:
                owner.viewPager.setCurrentItem(0);
                break;
            case R.id.fcode_table_f:
                owner.viewPager.setCurrentItem(1);
                break;
            case R.id.fcode_table_invite:
                owner.viewPager.setCurrentItem(2);
                break;
            case R.id.fcode_table_rule:
                owner.viewPager.setCurrentItem(3);
                break;
            case R.id.fcode_table_income:
                owner.viewPager.setCurrentItem(4);
                break;
            default:
                break;
        }
    }
}
