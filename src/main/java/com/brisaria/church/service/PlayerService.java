/*
 * Declares the asynchronous Retrofit calls around a practice recording: starting a practice,
 * reporting time, checking upload permission, uploading the audio and confirming success.
 * startPractice yields a Long id, updatePracticeTime takes a practiceId, and getUploadedSize
 * reports the bytes received for an upload task id.
 */
package com.brisaria.church.service;

import com.brisaria.church.response.BasicResult;
import com.brisaria.church.model.CheckUploadRightResponse;
import com.brisaria.church.model.UploadSuccessRequestModel;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

public interface PlayerService {
    /**
     * Multipart upload: the file goes as a TypedFile part, and the exercise id, size and student
     * id each go as a separate part.
     */
    @POST("/app/subassignment/uploadByStudentId.json") @Multipart
    void uploadRecord(@Part("file") TypedFile file, @Part("exerciseId") long exerciseId,
                      @Part("size") long recordSize, @Part("studentId") long studentId, Callback<Map<String, Object>> cb);

    @GET("/app/uploadTask/{id}/uploadedBytes.json")
    void getUploadedSize(@Path("id") long taskId, Callback<Integer> cb);

    @POST("/app/practice/{exerciseId}/startByStudentId.json")
    @FormUrlEncoded
    void startPractice(@Path("exerciseId") long exerciseId, @Field("studentId") long studentId, Callback<Long> cb);

    /**
     * millis is an int, so one report tops out at 2147483647 ms, about 24.8 days.
     */
    @POST("/app/update/timeByStudentId.json")
    @FormUrlEncoded
    void updatePracticeTime(@Field("practiceId") long practiceId, @Field("millis") int millis, @Field("studentId") long studentId,
                            Callback<String> cb);

    @GET("/app/assignment/checkCanUpload.json")
    void requestUpload(@Query("studentId") long studentId, @Query("suffix") String suffix, @Query("exerciseId") long exerciseId,
                       Callback<CheckUploadRightResponse> callback);
    @POST("/app/uploadSuccess/audio.json")
    void uploadRecordFinish(@Body UploadSuccessRequestModel req, Callback<BasicResult> callback);
}
