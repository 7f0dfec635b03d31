/*
 * Runs on the main thread between the cache read and the server request in SubWorkListFragment.
 * Cached sub-assignments are shown at once. When the cache is empty and there is no network, a
 * network prompt is shown instead. In every case it returns the request for the current page,
 * which flatMap subscribes to next.
 */
package com.brisaria.church.pcenter;

import com.brisaria.church.AppUtils;
import com.brisaria.church.NetworkPromptDialog;
import com.brisaria.church.model.SubAssignment;

import java.util.List;

import rx.functions.Func1;

final class SubWorkLoadFunc implements Func1 {

    private SubWorkListFragment fragment;

    SubWorkLoadFunc(SubWorkListFragment subWorkListFragment) {

        this.fragment = subWorkListFragment;
    }

    @Override
    public Object call(Object o) {
        List<SubAssignment> list = (List<SubAssignment>) o;
        if (list.isEmpty()) {
            if (!AppUtils.isNetworkAvailable(fragment.context)) {
                new NetworkPromptDialog(fragment.context).show();
            }
        } else {
            fragment.items.addAll(list);
            fragment.adapter.notifyDataSetChanged();
        }
        // page is 0 here, because onCreateView has just reset it and no reply has advanced it yet.
        return fragment.api.getSubWorkCorrect(fragment.workId, fragment.page, fragment.pageSize, AppUtils.timestamp());
    }
}
