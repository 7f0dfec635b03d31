/*
 * Supplies the calendar pager with exactly two pages, each a CalendarPagerFragment built for its
 * page index and the single category passed in.
 */
package com.brisaria.church.calendar;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class CalendarPageAdapter extends FragmentStatePagerAdapter {
    private CouponCategory category;

    public CalendarPageAdapter(FragmentManager fm, CouponCategory category) {
        super(fm);
        this.category = category;
    }

    @Override
    public int getCount() {
        // Fixed at two pages; page indexes 0 and 1 go straight to create.
        return 2;
    }

    @Override
    public Fragment getItem(int i) {
        return CalendarPagerFragment.create(i, category);
    }
}
