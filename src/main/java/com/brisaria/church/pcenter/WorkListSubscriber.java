package com.brisaria.church.pcenter;

import com.brisaria.church.response.AssignmentResponse;

import java.util.List;

import rx.Subscriber;

/**
 * Appends a later page of assignments on the main thread and advances page.
 */
final class WorkListSubscriber extends Subscriber {
    private WorkCorrectListFragment fragment;

    WorkListSubscriber(WorkCorrectListFragment workCorrectListFragment) {
        this.fragment = workCorrectListFragment;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // Paging is enabled again, so the next scroll to the bottom retries the same page.
        fragment.hasMore = true;
    }

    @Override
    public void onNext(Object l) {
        List<AssignmentResponse> result = (List<AssignmentResponse>) l;
        // A short page marks the end.
        fragment.hasMore = !result.isEmpty() && result.size() == fragment.pageSize;
        fragment.page++;
        fragment.items.addAll(result);
        fragment.adapter.notifyDataSetChanged();
    }
}
