/*
 * Fetches free video categories, the videos of one category, and one video's details, each as an
 * RxJava Observable.
 */
package com.brisaria.church.service;

import com.brisaria.church.response.VideoFreeItemResponse;
import com.brisaria.church.response.VideoFreeResponse;

import java.util.List;
import java.util.Map;

import retrofit.http.GET;
import retrofit.http.Path;

import rx.Observable;

/**
 * Categories come back as raw string-to-object maps, so the caller reads field names and types
 * itself; the last method's argument fills freetutorial_id.
 */
public interface VideoFreeInterface {
    //获得免费视频的分类及各个分类下的视频总数
    @GET("/app/free_tutorial_categories.json")
    Observable<List<Map<String,Object>>> getFreeTutorialCategories();

    //获得某个类别的免费视频列表
    @GET("/app/{freetutorial_category_id}/one_category_free_tutorials.json")
    Observable<VideoFreeResponse> getOneCategoryTutorial(@Path("freetutorial_category_id") long freetutorialCategoryId);

    //获得某个具体免费视频的信息
    @GET("/app/{freetutorial_id}/one_free_tutorial.json")
    Observable<VideoFreeItemResponse> downLoadOneFreeTutorial(@Path("freetutorial_id") long freetutorialCategoryId);
}
