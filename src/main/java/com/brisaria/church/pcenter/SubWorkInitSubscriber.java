/*
 * Takes the first server page of sub-assignments for SubWorkListFragment and replaces whatever the
 * cached load put in the list with the server's items. It then advances the page counter and
 * refreshes the adapter; completion and errors are ignored.
 */
package com.brisaria.church.pcenter;

import com.brisaria.church.response.SubAssignmentResponse;

import java.util.List;

import rx.Subscriber;

final class SubWorkInitSubscriber extends Subscriber {
    private SubWorkListFragment fragment;

    SubWorkInitSubscriber(SubWorkListFragment subWorkListFragment) {
        this.fragment = subWorkListFragment;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(Object l) {
        List<SubAssignmentResponse> result = (List<SubAssignmentResponse>) l;
        // page goes from 0 to 1 here, so the first scroll-triggered loadPage asks for page 1.
        fragment.page++;
        if (!fragment.items.isEmpty()) {
            fragment.items.clear();
        }
        for (SubAssignmentResponse response : result) {
            fragment.items.add(response.getSubAssignment());
        }
        fragment.adapter.notifyDataSetChanged();
    }

}
