/*
 * Supplies the assignment for a SubWorkCorrectFragment screen from PersonalCenterFragment's shared
 * noReadWorks list, at the position given in the "NoReadPosition" argument; with no arguments it
 * returns null.
 */
package com.brisaria.church.pcenter;

import android.os.Bundle;

import com.brisaria.church.response.SubAssignmentResponse;

public final class SubWorkResponseFragment extends SubWorkCorrectFragment {

    @Override
    public final SubAssignmentResponse getAssignment() {
        SubAssignmentResponse assignmentResponse = null;
        Bundle arg = getArguments();
        if (arg != null) {
            // getInt returns 0 for a missing key, which selects the first entry.
            int position = arg.getInt("NoReadPosition");
            assignmentResponse = PersonalCenterFragment.noReadWorks.get(position);
        }
        return assignmentResponse;
    }
}
