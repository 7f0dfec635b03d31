/*
 * Declares a Retrofit REST interface for offline lessons and assignments. Every method returns
 * void and delivers its result asynchronously to the trailing Callback. Every method sends the
 * MX-AUTHENTICATION header.
 */
package com.brisaria.church.offlineassign;

import com.brisaria.church.model.OfflineAssign;
import com.brisaria.base.response.IdWithName;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Path;
import retrofit.http.Query;

public interface OfflineAssignService {
	/**
	 * Lists lessons for the accNo openId, filtered by the bind value.
	 */
	@GET("/app/gosling/redispatch/homework/findAllHomeWork.json")
	public void loadAllLessonByQq(@Header("MX-AUTHENTICATION") String auth, @Query("accNo") String openId,
			@Query("bind") String bindAssign, Callback<List<OfflineLesson>> callback);

	/**
	 * Same query narrowed by id; the result is still a list.
	 */
	@GET("/app/gosling/redispatch/homework/findHomeWorkById.json")
	public void loadLessonByQqAndTargetId(@Header("MX-AUTHENTICATION") String auth, @Query("accNo") String openId,
			@Query("bind") String bindAssign, @Query("id") long targetId, Callback<List<OfflineLesson>> callback);

	/**
	 * The targetClass argument is sent as the sexType query parameter.
	 */
	@GET("/app/gosling/redispatch/homework/findHomeWorkDetails.json")
	public void loadAssignByLessonInfo(@Header("MX-AUTHENTICATION") String auth, @Query("sexType") String targetClass, @Query("id") long targetId,
			@Query("lessonCount") int targetLessonCount, @Query("classType") int classType, @Query("studentId") long studentId,
			Callback<List<OfflineAssign>> callback);

	/**
	 * exerciseId is substituted into the path; the reply is a single IdWithName.
	 */
	@GET("/app/lesson/byExercise/{exerciseId}.json")
	public void loadLessonByExerciseId(@Header("MX-AUTHENTICATION") String auth, @Path("exerciseId") long exerciseId,
			Callback<IdWithName> callback);
}
