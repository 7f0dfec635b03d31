/*
 * Runs on the main thread between the cache read and the first server request in
 * WorkCorrectListFragment. Cached assignments are shown at once. With none cached, it shows a
 * network prompt when offline or the loading dialog when online. In every case it returns the
 * request for the current page, which flatMap subscribes to next.
 */
package com.brisaria.church.pcenter;

import java.util.List;

import com.brisaria.church.util.UserSessionHolder.PreferenceHelper;
import com.brisaria.church.AppUtils;
import com.brisaria.church.NetworkPromptDialog;
import com.brisaria.church.response.AssignmentResponse;

import rx.functions.Func1;

final class WorkCorrectLoadFunc implements Func1 {
    private WorkCorrectListFragment fragment;

    WorkCorrectLoadFunc(WorkCorrectListFragment workCorrectListFragment) {
        this.fragment = workCorrectListFragment;
    }

    @Override
    public Object call(Object o) {
        List<AssignmentResponse> list = (List<AssignmentResponse>) o;
        if (list.isEmpty()) {
            if (!AppUtils.isNetworkAvailable(fragment.activity)) {
                new NetworkPromptDialog(fragment.activity).show();
            } else {
                // The dialog appears only for an empty cache, so a cached list is shown without a
                // blocking dialog.
                fragment.loadingDialog.show();
            }
        } else {
            fragment.items.addAll(list);
            fragment.adapter.notifyDataSetChanged();
        }
        return fragment.api.getWorkCorrectList(PreferenceHelper.getUserId(fragment.activity), fragment.page, fragment.pageSize, AppUtils.timestamp());
    }
}
