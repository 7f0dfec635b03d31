/*
 * Declares the Retrofit endpoints behind the member center: recommended apps, account balance,
 * promotion codes and team, commission and withdrawal history, withdrawals, homework correction
 * lists and read marks, and orders. Each returns an RxJava Observable whose request runs when
 * subscribed, and none sends an authentication header; students and users are identified by ids in
 * the query or path. getFCodeMemberHistory and getTopFive are typed as Object, so the converter
 * yields a generic map or list structure that the caller must inspect.
 */
package com.brisaria.church.service;

import com.brisaria.base.response.AssignmentResponse;
import com.brisaria.base.response.LorderGoodsResponse;
import com.brisaria.base.response.SubAssignmentResponse;
import com.brisaria.church.model.PCenterAccountBalanceModel;
import com.brisaria.church.model.PCenterFCodeModel;
import com.brisaria.church.model.PCenterFCodeTeamResponse;
import com.brisaria.church.model.PCenterWithDrawHistoryModel;
import com.brisaria.church.model.PCenterWithDrawModel;
import com.brisaria.church.model.PCenterWithDrawResponse;
import com.brisaria.church.model.RecommendAppModel;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface PcenterDownInterface {

    /**
     * Sends only the random query value; no student or user id goes with it.
     */
    @GET("/app/recommendApp/list.json")
    Observable<List<RecommendAppModel>> getRecommendApps(@Query("random") String randomNumber);

    // 获取会员中心账户金额
    @GET("/app/student/getAccountBalanceById.json")
    rx.Observable<PCenterAccountBalanceModel> getAccountBalance(@Query("studentId") long studentId, @Query("random") String randomNumber);

    // 获取个人推广码信息
    @GET("/app/student/getFCode.json")
    rx.Observable<PCenterFCodeModel> getPersonFCode(@Query("userId") long userId);

    // 获取团队推广成员
    @GET("/app/student/getFCodeTeam.json")
    rx.Observable<PCenterFCodeTeamResponse> getFCodeTeam(@Query("studentId") long studentId, @Query("random") String randomNumber);

    // 获取邀请成功提成记录
    @GET("/app/student/getFCodeMemberPurchaseHistory.json")
    rx.Observable<Object> getFCodeMemberHistory(@Query("studentId") long studentId, @Query("random") String randomNumber);

    // 获取提现历史
    @GET("/app/student/getWithDrawHistory.json")
    rx.Observable<List<PCenterWithDrawHistoryModel>> getExtractionHistory(@Query("studentId") long studentId, @Query("random") String randomNumber);

    // 提现
    @Headers("Content-Type:application/json") @POST("/app/student/withDrawBalance.json")
    rx.Observable<PCenterWithDrawResponse> extraction(@Body PCenterWithDrawModel model);

    //查看推广成就帮助
    @GET("/app/student/getTopFive.json")
    rx.Observable<Object> getTopFive();

    //拿到作业信息
    @GET("/app/{id}/{page}/{size}/my_assignments.json?random")
    Observable<List<AssignmentResponse>> getWorkCorrectList(@Path("id")long studentId , @Path("page")int page , @Path("size")int size,@Query("random")String randomNumber);

    //拿到子作业信息
    @GET("/app/{id}/{page}/{size}/sub_assignments.json?random")
    Observable<List<SubAssignmentResponse>> getSubWorkCorrect(@Path("id")long assignmentId ,@Path("page")int page , @Path("size")int size,@Query("random")String randomNumber);

    //获取未读作业
    @GET("/app/{id}/unread/sub_assignments.json?random")
    Observable<List<SubAssignmentResponse>> getNoReadWork(@Path("id")long studentId ,@Query("random")String randomNumber);

    //获取全部订单
    @GET("/app/{id}/orders.json?random")
    Observable<LorderGoodsResponse> getAllOrders(@Path("id")long studentId , @Query("random")String randomNumber);

    //删除未完成订单
    @FormUrlEncoded
    @POST("/app/{id}/{operator}/del_unfinished.json")
    Observable<String> deleteOrders(@Path("id")long studentId , @Path("operator")String orderNumber, @Field("none")String none);

    //提交已读记录
    @FormUrlEncoded @POST("/app/{id}/read_sub_assignment.json")
    Observable<String> postNoReadResult(@Path("id")long subAssignmentId , @Field("none")String none);
}
