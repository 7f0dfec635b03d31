/*
 * Retrofit declarations for the free-tutorial endpoints; each path id is put into the URL, e.g.
 * category 7 requests /app/7/one_category_free_tutorials.json.
 */
package com.brisaria.church.videofree;

import com.brisaria.church.response.VideoFreeItemResponse;
import com.brisaria.church.response.VideoFreeResponse;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

import rx.Observable;

public interface VideoFreeInterface {
	@GET("/app/{freetutorial_id}/one_free_tutorial.json")
	public Observable<VideoFreeItemResponse> downLoadOneFreeTutorial(
			@Path("freetutorial_id") long freetutorial_id);

	@GET("/app/{freetutorial_category_id}/one_category_free_tutorials.json")
	public Observable<VideoFreeResponse> getOneCategoryTutorial(
			@Path("freetutorial_category_id") long freetutorial_category_id);

	@GET("/app/free_tutorial_categories.json")
	public Observable<List<Map<String, Object>>> getFreeTutorialCategories();

	/**
	 * Same categories endpoint as the method above, for callers that take a Callback instead of an
	 * Observable.
	 */
	@GET("/app/free_tutorial_categories.json")
	public void getFreeTutorialCategories(Callback<List<Map<String, Object>>> callback);

}
