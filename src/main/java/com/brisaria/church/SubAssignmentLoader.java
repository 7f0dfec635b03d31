/*
 * Loads every sub-assignment stored under one assignment id and emits them to a subscriber as one
 * list, newest createTime first, then completes. ChurchStore.loadSubAssignments builds it, and the
 * query runs against the store's database each time the Observable is subscribed.
 */
package com.brisaria.church;

import android.database.Cursor;

import com.brisaria.church.constant.ReviewResult;
import com.brisaria.church.model.Audio;
import com.brisaria.church.model.SubAssignment;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

final class SubAssignmentLoader implements Observable.OnSubscribe<List<SubAssignment>> {

    private ChurchStore store;
    private long correctId;

    SubAssignmentLoader(ChurchStore store, long correctId) {
        this.store = store;
        this.correctId = correctId;
    }

    @Override
    public void call(Subscriber<? super List<SubAssignment>> sub) {
        List<SubAssignment> subAssignmentList = new ArrayList<>();
        Cursor cursor = store.database
                .query("subCorrect", null, "correctId=?",
                        new String[]{String.valueOf(correctId)}, null, null, "createTime DESC ");
        if (cursor.moveToFirst()) {
            do {
                SubAssignment subAssignment = new SubAssignment();
                subAssignment
                        .setId(cursor.getLong(cursor.getColumnIndex("subCorrectId")));
                subAssignment
                        .setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
                subAssignment.setPeriod(cursor.getInt(cursor.getColumnIndex("period")));
                subAssignment.setScore(cursor.getDouble(cursor.getColumnIndex("score")));
                Audio audio = new Audio();
                // Only the remote URL is cached in subCorrect, so this audio has no other fields;
                // ChurchStore.getAudio reads the full audio row.
                audio.setUrl(cursor.getString(cursor.getColumnIndex("remoteUrl")));
                subAssignment.setAudio(audio);
                // valueOf throws if the stored text is not a ReviewResult constant name. RxJava
                // then reports the exception to the subscriber's onError instead of emitting a
                // list.
                subAssignment.setStatus(ReviewResult
                        .valueOf(cursor.getString(cursor.getColumnIndex("subWorkStatus"))));
                // Only a stored 1 counts as read; 0 or any other value gives false, matching the 1
                // or 0 written by saveSubAssignments.
                boolean hasRead = cursor.getInt(cursor.getColumnIndex("subCorrectHasRead")) == 1 ? true : false;
                subAssignment.setHasRead(hasRead);
                subAssignmentList.add(subAssignment);
            } while (cursor.moveToNext());
        }
        cursor.close();
        sub.onNext(subAssignmentList);
        sub.onCompleted();
    }
}
