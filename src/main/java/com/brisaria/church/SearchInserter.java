/*
 * When subscribed, adds a search text to forum_search unless an identical text is already stored,
 * and emits nothing to the subscriber. ChurchStore.saveSearch runs it on the io scheduler.
 */
package com.brisaria.church;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

final class SearchInserter implements Observable.OnSubscribe<Object> {

    private ChurchStore store;
    private String content;
    private long searchTime;

    SearchInserter(ChurchStore store, String content, long searchTime) {
        this.store = store;
        this.content = content;
        this.searchTime = searchTime;
    }

    @Override
    public void call(Subscriber<? super Object> sub) {
        List<String> searchList = new ArrayList<>();
        // Reads every saved text into memory for the duplicate check below.
        Cursor cursor = store.database.query("forum_search", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                searchList.add(cursor.getString(cursor.getColumnIndex("search_content")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Only store a search text that is not saved yet
        if (!searchList.contains(content)) {
            store.database.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put("search_time", searchTime);
                values.put("search_content", content);
                store.database.insert("forum_search", null, values);
                values.clear();
                store.database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                store.database.endTransaction();
            }
        }
    }

}
