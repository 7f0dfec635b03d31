/*
 * Declares the app's HTTP API for Retrofit, which builds the implementation from the annotations.
 * @Path arguments fill the braces in each URL, @Query arguments become query parameters, and
 * @Field arguments make up a URL-encoded form body. All but three methods return void and hand the
 * converted body, or the failure, to their Callback. The first isTutorialUseful, getStudentName
 * and getStartAd return an rx Observable instead. Every path, including the /sns ones, is relative
 * to the endpoint the adapter is built with.
 */
package com.brisaria.church.service;

import com.brisaria.church.StartAdModel;
import com.brisaria.church.model.AndroidIndexSlide;
import com.brisaria.church.model.Goods;
import com.brisaria.church.model.Lesson;
import com.brisaria.church.model.PlayList;
import com.brisaria.church.model.StudentWarmup;
import com.brisaria.church.model.TagRich;
import com.brisaria.church.model.TutorialIntro;
import com.brisaria.church.model.Warmup;
import com.brisaria.church.pcenter.model.FCodeStudentModel;
import com.brisaria.church.playlist.AudioWithExerciseName;
import com.brisaria.church.response.BasicResult;
import com.brisaria.church.response.BindResponse;
import com.brisaria.church.response.CommonResponse;
import com.brisaria.church.response.IndexResponse;
import com.brisaria.church.response.SignResponse;
import com.brisaria.church.response.StudentResponse;
import com.brisaria.church.response.TutorialsResponse;
import com.brisaria.church.response.WXAccessTokenResponse;
import com.brisaria.church.response.WXAccessTokenResponseWrapper;
import com.brisaria.church.response.WxUserMsg;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

/**
 * The return type chooses the calling style: with a Callback the call is asynchronous, while an
 * Observable starts the request only when it is subscribed.
 */
public interface ChurchService {

    @POST("/app/sign/{order_num}.json")
    @FormUrlEncoded
    void signOrderInfo(@Path("order_num") String orderNum, @Field("none") String none, Callback<SignResponse> callback);

    /**
     * The callback gets the body converted into a list of slides. getNewIndexSildes returns the
     * same type from a different path.
     */
    @GET("/app/index_slides.json")
    void getIndexSlides(Callback<List<AndroidIndexSlide>> callback);

    @GET("/app/index.json")
    void getIndex(Callback<IndexResponse> callback);

    @GET("/app/student_for_openid/{openid}.json")
    void checkBind(@Path("openid") String openId, Callback<StudentResponse> callback);

    /**
     * Uses the same path as buyTutorial plus a redpacket segment, and sends the red packet code as
     * form field code.
     */
    @POST("/app/{student_id}/{goods_id}/buy_tutorial/redpacket.json")
    @FormUrlEncoded
    void buyTutorialWithRedPacket(@Path("student_id") long studentId,
                                  @Path("goods_id") long goodsId,
                                  @Field("code") String code,
                                  Callback<String> callback);

    /**
     * Both ids travel in the path, so the form carries only the placeholder none field.
     */
    @POST("/app/{student_id}/{goods_id}/buy_tutorial.json")
    @FormUrlEncoded
    void buyTutorial(@Path("student_id") long studentId,
                     @Path("goods_id") long goodsId,
                     @Field("none") String none,
                     Callback<String> callback);

    /**
     * The sex value is a path segment here, whereas getWarmup sends sex as a query parameter.
     */
    @GET("/app/{sex}/tutorial_list.json")
    void getTutorialList(@Path("sex") String sex, Callback<TutorialsResponse> callback);

    /**
     * Exchanges the code through this server's /app endpoint. The wrapper's flags report success
     * and whether a registration exists.
     */
    @GET("/app/weixin/auth.json")
    void getWeixinAccessToken(@Query("code") String code, Callback<WXAccessTokenResponseWrapper> callback);

    @POST("/app/wxinfo/save.json")
    @FormUrlEncoded
    void bindWeixin(@Field("unionid") String unioinid, @Field("nickname") String nickname, @Field("weixin") String weixin, @Field("sex") String sex,
                    @Field("middlePhotoPath") String middlePhotoPath, @Field("smallPhotoPath") String smallPhotoPath,
                    @Field("age") int age, @Field("address") String address, @Field("birthYear") int birthYear, @Field("fCode") String fCode, Callback<BindResponse> callback);

    /**
     * Sends the access token and openid as query parameters to the /sns/auth path.
     */
    @GET("/sns/auth")
    void verifyAccessToken(@Query("access_token") String accessToken, @Query("openid") String openid, Callback<WXAccessTokenResponse> callback);

    /**
     * The caller supplies the grant type along with the app id and the refresh token.
     */
    @GET("/sns/oauth2/refresh_token")
    void refreshAccessToken(@Query("appid") String appId, @Query("grant_type") String grantType, @Query("refresh_token") String refreshToken, Callback<WXAccessTokenResponse> callback);

    /**
     * lang is passed through unchanged as a query parameter.
     */
    @GET("/sns/userinfo")
    void getWXUserMSg(@Query("access_token") String accessToken, @Query("openid") String openid, @Query("lang") String lang, Callback<WxUserMsg> callback);

    @GET("/app/goods/byExerciseIdAndPlatform.json")
    void getGoods(@Query("exerciseId") long exerciseId, @Query("platform") String platform, Callback<Goods> callback);

    /**
     * The body arrives as an untyped map, so callers must cast each value themselves.
     */
    @GET("/app/{id}/one_tutorial_list.json")
    void getOneTutorialList(@Path("id") long id, Callback<Map<String, Object>> callback);

