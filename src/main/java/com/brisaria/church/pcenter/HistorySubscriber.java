/*
 * Final step of the fragment's refresh chain: replaces the fragment's history list with the
 * received records and tells the adapter to redraw. Completion and errors are ignored.
 */
package com.brisaria.church.pcenter;

import com.brisaria.church.model.PCenterWithDrawHistoryModel;

import java.util.List;

import rx.Subscriber;

final class HistorySubscriber extends Subscriber {

    private IncomeExtraFragment fragment;

    HistorySubscriber(IncomeExtraFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onCompleted() {

    }

    @Override
    public final void onError(Throwable e) {

    }

    @Override
    public final void onNext(Object o) {
        List<PCenterWithDrawHistoryModel> withDrawHistoryModels = (List<PCenterWithDrawHistoryModel>) o;
        if (!fragment.historyItems.isEmpty()) {
            fragment.historyItems.clear();
        }
        // An empty reply clears the list but skips notifyDataSetChanged.
        if (!withDrawHistoryModels.isEmpty()) {
            fragment.historyItems.addAll(withDrawHistoryModels);
            fragment.historyAdapter.notifyDataSetChanged();
        }
    }
}
