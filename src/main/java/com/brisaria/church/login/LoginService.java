/*
 * Retrofit interface for phone login and account endpoints: each method POSTs its argument as a
 * JSON body to the given path. Because every method returns void and takes a Callback last,
 * Retrofit runs the call asynchronously and reports to that callback, and the callback's type
 * parameter sets how the reply is converted, such as the string map that InfoSubmitCallback casts
 * for updateInfo.
 */
package com.brisaria.church.login;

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
    @Headers("Content-Type:application/json")
    @POST("/app/phoneVeriyCode.json")
    void getVerifyCode(@Body HashMap<String, String> postBody, Callback<Response> callback);

    @Headers("Content-Type:application/json")
    @POST("/app/preparePwdEditVeriyCode.json")
    void getVerifyCodeForResetPss(@Body HashMap<String, String> postBody, Callback<IsSuccessMessage> isSuccessMessage);

    @Headers("Content-Type:application/json")
    @POST("/app/mobilePhoneLogin.json")
    void phoneLogin(@Body MobilePNOLogin loginBody, Callback<Map<String, String>> stringMap);

    @Headers("Content-Type:application/json")
    @POST("/app/editPhoneUserPwd.json")
    void submitResetPss(@Body PhonePwdChange phonePwdChange, Callback<IsSuccessMessage> isSuccessMessage);

    @Headers("Content-Type:application/json")
    @POST("/app/mobilePhoneRegiste.json")
    void registerWithPhone(@Body MobilePhoneRegist registBody, Callback<HashMap<String, String>> random);

    /**
     * Called by InfoCompleteFragment for phone users, with an EditStudentInfo body.
     */
    @Headers("Content-Type:application/json")
    @POST("/app/memberCenter/edit_student.json")
    void updateInfo(@Body EditStudentInfo info, Callback<HashMap<String, String>> baseStrRes);
}
