/*
 * Completes the first load of WorkCorrectListFragment with the server's first page. It advances
 * the page counter and hides the loading dialog. It then either shows the empty view with a toast,
 * or replaces the list contents with the server's assignments. On error it only hides the dialog.
 */
package com.brisaria.church.pcenter;

import android.view.View;
import android.widget.Toast;

import com.brisaria.church.response.AssignmentResponse;

import java.util.List;

import rx.Subscriber;

final class WorkCorrectInitSubscriber extends Subscriber {
    private WorkCorrectListFragment fragment;

    WorkCorrectInitSubscriber(WorkCorrectListFragment workCorrectListFragment) {
        this.fragment = workCorrectListFragment;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        if (fragment.loadingDialog.isShowing()) {
            fragment.loadingDialog.dismiss();
        }
    }

    @Override
    public void onNext(Object l) {
        List<AssignmentResponse> result = (List<AssignmentResponse>) l;
        // page becomes 1, so the scroll listener next asks for the second page.
        fragment.page++;
        if (fragment.loadingDialog.isShowing()) {
            fragment.loadingDialog.dismiss();
        }
        // An empty reply leaves items untouched, so any cached rows WorkCorrectLoadFunc added stay
        // in the list.
        if (result.isEmpty()) {
            fragment.emptyView.setVisibility(View.VISIBLE);
            Toast.makeText(fragment.activity, "您还没有提交作业，快去做练习吧...", Toast.LENGTH_SHORT).show();
        } else {
            // Clearing first drops the cached rows, so server rows are not listed twice.
            fragment.items.clear();
            fragment.emptyView.setVisibility(View.GONE);
            fragment.items.addAll(result);
            fragment.adapter.notifyDataSetChanged();
        }
    }

}
