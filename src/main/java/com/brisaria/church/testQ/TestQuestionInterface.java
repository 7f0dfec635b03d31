/*
 * Retrofit declaration that fetches the quiz list for a student id as an RxJava Observable.
 */
package com.brisaria.church.testQ;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

public interface TestQuestionInterface {
    @GET("/app/quiz_list.json")
    Observable<TestQuestionResponse> getTestQuestions(
            @Query("studentId") long userId);
}
