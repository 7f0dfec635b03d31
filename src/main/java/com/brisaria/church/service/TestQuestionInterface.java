/*
 * Fetches the quiz list for one student as a single TestQuestionResponse emitted by an Observable.
 */
package com.brisaria.church.service;

import com.brisaria.church.model.TestQuestionResponse;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

public interface TestQuestionInterface {

    @GET("/app/quiz_list.json")
    Observable<TestQuestionResponse> getTestQuestions(@Query("studentId") long studentId);
}
