/*
 * Declares Retrofit 1 interfaces for assignment, sub-assignment, order and raw file endpoints,
 * each returning an RxJava Observable. Each static helper builds a fresh RestAdapter through
 * Util.createRestAdapter, creates a proxy for one interface and returns its Observable. Retrofit
 * sends the request only when that Observable is subscribed. The "random" values usually come from
 * getString, so repeated GETs use different URLs.
 */
package com.brisaria.church.pcenter;

import com.brisaria.church.Util;
import com.brisaria.church.response.AssignmentResponse;
import com.brisaria.church.response.LorderGoodsResponse;
import com.brisaria.church.response.SubAssignmentResponse;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public class RetrofitDownload {
    /**
     * 用于向后台传递请求个人作业返回结果的接口
     */
    public interface WorkCorrectDownload {
        @GET("/app/{id}/{page}/{size}/my_assignments.json?random")
        Observable<List<AssignmentResponse>> getWorkCorrect(@Path("id") long ID, @Path("page") int page,
                                                            @Path("size") int size, @Query("random") String ra);
    }

    public interface SubWorkCorrectDownload {
        @GET("/app/{id}/{page}/{size}/sub_assignments.json?random")
        Observable<List<SubAssignmentResponse>> getSubWork(@Path("id") long ID, @Path("page") int page,
                                                           @Path("size") int size, @Query("random") String ra);
    }

    public interface DownloadNoReadWork {
        @GET("/app/{id}/unread/sub_assignments.json?random")
        Observable<List<SubAssignmentResponse>> getNoRead(@Path("id") long ID, @Query("random") String ra);
    }

    public interface postNoRead {
        /**
         * Posts the id to the read_sub_assignment endpoint; the response body is converted to a
         * String.
         */
        @POST("/app/{id}/read_sub_assignment.json")
        Observable<String> postNoRead(@Path("id") long id);
    }

    public interface GetOrders {
        @GET("/app/{id}/orders.json?random")
        Observable<LorderGoodsResponse> getOrders(@Path("id") long ID, @Query("random") String ra);
    }

    public interface DeleteOrder {
        /**
         * The nickname fills the {operator} path segment as given, after path encoding.
         */
        @POST("/app/{id}/{operator}/del_unfinished.json")
        Observable<String> deleteOrder(@Path("id") long ID, @Path("operator") String nickname);
    }

    public interface DownloadPhoto {
        /**
         * encode = false leaves slashes unescaped, so a multi-segment relative path is resolved
         * against the adapter's base URL. The raw Response is returned so the caller can read the
         * body bytes.
         */
        @GET("/{url}")
        Observable<Response> getPhoto(@Path(value = "url", encode = false) String path);
    }


    public interface DownLoadAudio {
        @GET("/{url}")
        Observable<Response> getAudio(@Path(value = "url", encode = false) String url);
    }


    /**
     * A null ID throws NullPointerException when it is unboxed to the long path parameter.
     */
    public static Observable<List<AssignmentResponse>> getWorkCorrectList(Long ID, int page, int size, String ra) {
        RestAdapter restAdapter = Util.createRestAdapter();
        WorkCorrectDownload downloadWork = restAdapter.create(WorkCorrectDownload.class);
        return downloadWork.getWorkCorrect(ID, page, size, ra);
    }

    public static Observable<List<SubAssignmentResponse>> getSubWorkCorrect(Long ID, int page, int size, String ra) {
        RestAdapter restAdapter = Util.createRestAdapter();
        SubWorkCorrectDownload subWorkCorrectDownload = restAdapter.create(SubWorkCorrectDownload.class);

        return subWorkCorrectDownload.getSubWork(ID, page, size, ra);
    }

    public static Observable<List<SubAssignmentResponse>> getNoReadWork(long ID, String ra) {
        RestAdapter restAdapter = Util.createRestAdapter();
        DownloadNoReadWork downloadNoReadWork = restAdapter.create(DownloadNoReadWork.class);

        return downloadNoReadWork.getNoRead(ID, ra);
    }

    public static Observable<String> postNoReadResult(long id) {

        RestAdapter restAdapter = Util.createRestAdapter();
        postNoRead postNoRead = restAdapter.create(postNoRead.class);
        return postNoRead.postNoRead(id);
    }

    public static Observable<LorderGoodsResponse> getAllOrders(long ID, String ra) {
        RestAdapter restAdapter = Util.createRestAdapter();
        GetOrders getAllOrders = restAdapter.create(GetOrders.class);

        return getAllOrders.getOrders(ID, ra);
    }

    public static Observable<String> deleteOrders(long ID, String nickName) {
        RestAdapter restAdapter = Util.createRestAdapter();
        DeleteOrder deleteOrder = restAdapter.create(DeleteOrder.class);

        return deleteOrder.deleteOrder(ID, nickName);
    }

    public static Observable<Response> downLoadPhoto(String url) {
        RestAdapter restAdapter = Util.createRestAdapter();
        DownloadPhoto downloadPhoto = restAdapter.create(DownloadPhoto.class);

        return downloadPhoto.getPhoto(url);
    }


    public static Observable<Response> downLoadAudio(String url) {
        RestAdapter restAdapter = Util.createRestAdapter();
        DownLoadAudio downloadAudio = restAdapter.create(DownLoadAudio.class);

        return downloadAudio.getAudio(url);
    }

    /**
     * Returns yyyyMMddHHmm followed by space-separated seconds and milliseconds, with the spaces
     * URL-encoded when used as a query value. A new SimpleDateFormat is made on each call because
     * instances are not thread-safe.
     */
    public static String getString() {
        // "SSS" is the millisecond, so calls in the same second still return different strings
        // unless they fall in the same millisecond.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm ss SSS");
        return "" + dateFormat.format(new Date());
    }

}
