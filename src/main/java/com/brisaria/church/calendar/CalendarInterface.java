/*
 * Retrofit 1 declaration of the class-calendar endpoints. Each method sends the account token in
 * the MX-AUTHENTICATION header and identifies the student either by accNo plus bind type or by
 * numeric ids. Methods that return Observable do nothing until subscribed, so callers choose
 * threads with subscribeOn and observeOn. getOfflineInfo instead delivers its result through a
 * Callback. Callers fill the random query value with a timestamp, so consecutive requests have
 * distinct URLs.
 */
package com.brisaria.church.calendar;

import com.brisaria.church.calendar.model.CancelResult;
import com.brisaria.church.calendar.model.CouponFeedBacks;
import com.brisaria.church.calendar.model.FeedBack;
import com.brisaria.church.calendar.model.FeedBackInfo;
import com.brisaria.church.calendar.model.GroupCoupon;
import com.brisaria.church.calendar.model.IndividualCoupon;
import com.brisaria.church.calendar.model.OneBigClassTimes;
import com.brisaria.church.calendar.model.OrderSmallClassBody;
import com.brisaria.church.calendar.model.Result;
import com.brisaria.church.calendar.model.SmallClassTimes;
import com.brisaria.church.calendar.model.WithinTwentyHoursClass;
import com.brisaria.church.response.OfflineFranchisee;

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
     * Emits one list of small-class coupon statuses for the account named by accNo and bind. The
     * same pair identifies the student in the big-class coupon, calendar, notice and feedback
     * lookups. The calendar callers pass bind as getBindType(...).name().
     */
    @GET("/app/gosling/redispatch/student/findcouponstatus.json?random")
    Observable<List<IndividualCoupon>> getSmallClassCoupon(@Header("MX-AUTHENTICATION") String authentication,
                                                           @Query("accNo") String accNo, @Query("bind") String bind,
                                                           @Query("random") String random);

    /*
    * 获取小课时间
    * */
    @GET("/app/gosling/redispatch/individual/reserved.json?random")
    Observable<List<SmallClassTimes>> getSmallClassTimes(@Header("MX-AUTHENTICATION") String authentication,
                                                         @Query("studentId") long studentId,
                                                         @Query("teacherId") long teacherId,
                                                         @Query("random") String random);

    /*
    * 预约小课
    * */
    @Headers("Content-Type:application/json")
    @POST("/app/gosling/redispatch/individual/reserve.json")
    Observable<Result> orderSmallClass(@Header("MX-AUTHENTICATION") String authentication,
                                       @Body OrderSmallClassBody orderSmallClassBody);


    /*
    * 取消小课
    * */
    @GET("/app/gosling/redispatch/individual/reserve/cancel/{individualId}.json?random")
    Observable<CancelResult> cancelSmallClass(@Header("MX-AUTHENTICATION") String authentication,
                                              @Path("individualId") long individualId,
                                              @Query("random") String random);

    /**
     * Group-class counterpart of getSmallClassCoupon, with its own path and GroupCoupon items.
     * Like every Observable here, it emits the parsed list once or calls onError on a network,
     * HTTP or conversion failure; onError is where callers such as CalendarBoardSubscriber release
     * their wake lock.
     */
    @GET("/app/gosling/redispatch/student/findgroupcouponstatus.json?random")
    Observable<List<GroupCoupon>> getBigClassCoupon(@Header("MX-AUTHENTICATION") String authentication,
                                                    @Query("accNo") String accNo,
                                                    @Query("bind") String bind,
                                                    @Query("random") String random);


    /*
    * 获取单次大课的信息
    * */
    @GET("/app/gosling/redispatch/grouplessons.json?random")
    Observable<List<OneBigClassTimes>> getOneBigClassTimes(@Header("MX-AUTHENTICATION") String authentication,
                                                           @Query("studentId") long studentId,
                                                           @Query("banJiId") long banJiId,
                                                           @Query("random") String random);

    /*
    *判断日历是否显示
    * */
    @GET("/app/gosling/redispatch/student/hasRegister.json?random")
    Observable<Boolean> judgeCalendar(@Header("MX-AUTHENTICATION") String authentication,
                                      @Query("accNo") String accNo,
                                      @Query("bind") String bind,
                                      @Query("random") String random);

    /*
    * 获取二十四小时内的上课提醒
    * */
    @GET("/app/gosling/redispatch/notice.json?random")
    Observable<List<WithinTwentyHoursClass>> getWithinTwentyHoursClass(@Header("MX-AUTHENTICATION") String authentication,
                                                                       @Query("accNo") String accNo,
                                                                       @Query("bind") String bind,
                                                                       @Query("random") String random);

    /*
    * 获取线下加盟商的信息
    * */
    @GET("/app/gosling/redispatch/student/franchiseeInfo.json")
    void getOfflineInfo(@Header("MX-AUTHENTICATION") String authentication,
                        @Query("accNo") String accNo,
                        @Query("bind") String bind,
                        @Query("random") String random,
                        Callback<OfflineFranchisee> callback);

    /*
    * 获取课券和反馈信息
    * */
    @GET("/app/gosling/redispatch/student/findCouponAndFeedBack.json?random")
    Observable<List<CouponFeedBacks>> getAllData(@Header("MX-AUTHENTICATION") String authentication,
                                                 @Query("accNo") String accNo,
                                                 @Query("bind") String bind,
                                                 @Query("random") String random);

    /*
    * 获取学员满意度
    * */
    @GET("/app/gosling/redispatch/feedbacks/nofeed.json?random")
    Observable<List<FeedBack>> getFeedBack(@Header("MX-AUTHENTICATION") String authentication,
                                           @Query("accNo") String accNo,
                                           @Query("bind") String bind,
                                           @Query("random") String random);

    /*
    * 提交学员调查列表
    * */
    @Headers("Content-Type:application/json")
    @POST("/app/gosling/redispatch/feedback/feedbacksave.json")
    Observable<Result> feedBackInfo(@Header("MX-AUTHENTICATION") String authentication,
                                    @Body FeedBackInfo feedBackInfo);

}
