/*
 * Retrofit endpoints for free lessons. One fetches a lesson's detail by id; the other fetches the
 * list by sexType and user id with a random query value. Both return Observables.
 */
package com.brisaria.church.tutofree;

import com.brisaria.church.tutofree.model.TutorialFreeItemResponse;
import com.brisaria.church.tutofree.model.TutorialFreeResponse;

import java.util.List;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface TutorialFreeInterface {
    @GET("/app/freelesson/{id}/detail.json")
    Observable<TutorialFreeItemResponse> getTutorialFree(
            @Path("id") long TutorialId);
    @GET("/app/freelesson/{sexType}/{userId}/list.json")
    Observable<List<TutorialFreeResponse>> getTutorialFreeList(
            @Path("sexType") String sexType,
            @Path("userId") long userId,
            @Query("random") String random);
}
