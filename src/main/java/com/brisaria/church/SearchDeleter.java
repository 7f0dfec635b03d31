/*
 * When subscribed, deletes the forum_search rows whose text equals the given content, passing the
 * text as a bound argument. It signals nothing to the subscriber.
 */
package com.brisaria.church;

import rx.Observable;
import rx.Subscriber;

final class SearchDeleter implements Observable.OnSubscribe<Object> {

    private ChurchStore store;
    private String content;

    SearchDeleter(ChurchStore store, String content) {
        this.store = store;
        this.content = content;
    }

    @Override
    public void call(Subscriber<? super Object> sub) {
        store.database.delete("forum_search", "search_content=?", new String[]{content});
    }
}
