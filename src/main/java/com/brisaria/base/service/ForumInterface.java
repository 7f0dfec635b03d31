/*
 * Declares Retrofit endpoints that return RxJava Observables instead of taking Callbacks. No
 * request is made until the Observable is subscribed, and the parsed JSON list is emitted to the
 * subscriber.
 */
package com.brisaria.base.service;

import com.brisaria.base.model.ForumPlayListResponse;
import com.brisaria.base.model.TagPlaylistIds;
import com.brisaria.base.model.UserMember;
import com.brisaria.base.response.ExerciseResponse;
import com.brisaria.base.response.IdWithName;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

public interface ForumInterface {

    /**
     * The whole list of ids is handed to Retrofit as the exerciseIds query value.
     */
    @GET("/app/exercises/findLessonByExerciseIds.json")
    public Observable<List<ExerciseResponse>> getExerciseList(@Query("exerciseIds") List<Long> exerciseIds);

    /**
     * The parameter is a single long even though it is named userIds.
     */
    @GET("/app/studentBasicInfos.json")
    public Observable<List<UserMember>> getStudentMember(@Query("userIds") long userIds);

    @GET("/warmup/idname/list/ids.json")
    public Observable<List<IdWithName>> getWarmupIdNameList(@Query("ids") List<Long> list);

    /**
     * The JSON content type is set explicitly, and the list body is serialized by the adapter's
     * converter as a JSON array.
     */
    @Headers("Content-Type:application/json")
    @POST("/app/playList/getByIdAndTag.json")
    public Observable<List<ForumPlayListResponse>> getPlayList(@Body List<TagPlaylistIds> body);
}
