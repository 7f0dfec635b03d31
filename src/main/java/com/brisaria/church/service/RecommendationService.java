/*
 * Loads one page of office recommendations asynchronously; page and limit go as query values, and
 * the callback receives the list.
 */
package com.brisaria.church.service;

import com.brisaria.base.model.OfficeRecommendation;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface RecommendationService {
    @GET("/app/recommend/recommend_list.json")
    void loadRecommendations(@Query("page") int page, @Query("limit") int limit,
                             Callback<List<OfficeRecommendation>> callback);
}
