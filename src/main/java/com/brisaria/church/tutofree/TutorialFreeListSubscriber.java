/*
 * Receives the free tutorial list on the main thread and copies it into the fragment's items list,
 * which the adapter wraps, then refreshes the rows and closes the loading dialog. An error only
 * closes the dialog and leaves the list as it was.
 */
package com.brisaria.church.tutofree;

import com.brisaria.church.tutofree.model.TutorialFreeResponse;

import java.util.List;

import rx.Subscriber;

final class TutorialFreeListSubscriber extends Subscriber<List<TutorialFreeResponse>> {
    private TutorialFreeFragment fragment;

    TutorialFreeListSubscriber(TutorialFreeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        fragment.loadingDialog.dismiss();
    }

    @Override
    public void onNext(List<TutorialFreeResponse> data) {
        // The fifth item becomes the default share target, so the response must hold at least five
        // items.
        fragment.selectedId = data.get(4).getId();
        fragment.shareTitle = "【K歌小技巧】" + data.get(4).getTitle();
        if (!fragment.items.isEmpty()) {
            fragment.items.clear();
        }
        fragment.items.addAll(data);
        fragment.adapter.notifyDataSetChanged();
        fragment.loadingDialog.dismiss();
    }
}
