/*
 * Declares asynchronous Retrofit calls for offline homework. They list lessons for an account,
 * narrow to one lesson id, fetch the assignments for a lesson count and class type, and find the
 * lesson behind an exercise. Each sends the token in the MX-AUTHENTICATION header and reports
 * through its trailing Callback. The account lookups send accNo and bind, as the calendar calls
 * do.
 */
package com.brisaria.church.service;

import com.brisaria.church.model.OfflineAssign;
import com.brisaria.base.response.IdWithName;
import com.brisaria.church.model.OfflineLesson;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Path;
import retrofit.http.Query;

public interface OfflineAssignService {
    /**
     * exerciseId fills the path segment, and the result is a single IdWithName rather than a list.
     */
    @GET("/app/lesson/byExercise/{exerciseId}.json")
    void loadLessonByExerciseId(@Header("MX-AUTHENTICATION") String accessCode, @Path("exerciseId") long exerciseId,
                                Callback<IdWithName> callback);

    //可以查到所有课程
    @GET("/app/gosling/redispatch/homework/findAllHomeWork.json")
    void loadAllLessonByQq(@Header("MX-AUTHENTICATION") String accessCode, @Query("accNo") String qq,
                           @Query("bind") String bind, Callback<List<OfflineLesson>> callback);

    //查询指定课程的全部阶段
    @GET("/app/gosling/redispatch/homework/findHomeWorkById.json")
    void loadLessonByQqAndTargetId(@Header("MX-AUTHENTICATION") String accessCode, @Query("accNo") String qq,
                                   @Query("bind") String bind, @Query("id") long id, Callback<List<OfflineLesson>> callback);

    //查询某个阶段下的某种曲目
    @GET("/app/gosling/redispatch/homework/findHomeWorkDetails.json")
    void loadAssignByLessonInfo(@Header("MX-AUTHENTICATION") String accessCode, @Query("sexType") String type,
                                @Query("id") long id, @Query("lessonCount") int lessonCount,
                                @Query("classType") int classType, @Query("studentId") long studentId,
                                Callback<List<OfflineAssign>> callback);
}
