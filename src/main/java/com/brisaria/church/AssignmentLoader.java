/*
 * Reads the stored assignment rows for one value of the correct table's id column and hands them
 * to an RxJava subscriber as one list of AssignmentResponse objects. ChurchStore.loadAssignments
 * builds it around the store whose package-private database field it queries. The query runs only
 * when the resulting Observable is subscribed, on whatever thread subscribes.
 */
package com.brisaria.church;

import android.database.Cursor;

import com.brisaria.church.model.Assignment;
import com.brisaria.church.response.AssignmentResponse;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

final class AssignmentLoader implements Observable.OnSubscribe<List<AssignmentResponse>> {

    private ChurchStore store;
    /**
     * Matched against the id column, which ChurchStore.saveAssignments fills with the student id;
     * loadAssignments passes a student id here.
     */
    private Long correctId;

    AssignmentLoader(ChurchStore store, Long correctId) {
        this.store = store;
        this.correctId = correctId;
    }

    @Override
    public void call(Subscriber<? super List<AssignmentResponse>> sub) {
        List<AssignmentResponse> assignmentList = new ArrayList<>();
        Cursor cursor = store.database
                .query("correct", null, "id=?",
                        new String[]{String.valueOf(correctId)}, null, null, "createTime DESC ");
        // With no rows the list stays empty, and that empty list is still emitted before
        // completion.
        if (cursor.moveToFirst()) {
            do {
                AssignmentResponse response = new AssignmentResponse();
                response.setName(cursor.getString(cursor.getColumnIndex("correctName")));
                Assignment assignment = new Assignment();
                assignment.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
                assignment.setId(cursor.getInt(cursor.getColumnIndex("correctId")));
                assignment.setAverageScore(cursor.getInt(cursor.getColumnIndex("correctScore")));
                assignment.setSubmitTimes(cursor.getInt(cursor.getColumnIndex("submitTimes")));
                response.setAssignment(assignment);
                assignmentList.add(response);
            } while (cursor.moveToNext());
        }
        cursor.close();
        sub.onNext(assignmentList);
        sub.onCompleted();
    }
}
