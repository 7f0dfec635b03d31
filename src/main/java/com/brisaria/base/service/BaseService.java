/*
 * Declares Retrofit endpoints for comments on sub-assignments, warmups, tutorials, exercise lookup
 * and playlists. Each method is asynchronous: Retrofit sends the request and passes the parsed
 * JSON, or the error, to the Callback given as the last argument.
 */
package com.brisaria.base.service;

import com.brisaria.base.model.CommentAssignModel;
import com.brisaria.base.model.IsSuccessMessage;
import com.brisaria.church.model.PlayList;
import com.brisaria.church.model.TagRich;
import com.brisaria.church.model.Warmup;
import com.brisaria.church.response.CommonResponse;
import com.brisaria.base.response.IdWithName;
import com.brisaria.church.response.TutorialResponse;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface BaseService {

    // 添加作业评论语
    @POST("/app/conversation/save.json")
    public void addSubAssignmentComment(@Body CommentAssignModel commentAssignModel,
                                        Callback<IsSuccessMessage> cb);
    /**
     * {id} is replaced by the id value, so id 12 requests /warmup/one/12.json; the response is
     * still parsed as a list even though a single id is sent.
     */
    @GET("/warmup/one/{id}.json")
    public void loadWarmupById(@Path("id") long id, Callback<List<Warmup>> cb);


    @GET("/warmup/list/sex.json")
    public void loadWarmupBySex(@Query("sex") String sex, Callback<List<Warmup>> cb);

    /**
     * Same sex query as loadWarmupBySex, but the response is parsed into lightweight IdWithName
     * entries instead of full Warmup objects.
     */
    @GET("/warmup/idname/list/sex.json")
    public  void loadWarmupIdnameBySex(@Query("sex") String sex,Callback<List<IdWithName>> cb);

    /**
     * Here sex is substituted into the path, whereas the warmup calls send it as a query
     * parameter.
     */
    @GET("/app/tutorials/{sex}/idNameActive.json")
    public  void getTutorialList(@Path("sex") String sex, Callback<List<IdWithName>> cb);

    @GET("/app/{id}/one_tutorial_list.json")
    public void getOneTutorialList(@Path("id") long id,Callback<TutorialResponse> cb);

    /**
     * Both lessonId and grade are sent as query parameters; grade is a String, so null or empty
     * values are passed through without checking here.
     */
    @GET("/app/lesson/findExerciseId.json")
    public void getExerciseId(@Query("lessonId") long lessonId, @Query("grade") String grade,Callback<CommonResponse> cb);

    @GET("/app/playlist/officeByTagAndSexType.json")
    void loadPlaylistByTagAndSex(@Query("tagId") long tagId, @Query("sexType") String sexType, Callback<List<PlayList>> cb);

    @GET("/app/tags/withIndexBySex.json")
    void loadPlaylistTagsBySex(@Query("sexType") String sexType, Callback<List<TagRich>> cb);


}
