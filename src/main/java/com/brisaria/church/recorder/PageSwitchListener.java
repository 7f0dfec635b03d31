/*
 * Click listener that flips the pager between the two pages of a pair: an even index i goes to i +
 * 1 and an odd one to i - 1, so 4 goes to 5 and 5 goes to 4.
 */
package com.brisaria.church.recorder;

import android.view.View;

import com.brisaria.church.ExerciseViewPager;

final class PageSwitchListener implements View.OnClickListener {

    private int index;
    private ExerciseViewPager pager;

    PageSwitchListener(BaseExerciseFragment fragment, ExerciseViewPager pager, int index) {
        this.pager = pager;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        pager.setCurrentItem(index % 2 == 0 ? index + 1 : index - 1);
    }

}