    /**
     * The audio type is a path segment placed after the id.
     */
    @GET("/app/{id}/{audio_type}/one_exercise.json")
    void getAudioExercise(@Path("id") long id, @Path("audio_type") String type, Callback<Map<String, Object>> callback);

    /**
     * Unlike bindWeixin, this sends no age, and its photo fields are named middlePhotoUrl and
     * smallPhotoUrl.
     */
    @FormUrlEncoded
    @POST("/app/bindqq.json")
    void bindqq(@Field("openid") String qqOpenId, @Field("nick") String nickName, @Field("qq") String qq, @Field("sex") String sex, @Field("birthYear") int birthYear, @Field("fCode") String fCode, @Field("middlePhotoUrl") String middlePhotoUrl, @Field("smallPhotoUrl") String smallPhotoUrl, @Field("address") String address, Callback<BindResponse> bindResponseCallback);

    /**
     * Combines a path id with a platform query, the same platform parameter that getGoods uses.
     */
    @GET("/app/{id}/one_lesson.json")
    void getOneLesson(@Path("id") long id, @Query("platform") String platform, Callback<Map<String, Object>> callback);

    /**
     * This Observable overload and the Callback overload below hit the same endpoint and differ
     * only in calling style.
     */
    @GET("/app/{student_id}/{exercise_id}/is_tutorial_useful.json")
    Observable<Integer> isTutorialUseful(@Path("student_id") long studentId, @Path("exercise_id") long exerciseId);

    @GET("/app/{student_id}/{exercise_id}/is_tutorial_useful.json")
    void isTutorialUseful(@Path("student_id") long studentId, @Path("exercise_id") long exerciseId, Callback<Integer> callback);

    @GET("/app/warmup.json")
    void getWarmup(@Query("sex") String sex, Callback<Warmup> warmupCallback);

    @GET("/app/warmup_for_student/{studentId}.json")
    void getStudentWarmup(@Path("studentId") long studentId, Callback<StudentWarmup> studentWarmupCallback);

    /**
     * This overload identifies the row by its id and posts sumDays and lastDate as a long. The one
     * below uses a different URL keyed by studentId and warmupId.
     */
    @POST("/app/warm/updateByStudentId_1.json")
    @FormUrlEncoded
    void updateWarmLog(@Field("id") long id, @Field("keepDays") int keepDays, @Field("sumDays") int sumDays, @Field("lastDate") long lastDate, Callback<CommonResponse> baseCallback);

    @POST("/app/warm/updateByStudentId.json")
    @FormUrlEncoded
    void updateWarmLog(@Field("studentId") long studentId, @Field("keepDays") int keepDays, @Field("warmupId") long warmupId, Callback<CommonResponse> baseCallback);

    /**
     * The Callback type Response means Retrofit delivers the raw HTTP response without converting
     * its body.
     */
    @GET("/app/video/medialib.do")
    void getVideoUrl(@Query("url") String url, Callback<Response> ret);

    /**
     * Fetches the video exercise under the /app/video path prefix, with the id in the path.
     */
    @GET("/app/video/{id}/one_exercise.json")
    void getVideoExercise(@Path("id") long id, Callback<Map<String, Object>> callback);

    @GET("/app/new/index_slides.json")
    void getNewIndexSildes(Callback<List<AndroidIndexSlide>> callback);

    @GET("/app/trial_lessons.json")
    void getTrialLessons(Callback<List<Lesson>> retCallback);

    /**
     * The body becomes a map from string keys to lists of TutorialIntro.
     */
    @GET("/app/{id}/tutorial_intros.json")
    void getTutorialIntro(@Path("id") long id, Callback<Map<String, List<TutorialIntro>>> callback);

    /**
     * Takes a playlist id as a query parameter and returns audio entries paired with exercise
     * names.
     */
    @GET("/app/audios/withNameByPlayList.json")
    void loadAudioByPlaylist(@Query("playListId") long playlistId, Callback<List<AudioWithExerciseName>> callback);

    /**
     * Uses the sexType query name, which loadPlaylistByTagAndSex shares.
     */
    @GET("/app/tags/withIndexBySex.json")
    void loadPlaylistTagsBySex(@Query("sexType") String sexType, Callback<List<TagRich>> callback);

    /**
     * Filters playlists by both a tag id and a sex type.
     */
    @GET("/app/playlist/officeByTagAndSexType.json")
    void loadPlaylistByTagAndSex(@Query("tagId") long tagId, @Query("sexType") String sexType, Callback<List<PlayList>> callback);

    /**
     * Looks a student up by fCode and returns an Observable that emits one FCodeStudentModel.
     */
    @GET("/app/student/getStudentByFCode.json")
    Observable<FCodeStudentModel> getStudentName(@Query("fCode") String fCode);

    /**
     * The callback is typed Object, so the body is parsed without a specific model class.
     */
    @GET("/app/student/shareFCode.json")
    void shareFCode(@Query("userId") long fStudentId, @Query("fCode") String fCode, Callback<Object> ret);

    /**
     * This path sits under /member rather than /app.
     */
    @GET("/member/right/qna/{id}.json")
    void checkQnARight(@Path("id") long qnaId, Callback<BasicResult> ret);

    /**
     * Takes no parameters, and the request runs only when the Observable is subscribed.
     */
    @GET("/app/config/phoneStartAd.json")
    Observable<StartAdModel> getStartAd();

    /**
     * The red packet code goes in the path, and none is again the placeholder form field.
     */
    @FormUrlEncoded
    @POST("/app/redpacket/add/sharetimes/{code}.json")
    void addShareTimes(@Path("code") String redPacketCode, @Field("none") String none, Callback<String> ret);
}
