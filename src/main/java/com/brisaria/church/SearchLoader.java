/*
 * Emits all stored search texts as one list when subscribed, then completes; an empty table yields
 * an empty list.
 */
package com.brisaria.church;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

final class SearchLoader implements Observable.OnSubscribe<List<String>> {

    private ChurchStore store;

    SearchLoader(ChurchStore store) {
        this.store = store;
    }

    @Override
    public void call(Subscriber<? super List<String>> sub) {
        List<String> searchList = new ArrayList<>();
        // No ORDER BY is given, so the list follows whatever order SQLite returns the rows in, not
        // search_time.
        Cursor cursor = store.database.query("forum_search", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                searchList.add(cursor.getString(cursor.getColumnIndex("search_content")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        sub.onNext(searchList);
        sub.onCompleted();
    }

}
