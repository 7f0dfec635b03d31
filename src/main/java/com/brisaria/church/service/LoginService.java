/*
 * Declares the Retrofit calls for phone registration, login, verification codes, password reset
 * and student profile edits. Each is a POST with a JSON body that runs asynchronously and delivers
 * its result to the Callback passed last.
 */
package com.brisaria.church.service;

import com.brisaria.base.model.EditStudentInfo;
import com.brisaria.base.model.IsSuccessMessage;
import com.brisaria.base.model.MobilePNOLogin;
import com.brisaria.base.model.MobilePhoneRegist;
import com.brisaria.base.model.PhonePwdChange;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.POST;

public interface LoginService {
    /**
     * Registration and the profile edit both answer with a flat string-to-string map.
     */
    @Headers("Content-Type:application/json") @POST("/app/mobilePhoneRegiste.json")
    void registerWithPhone(@Body MobilePhoneRegist phoneRegist, Callback<HashMap<String,String>> cb);

    @Headers("Content-Type:application/json") @POST("/app/mobilePhoneLogin.json")
    void phoneLogin(@Body MobilePNOLogin pnoLogin, Callback<Map<String,String>> cb);

    /**
     * Callback<Response> hands back the raw HTTP response, so Retrofit does not convert the body
     * and the caller must read it.
     */
    @Headers("Content-Type:application/json") @POST("/app/phoneVeriyCode.json")
    void getVerifyCode(@Body HashMap<String, String> map, Callback<Response> cb);

    @Headers("Content-Type:application/json") @POST("/app/preparePwdEditVeriyCode.json")
    void getVerifyCodeForResetPss(@Body HashMap<String, String> map, Callback<IsSuccessMessage> cb);

    @Headers("Content-Type:application/json") @POST("/app/editPhoneUserPwd.json")
    void submitResetPss(@Body PhonePwdChange change, Callback<IsSuccessMessage> cb);

    @Headers("Content-Type:application/json") @POST("/app/memberCenter/edit_student.json")
    void updateInfo(@Body EditStudentInfo info,Callback<HashMap<String,String>> cb);
}
