/*
 * Lists free lessons for a sex type and user, both placed in the path, then loads one lesson's
 * detail by id.
 */
package com.brisaria.church.service;

import com.brisaria.church.model.TutorialFreeItemResponse;
import com.brisaria.church.model.TutorialFreeResponse;

import java.util.List;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface TutorialFreeInterface {
    @GET("/app/freelesson/{sexType}/{userId}/list.json")
    Observable<List<TutorialFreeResponse>> getTutorialFreeList(@Path("sexType") String sexType,@Path("userId") long userId,@Query("random") String randomNumber);

    /**
     * Only the id is sent; no random value.
     */
    @GET("/app/freelesson/{id}/detail.json")
    Observable<TutorialFreeItemResponse> getTutorialFree(@Path("id") long id);
}
