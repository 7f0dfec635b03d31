/*
 * Declares the Retrofit 1 REST endpoints of the personal center: orders, unread and listed
 * assignments, fcode data, team, balance and withdrawals. Each method returns an RxJava
 * Observable, so callers choose the threads with subscribeOn and observeOn. Ids and paging values
 * go into path segments, and student ids and user ids are sent as query parameters.
 */
package com.brisaria.church.pcenter;

import com.brisaria.church.model.PCenterAccountBalanceModel;
import com.brisaria.church.pcenter.model.FCodeModel;
import com.brisaria.church.model.PCenterFCodeTeamResponse;
import com.brisaria.church.model.PCenterWithDrawHistoryModel;
import com.brisaria.church.model.PCenterWithDrawModel;
import com.brisaria.church.pcenter.model.WithDrawResponse;
import com.brisaria.church.response.AssignmentResponse;
import com.brisaria.church.response.LorderGoodsResponse;
import com.brisaria.church.response.SubAssignmentResponse;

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
     * 所有订单
     */
    @GET("/app/{id}/orders.json?random")
    public Observable<LorderGoodsResponse> getAllOrders(@Path("id") long id, @Query("random") String random);

    @FormUrlEncoded
    @POST("/app/{id}/{operator}/del_unfinished.json")
    public Observable<String> deleteOrders(@Path("id") long id, @Path("operator") String operator, @Field("none") String none);

    /**
     * 未读作业
     */
    @GET("/app/{id}/unread/sub_assignments.json?random")
    public Observable<List<SubAssignmentResponse>> getNoReadWork(@Path("id") long id, @Query("random") String random);

    /**
     * The user id is the only real input; the none field only fills the required form body.
     */
    @FormUrlEncoded
    @POST("/app/{id}/read_sub_assignment.json")
    public Observable<String> postNoReadResult(@Path("id") long id, @Field("none") String none);

    /**
     * 作业列表
     */
    @GET("/app/{id}/{page}/{size}/my_assignments.json?random")
    public Observable<List<AssignmentResponse>> getWorkCorrectList(@Path("id") long id,
                                                                   @Path("page") int page,
                                                                   @Path("size") int size,
                                                                   @Query("random") String random);

    /**
     * 提交作业列表
     */

    @GET("/app/{id}/{page}/{size}/sub_assignments.json?random")
    public Observable<List<SubAssignmentResponse>> getSubWorkCorrect(@Path("id") long id,
                                                                     @Path("page") int page,
                                                                     @Path("size") int size,
                                                                     @Query("random") String random);


    /**
     * Returns Observable<Object>, so the caller has to cast or inspect the parsed result.
     */
    @GET("/app/student/getTopFive.json")
    public Observable<Object> getTopFive();

    /**
     * Takes userId, while the other student endpoints take studentId.
     */
    @GET("/app/student/getFCode.json")
    public Observable<FCodeModel> getPersonFCode(@Query("userId") long userId);
    @GET("/app/student/getFCodeMemberPurchaseHistory.json")
    public Observable<Object> getFCodeMemberHistory(@Query("studentId") long studentId);

    /**
     * FCodeRuleFragment calls this endpoint, and TeamSizeSubscriber reads getTeamSize from the
     * response.
     */
    @GET("/app/student/getFCodeTeam.json")
    public Observable<PCenterFCodeTeamResponse> getFCodeTeam(@Query("studentId") long studentId);

    /**
     * 账户余额
     */
    @GET("/app/student/getAccountBalanceById.json")
    public Observable<PCenterAccountBalanceModel> getAccountBalance(@Query("studentId") long studentId);

    /**
     * 提现
     */
    @Headers("Content-Type:application/json")
    @POST("/app/student/withDrawBalance.json")
    public Observable<WithDrawResponse> extraction(@Body PCenterWithDrawModel model);

    /**
     * Returns withdrawal history records for one student id.
     */
    @GET("/app/student/getWithDrawHistory.json")
    public Observable<List<PCenterWithDrawHistoryModel>> getExtractionHistory(@Query("studentId") long studentId);
}
