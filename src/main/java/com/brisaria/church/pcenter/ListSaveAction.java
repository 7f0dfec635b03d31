package com.brisaria.church.pcenter;

import java.util.List;

import com.brisaria.church.util.UserSessionHolder.PreferenceHelper;
import com.brisaria.church.response.AssignmentResponse;

import rx.functions.Action1;

/**
 * Caches a later page on an io thread. Unlike WorkCorrectSaveAction it deletes nothing, so these
 * rows are added to those already stored.
 */
final class ListSaveAction implements Action1 {

    private WorkCorrectListFragment fragment;

    ListSaveAction(WorkCorrectListFragment workCorrectListFragment) {
        this.fragment = workCorrectListFragment;
    }

    @Override
    public void call(Object o) {
        List<AssignmentResponse> result = (List<AssignmentResponse>) o;
        fragment.cache.saveAssignments(PreferenceHelper.getUserId(fragment.activity), result);
    }
}
