/*
 * Picks the sub-assignment at the position stored in the fragment arguments from the shared
 * unviewed list in PersonalCenterFragment.
 */
package com.brisaria.church.pcenter;

import android.os.Bundle;

import com.brisaria.church.response.SubAssignmentResponse;

/** 未查看子作业页面
 */
public class SubWorkNoReadFragment extends BaseSubWorkFragment {
    @Override
    public SubAssignmentResponse getResponse() {
        SubAssignmentResponse resp = null;
        Bundle  bundle = getArguments();
        // Without arguments the method returns null.
        if (bundle!=null){     
            // A missing key reads as 0, selecting the first entry.
            int position = bundle.getInt("NoReadPosition");	
            resp = PersonalCenterFragment.noReadList.get(position);
        }
        return resp;
    }
}
