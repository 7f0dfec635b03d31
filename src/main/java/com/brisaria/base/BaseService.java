/*
 * Declares Retrofit endpoints for tutorials, playlists, tags, warmups and a lesson's exercise id.
 * Retrofit builds the implementation from these annotations. Each void method ends with a
 * Callback, so the call runs asynchronously and hands the parsed JSON body, or an error, to that
 * callback.
 */
package com.brisaria.base;

import com.brisaria.church.model.PlayList;
import com.brisaria.church.model.TagRich;
import com.brisaria.church.model.Warmup;
import com.brisaria.church.response.CommonResponse;
import com.brisaria.base.response.IdWithName;
import com.brisaria.church.response.TutorialResponse;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface BaseService {

  /**
   * The id argument is put into the {id} segment of the path.
   */
  @GET("/app/{id}/one_tutorial_list.json")
  void getOneTutorialList(@Path("id")
                          long id, Callback<TutorialResponse> cb);

  /**
   * The sex string is put into the path itself, not sent as a query parameter.
   */
  @GET("/app/tutorials/{sex}/idNameActive.json")
  void getTutorialList(@Path("sex")
                       String sex, Callback<List<IdWithName>> cb);

  /**
   * Both arguments are appended as query parameters, e.g. ?tagId=3&sexType=... on this path.
   */
  @GET("/app/playlist/officeByTagAndSexType.json")
  void loadPlaylistByTagAndSex(@retrofit.http.Query("tagId")
                               long tagId, @retrofit.http.Query("sexType")
                               String sexType, Callback<List<PlayList>> cb);

  @GET("/app/tags/withIndexBySex.json")
  void loadPlaylistTagsBySex(@retrofit.http.Query("sexType")
                             String sexType, Callback<List<TagRich>> cb);

  /**
   * Asks for a single warmup by id, but the body is still parsed as a list.
   */
  @GET("/warmup/one/{id}.json")
  void loadWarmupById(@Path("id")
                      long warmupId, Callback<List<Warmup>> warmups);

  /**
   * Unlike the tutorial list, sex is sent here as the query parameter "sex".
   */
  @GET("/warmup/list/sex.json")
  void loadWarmupBySex(@retrofit.http.Query("sex")
                       String sexType, Callback<List<Warmup>> warmups);

  @GET("/warmup/idname/list/sex.json")
  void loadWarmupIdnameBySex(@retrofit.http.Query("sex")
                             String sexType, Callback<List<IdWithName>> cb);

  /**
   * lessonId and the grade string go together as query parameters.
   */
  @GET("/app/lesson/findExerciseId.json")
  void getExerciseId(@Query("lessonId")
                     long lessonId, @Query("grade")
                     String grade, Callback<CommonResponse> cb);

}
