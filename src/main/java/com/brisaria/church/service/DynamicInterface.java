/*
 * Declares the Retrofit endpoints for student experience posts: writing, listing and opening
 * posts, likes, comments and collecting, unread messages, and the assignment review with its
 * teacher conversations. The user is identified by a studentId argument in the query, form or
 * request body, and no authentication header is sent. Likes and collects share one form shape,
 * with the post id, the student id and a boolean action field. The list calls page with lastId and
 * size. Each Observable makes its request when subscribed.
 */
package com.brisaria.church.service;

import com.brisaria.base.model.CommentAssignModel;
import com.brisaria.base.model.ForumNoReadPostsResponse;
import com.brisaria.base.model.ForumStudentDisForumCommentResp;
import com.brisaria.base.model.TeacherDisConversation;
import com.brisaria.base.response.BasicResult;
import com.brisaria.church.model.DynamicAssignment;
import com.brisaria.church.model.DynamicCommentReq;
import com.brisaria.church.model.DynamicListResp;
import com.brisaria.church.model.DynamicPraise;
import com.brisaria.church.model.DynamicWriteExperienceReq;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

/**
 * lastId in getDynamicList and getDynamicComment is a boxed Long, so a caller can pass null and
 * Retrofit then leaves lastId out of the query string. The form-encoded POSTs send their boolean
 * action as the text true or false. getTeacherConversations sends its accessToken argument under
 * the query name random.
 */
public interface DynamicInterface {
    //学员发表练习感受
    @Headers("Content-Type:application/json") @POST("/app/experience/save.json")
    Observable<BasicResult> writeLearnExperience(@Body DynamicWriteExperienceReq request);

    //获取学员动态列表信息
    @GET("/app/experience/list.json")
    @Headers("Content-Type:application/json")
    Observable<List<DynamicListResp>> getDynamicList(@Query("lastId") Long lastId,@Query("size")int size,@Query("action")String action,@Query("filterTp")String filterTp,@Query("studentId")long studentId);

    //点击获取某条列表动态信息
    @GET("/app/experience/one.json")
    Observable<DynamicListResp> getDynamicContent(@Query("experienceId") long experienceId,@Query("studentId")long studentId);

    //点击获取某条列表动态点赞情况
    @GET("/app/experience/like_detail.json")
    Observable<List<DynamicPraise>> getDynamicContentPraise(@Query("experienceId") long experienceId,@Query("random")String randomNumber);

    //点击获取某个动态留言
    @GET("/app/comment/experience/list.json")
    Observable<List<ForumStudentDisForumCommentResp>> getDynamicComment(@Query("experienceId") long experienceId, @Query("lastId") Long lastId, @Query("size") int size, @Query("studentId") long studentId,@Query("random") String random);

    //动态点赞
    @FormUrlEncoded @POST("/app/experience/addlike.json")
    Observable<BasicResult> postPraise(@Field("experienceId") long experienceId, @Field("studentId") long studentId, @Field("action") boolean action);

    //动态留言保存
    @Headers("Content-Type:application/json")
    @POST("/app/comment/experience/save.json")
    Observable<BasicResult> dynamicComment(@Body DynamicCommentReq request);

    //动态收藏
    @FormUrlEncoded @POST("/app/experience/collect.json")
    Observable<BasicResult> collect(@Field("experienceId") long experienceId, @Field("studentId") long studentId, @Field("action") boolean action);

    // 已知subAssignmentId,获取点评内容、作业主题、日期
    @GET("/app/subassignment/detail.json")
    Observable<DynamicAssignment> getAssignmentContent(@Query("subAssignmentId") long subAssignmentId, @Query("random") String randomNumber);

    // 作业点评中，提交向老师提问
    @Headers("Content-Type:application/json") @POST("/app/conversation/save.json")
    Observable<BasicResult> dynamicAskTeacher(@Body CommentAssignModel model);

    //根据subAssignmentId获取老师提问记录
    @GET("/app/subassignment/conversations.json")
    Observable<List<TeacherDisConversation>> getTeacherConversations(@Query("subAssignmentId") long subAssignmentId, @Query("random") String accessToken);

    //删除未读消息
    @FormUrlEncoded @POST("/app/experience/delete_unread.json")
    Observable<BasicResult> deleteNoReadMessage(@Field("studentId") long studentId, @Field("experienceId") long experienceId);

    /**
     * The unread messages come wrapped in one ForumNoReadPostsResponse object, not a bare list;
     * random goes out as a query value beside studentId.
     */
    @GET("/app/experience/unread_list.json")
    Observable<ForumNoReadPostsResponse> getMessageList(@Query("studentId") long studentId, @Query("random") String randomNumber);

    /**
     * The unread count arrives as a bare JSON number converted to Long, with no wrapping object.
     */
    @GET("/app/experience/unread_count.json")
    Observable<Long> getMessageNumber(@Query("studentId") long studentId, @Query("random") String randomNumber);
}
