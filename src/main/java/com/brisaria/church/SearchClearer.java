/*
 * Deletes every forum_search row when subscribed. It emits no item and no completion, so it is run
 * only for its side effect.
 */
package com.brisaria.church;

import rx.Observable;
import rx.Subscriber;

final class SearchClearer implements Observable.OnSubscribe<Object> {

    private ChurchStore store;

    SearchClearer(ChurchStore store) {
        this.store = store;
    }

    @Override
    public void call(Subscriber<? super Object> sub) {
        store.database.delete("forum_search", null, null);
    }
}
