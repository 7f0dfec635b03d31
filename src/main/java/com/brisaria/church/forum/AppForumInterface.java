/*
 * Declares a Retrofit GET endpoint that returns, as an RxJava Observable, the list of Goods
 * published for one platform.
 */
package com.brisaria.church.forum;

import com.brisaria.church.model.Goods;

import java.util.List;

import retrofit.http.GET;
import retrofit.http.Path;

import rx.Observable;

public interface AppForumInterface {
    // 获取某个app的包，例android/wraps.json
    @GET("/app/{platform}/wraps.json")
    Observable<List<Goods>> getGoods(@Path("platform") String platform);
}
