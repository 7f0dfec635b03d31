/*
 * Fetches the goods list for one platform through a Retrofit call emitted as an RxJava Observable.
 */
package com.brisaria.church.service;

import com.brisaria.church.model.Goods;

import java.util.List;

import retrofit.http.GET;
import retrofit.http.Path;

import rx.Observable;

public interface AppForumInterface {
    @GET("/app/{platform}/wraps.json")
    Observable<List<Goods>> getGoods(@Path("platform") String platform);
}
