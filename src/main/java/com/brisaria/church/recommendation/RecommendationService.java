/*
 * Retrofit definition of the recommendation list endpoint. It is a GET with page and limit query
 * values, and the JSON result is delivered to the callback as a list of recommendations.
 */
package com.brisaria.church.recommendation;

import com.brisaria.base.model.OfficeRecommendation;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface RecommendationService {

  @GET("/app/recommend/recommend_list.json")
  void loadRecommendations(@Query("page") int page, @Query("limit") int pageSize, Callback<List<OfficeRecommendation>> callback);
}
