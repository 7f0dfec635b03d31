/*
 * Appends each further page of sub-assignments that loadPage fetches to SubWorkListFragment's
 * list. It also advances the page counter and decides whether scrolling may request another page.
 */
package com.brisaria.church.pcenter;

import com.brisaria.church.response.SubAssignmentResponse;

import java.util.List;

import rx.Subscriber;

final class SubWorkMoreSubscriber extends Subscriber {
    private SubWorkListFragment fragment;

    SubWorkMoreSubscriber(SubWorkListFragment subWorkListFragment) {
        this.fragment = subWorkListFragment;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // An error re-enables paging, so the next scroll to the end retries the same page, since
        // page was not advanced.
        fragment.hasMore = true;
    }

    @Override
    public void onNext(Object l) {
        List<SubAssignmentResponse> result = (List<SubAssignmentResponse>) l;
        // Paging continues only after a full page: with pageSize 10, a reply of 10 rows allows
        // another request, while 7 or 0 rows stop paging.
        fragment.hasMore = !result.isEmpty() && result.size() == fragment.pageSize;
        fragment.page++;
        for (SubAssignmentResponse response : result) {
            fragment.items.add(response.getSubAssignment());
        }
        fragment.adapter.notifyDataSetChanged();
    }

}
