/*
 * Collects the filtered questions into CollectListFragment's list, then refreshes the adapter and
 * closes the loading dialog once the stream completes, revealing the empty layout with a tap
 * handler when nothing arrived.
 */
package com.brisaria.church.pcenter;

import android.view.View;
import android.widget.Toast;

import com.brisaria.church.testQ.TestQuestionModel;

import rx.Subscriber;

final class QuestionSubscriber extends Subscriber {
    final CollectListFragment fragment;

    QuestionSubscriber(CollectListFragment collectListFragment) {
        super();
        fragment = collectListFragment;
    }

    @Override
    public final void onNext(Object o) {
        TestQuestionModel model = (TestQuestionModel) o;
        fragment.questions.add(model);
    }

    @Override
    public final void onCompleted() {
        fragment.loadingDialog.dismiss();
        // The adapter is notified once at the end, not once per item.
        fragment.adapter.notifyDataSetChanged();
        if (fragment.questions.isEmpty()) {
            fragment.emptyLayout.setVisibility(View.VISIBLE);
            fragment.emptyText.setOnClickListener(new EmptyClickListener(this));
        }
    }

    @Override
    public final void onError(Throwable e) {
        // On error, the questions collected so far stay in the list and the empty layout is not
        // shown.
        if (fragment.loadingDialog.isShowing()) {
            fragment.loadingDialog.dismiss();
        }
        Toast.makeText(fragment.context, "很抱歉，数据下载失败，请重试。", Toast.LENGTH_SHORT).show();
    }
}
