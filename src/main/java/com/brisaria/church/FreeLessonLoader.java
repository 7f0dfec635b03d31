/*
 * Loads the free lessons cached for one tutorial and emits them to an RxJava subscriber as a
 * single list. It queries the db field of the CourseDao it was given each time the Observable is
 * subscribed.
 */
package com.brisaria.church;

import android.database.Cursor;

import com.brisaria.church.model.VideoFree;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

final class FreeLessonLoader implements Observable.OnSubscribe<List<VideoFree>> {

    private CourseDao source;
    private long tutorialId;

    FreeLessonLoader(CourseDao source, long tutorialId) {
        this.source = source;
        this.tutorialId = tutorialId;
    }

    @Override
    public void call(Subscriber<? super List<VideoFree>> sub) {
        List<VideoFree> freeList = new ArrayList<>();
        // freeOrder DESC puts the highest order value first; for orders 1, 3 and 2 the list comes
        // out as 3, 2, 1.
        Cursor cursor = source.db.query("freeLesson", null, "tutorialId=?",
                new String[]{String.valueOf(tutorialId)}, null, null, "freeOrder DESC");
        // A tutorial with nothing cached still yields one empty list, followed by completion.
        if (cursor.moveToFirst()) {
            do {
                VideoFree free = new VideoFree();
                free.setId(cursor.getLong(cursor.getColumnIndex("freeId")));
                free.setName(cursor.getString(cursor.getColumnIndex("freeName")));
                free.setCoverImgPath(cursor.getString(cursor.getColumnIndex("freeImagePath")));
                free.setCreateTime(cursor.getLong(cursor.getColumnIndex("freeCreateTime")));
                free.setUpdateTime(cursor.getLong(cursor.getColumnIndex("freeUpdateTime")));
                free.setClickTimes(cursor.getInt(cursor.getColumnIndex("freeClickTime")));
                free.setCommentTimes(cursor.getInt(cursor.getColumnIndex("freeCommentTime")));
                free.setScore(cursor.getDouble(cursor.getColumnIndex("freeScore")));
                free.setfOrder(cursor.getInt(cursor.getColumnIndex("freeOrder")));
                free.setDescription(cursor.getString(cursor.getColumnIndex("freeDescription")));
                freeList.add(free);
            } while (cursor.moveToNext());
        }
        // The cursor is closed before emitting, so work done in onNext cannot hold it open.
        cursor.close();
        sub.onNext(freeList);
        sub.onCompleted();
    }

}
