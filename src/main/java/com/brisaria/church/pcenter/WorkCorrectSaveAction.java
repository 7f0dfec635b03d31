/*
 * Runs on an io thread after the first server page of assignments arrives, and replaces the
 * current user's cached assignments with it.
 */
package com.brisaria.church.pcenter;

import java.util.List;

import com.brisaria.church.util.UserSessionHolder.PreferenceHelper;
import com.brisaria.church.response.AssignmentResponse;

import rx.functions.Action1;

final class WorkCorrectSaveAction implements Action1 {

    private WorkCorrectListFragment fragment;

    WorkCorrectSaveAction(WorkCorrectListFragment workCorrectListFragment) {

        this.fragment = workCorrectListFragment;
    }

    @Override
    public void call(Object o) {
        List<AssignmentResponse> result = (List<AssignmentResponse>) o;
        // The delete runs before the save, so the old rows for this user id are removed before the
        // new page is written.
        fragment.cache.deleteAssignment(PreferenceHelper.getUserId(fragment.activity));
        fragment.cache.saveAssignments(PreferenceHelper.getUserId(fragment.activity), result);
    }
}
