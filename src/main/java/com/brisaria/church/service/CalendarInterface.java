/*
 * Declares the Retrofit endpoints behind the class calendar: coupon and feedback lookups,
 * small-class reservation and cancellation, class-time lists, near-term class notices and feedback
 * submission. Every call sends the caller's token in the MX-AUTHENTICATION header. Lookups by
 * account send accNo and bind, while the time lists use student, teacher or class ids. Observable
 * methods make their request only when subscribed, and getOfflineInfo runs asynchronously and
 * reports through its Callback.
 */
package com.brisaria.church.service;

import com.brisaria.base.response.OfflineFranchisee;
import com.brisaria.church.model.CalendarCancelResult;
import com.brisaria.church.model.CalendarCouponFeedBacks;
import com.brisaria.church.model.CalendarFeedBack;
import com.brisaria.church.model.CalendarFeedBackInfo;
import com.brisaria.church.model.CalendarGroupCoupon;
import com.brisaria.church.model.CalendarIndividualCoupon;
import com.brisaria.church.model.CalendarOneBigClassTimes;
import com.brisaria.church.model.CalendarOrderSmallClassBody;
import com.brisaria.church.model.CalendarResult;
import com.brisaria.church.model.CalendarSmallClassTimes;
import com.brisaria.church.model.CalendarWithinTwentyHoursClass;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface CalendarInterface {

    /**
     * The path already ends in a bare random key, and Retrofit appends the randomNumber argument
     * after it as a random query pair; the other GET paths marked with random work the same way.
     */
    @GET("/app/gosling/redispatch/student/findCouponAndFeedBack.json?random")
    Observable<List<CalendarCouponFeedBacks>> getAllData(@Header("MX-AUTHENTICATION") String basicAccessToken, @Query("accNo") String qqNumber, @Query("bind") String bindState, @Query("random") String randomNumber);

    /**
     * The response body is converted straight to a Boolean, so the server's answer is read as a
     * bare true or false value.
     */
    @GET("/app/gosling/redispatch/student/hasRegister.json?random")
    Observable<Boolean> judgeCalendar(@Header("MX-AUTHENTICATION") String basicAccessToken, @Query("accNo") String qqNumber, @Query("bind") String bindState, @Query("random") String randomNumber);

    @GET("/app/gosling/redispatch/student/findcouponstatus.json?random")
    Observable<List<CalendarIndividualCoupon>> getSmallClassCoupon(@Header("MX-AUTHENTICATION") String basicAccessToken, @Query("accNo") String qqNumber, @Query("bind") String bindState, @Query("random") String randomNumber);

    @GET("/app/gosling/redispatch/student/findgroupcouponstatus.json?random")
    Observable<List<CalendarGroupCoupon>> getBigClassCoupon(@Header("MX-AUTHENTICATION") String basicAccessToken, @Query("accNo") String qqNumber, @Query("bind") String bindState, @Query("random") String randomNumber);

    /**
     * Content-Type is fixed to JSON, and the body object is serialized by the adapter's converter;
     * the reply is parsed into a CalendarResult.
     */
    @Headers("Content-Type:application/json") @POST("/app/gosling/redispatch/individual/reserve.json")
    Observable<CalendarResult> orderSmallClass(@Header("MX-AUTHENTICATION") String basicAccessToken, @Body CalendarOrderSmallClassBody smallClass);

    /**
     * Uses student and teacher ids instead of account number and bind; both longs go out as plain
     * query values.
     */
    @GET("/app/gosling/redispatch/individual/reserved.json?random")
    Observable<List<CalendarSmallClassTimes>> getSmallClassTimes(@Header("MX-AUTHENTICATION") String basicAccessToken, @Query("studentId") long studentId, @Query("teacherId") long teacherId, @Query("random") String randomNumber);

    /**
     * The bunJiId argument is sent under the query name banJiId.
     */
    @GET("/app/gosling/redispatch/grouplessons.json?random")
    Observable<List<CalendarOneBigClassTimes>> getOneBigClassTimes(@Header("MX-AUTHENTICATION") String basicAccessToken, @Query("studentId") long studentId, @Query("banJiId") long bunJiId, @Query("random") String randomNumber);

    @GET("/app/gosling/redispatch/notice.json?random")
    Observable<List<CalendarWithinTwentyHoursClass>> getWithinTwentyHoursClass(@Header("MX-AUTHENTICATION") String basicAccessToken, @Query("accNo") String qqNumber, @Query("bind") String bindState, @Query("random") String randomNumber);

    @Headers("Content-Type:application/json") @POST("/app/gosling/redispatch/feedback/feedbacksave.json")
    Observable<CalendarResult> feedBackInfo(@Header("MX-AUTHENTICATION") String basicAccessToken, @Body CalendarFeedBackInfo feedBack);

    /**
     * Cancellation is a GET: individualId is placed in the path before .json, and random is the
     * only query value.
     */
    @GET("/app/gosling/redispatch/individual/reserve/cancel/{individualId}.json?random")
    Observable<CalendarCancelResult> cancelSmallClass(@Header("MX-AUTHENTICATION") String basicAccessToken, @Path("individualId") long individualId, @Query("random") String randomNumber);

    @GET("/app/gosling/redispatch/feedbacks/nofeed.json?random")
    Observable<List<CalendarFeedBack>> getFeedBack(@Header("MX-AUTHENTICATION") String basicAccessToken, @Query("accNo") String qqNumber, @Query("bind") String bindState, @Query("random") String randomNumber);

    /**
     * Unlike the other methods this returns nothing; Retrofit runs it in the background and hands
     * the OfflineFranchisee result or the error to callback.
     */
    @GET("/app/gosling/redispatch/student/franchiseeInfo.json")
    void getOfflineInfo(@Header("MX-AUTHENTICATION") String basicAccessToken, @Query("accNo") String qqNumber,
                        @Query("bind") String bindState, @Query("random") String randomNumber, Callback<OfflineFranchisee> callback);
}
