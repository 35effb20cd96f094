/*
 * Groups follow actions with the host-recommendation, popup and activity lookups as Retrofit POST
 * calls, each taking its URL per call and sending parameters in the query string. Each returns a
 * Flowable that emits one Response; the first three leave the payload untyped.
 */
package com.dalravik.tingting.api

import com.dalravik.tingting.bean.ActivitySmallBean
import com.dalravik.tingting.bean.HostRecommendBean
import com.dalravik.tingting.bean.PopupInfo
import com.tt.common.bean.Response
import io.reactivex.Flowable
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface MiscApi {
    /**
     * These three calls return Response<Any>, so only the response wrapper is typed.
     */
    @POST
    fun batchFollow(@Url url: String, @QueryMap params: Map<String, String>): Flowable<Response<Any>>

    /**
     * Same signature as batchFollow, so the endpoint reached depends only on the url argument.
     */
    @POST
    fun follow(@Url url: String, @QueryMap params: Map<String, String>): Flowable<Response<Any>>

    @POST
    fun fetchAnchorLayer(@Url url: String, @QueryMap params: Map<String, String>): Flowable<Response<Any>>

    @POST
    fun fetchHostRecommend(@Url url: String, @QueryMap params: Map<String, String>): Flowable<Response<HostRecommendBean>>

    @POST
    fun fetchPopupInfo(@Url url: String, @QueryMap params: Map<String, String>): Flowable<Response<PopupInfo>>

    @POST
    fun fetchActivitySmall(@Url url: String, @QueryMap params: Map<String, String>): Flowable<Response<ActivitySmallBean>>
}
