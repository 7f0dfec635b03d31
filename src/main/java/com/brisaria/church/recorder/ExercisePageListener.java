/*
 * Keeps the exercise screen in step with its pager. Any scroll puts the activity back in portrait,
 * and each selected page is turned into a tab index in pendingIndex before selectTab is called.
 * When onClick or onClick2 already highlighted the tab before moving the pager, any selectTab call
 * this triggers finds the indexes equal and does nothing.
 */
package com.brisaria.church.recorder;

import android.content.pm.ActivityInfo;
import android.support.v4.view.ViewPager;

import com.brisaria.church.MainActivity;

final class ExercisePageListener implements ViewPager.OnPageChangeListener
{
    private ExerciseFragment owner;

    ExercisePageListener(ExerciseFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels)
    {
        // Any page scroll forces the activity back to portrait.
        if (((MainActivity) owner.context).getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        {
            owner.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    // 选中某页，position为条目的位置
    @Override
    public final void onPageSelected(int position)
    {
        // Pages 0 and 1 map to tabs 0 and 1, and each later pair maps to one level tab, position /
        // 2 + 1, so page 5 gives tab 3 (进阶).
        switch (position)
        {
            case 0:
                owner.pendingIndex = position;
                owner.selectTab(owner.targetButton);
                break;
            case 1:
                owner.pendingIndex = position;
                owner.selectTab(owner.demoButton);
                break;
            case 2:
            case 3:
                owner.pendingIndex = 2;
                owner.selectTab(owner.accidenceButton);
                break;
            case 4:
            case 5:
                owner.pendingIndex = 3;
                owner.selectTab(owner.advancedButton);
                break;
            case 6:
            case 7:
                owner.pendingIndex = 4;
                owner.selectTab(owner.doyenButton);
                break;
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state)
    {
    }
}
