/*
 * Retrofit endpoints that the forum uses to look up related data, each returning an RxJava
 * Observable. They cover student basic info by user id, warm-up id-name pairs by ids, the lesson
 * for each exercise id, and playlists by tag and id.
 */
package com.brisaria.church.forum;

import com.brisaria.church.forum.model.PlayListResponse;
import com.brisaria.church.model.TagPlaylistIds;
import com.brisaria.base.response.IdWithName;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

/**
 * Retrofit expands each List query parameter into one repeated parameter per element, while
 * getPlayList sends its list as a JSON request body.
 */
public interface ForumInterface {
    // 查询学生基本信息
    @GET("/app/studentBasicInfos.json")
    Observable<List<UserMember>> getStudentMember(@Query("userIds") long userIds);

    // 根据ids查询热身的IdName列表
    @GET("/warmup/idname/list/ids.json")
    Observable<List<IdWithName>> getWarmupIdNameList(@Query("ids") List<Long> ids);

    // 根据练习Id,查询lessonId
    @GET("/app/exercises/findLessonByExerciseIds.json")
    Observable<List<ExerciseResponse>> getExerciseList(@Query("exerciseIds") List<Long> exerciseIds);

    // 根据标签和回放列表Id查询回放列表
    @Headers("Content-Type:application/json")
    @POST("/app/playList/getByIdAndTag.json")
    Observable<List<PlayListResponse>> getPlayList(@Body List<TagPlaylistIds> tagPlaylistIds);
}
