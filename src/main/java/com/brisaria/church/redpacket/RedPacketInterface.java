/*
 * Declares the red packet server calls as Retrofit methods that return RxJava Observables;
 * ShakeFragment subscribes to them on the io scheduler. The calls cover shaking for a packet and
 * fetching packet codes, drawn packets and the student account. They also cover withdrawal
 * requests, claiming a packet by its code, and listings of income, withdrawals and used packets.
 * Path values are substituted into the URL, and the other parameters become query values, form
 * fields or a JSON body as annotated.
 */
package com.brisaria.church.redpacket;

import com.brisaria.church.redpacket.model.DrawRedPacket;
import com.brisaria.church.redpacket.model.RedPacket;
import com.brisaria.church.redpacket.model.RedPacketIncomeResponse;
import com.brisaria.church.redpacket.model.RedPacketIncomeWithDrawResponse;
import com.brisaria.church.redpacket.model.RedPacketResponse;
import com.brisaria.church.redpacket.model.StudentAccount;
import com.brisaria.church.redpacket.model.UseRedPacketResponse;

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

public interface RedPacketInterface {

  /**
   * Callers such as ShakeFragment fill the random query with a timestamp, so successive calls use
   * different URLs.
   */
  @GET("/app/shake_redpacket/{id}.json?random")
  Observable<RedPacketResponse> shakeForPacket(@Path("id") long id, @Query("random") String timestamp);

  @GET("/app/get_redpacket_code/{id}.json")
  Observable<RedPacket> getPassWord(@Path("id") long goodsId);

  @GET("/app/get_draw_redpacket/{id}.json?random")
  Observable<List<DrawRedPacket>> getPasswords(@Path("id") long goodsId, @Query("random") String timestamp);

  @GET("/app/get_studentaccount/{id}.json")
  Observable<StudentAccount> getStudentAccount(@Path("id") long goodsId);

  /**
   * The account is sent as a JSON body, while the id and amount are path segments.
   */
  @Headers({"Content-Type:application/json"})
  @POST("/app/apply_first_with_draw/{id}/{amount}.json")
  Observable<String> firstExtraction(@Path("id") long goodsId,@Path("amount") String amount,@Body StudentAccount account);

  /**
   * Form-encoded, so id and amount are sent as fields in the request body rather than in the URL.
   */
  @POST("/app/apply_with_draw.json")
  @FormUrlEncoded
  Observable<String> extraction(@Field("id") long id, @Field("amount") float amount);

  /**
   * Retrofit rejects a form-encoded method that has no field, and the none field meets that rule.
   * ShakeFragment passes the stored student id as the second path value.
   */
  @FormUrlEncoded
  @POST("/app/draw_shaked_redpacket/{code}/{id}.json")
  Observable<String> getShakePacket(@Path("code") String goodCode, @Path("id") long amount, @Field("none") String none);

  @FormUrlEncoded
  @POST("/app/draw_redpacket/{passport}/{code}.json")
  Observable<String> getPasswordRedPacket(@Path("passport") String passport, @Path("code") String code, @Field("none") String none);

  @GET("/app/my_redpacket_income_withdraw/{id}.json")
  Observable<RedPacketIncomeWithDrawResponse> getExtraction(@Path("id") long goodCode);

  @GET("/app/my_redpacket_income/{id}.json")
  Observable<RedPacketIncomeResponse> getReceivedRedPacket(@Path("id") long userId);

  /**
   * The first parameter fills the {id} segment, followed by endTime and page, in that URL order.
   */
  @GET("/app/my_redpacket/used/{id}/{endTime}/{page}.json")
  Observable<UseRedPacketResponse> getSendRedPacket(@Path("id") long startTime, @Path("endTime") long endTime,@Path("page") int page);
}
