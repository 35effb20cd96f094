/*
 * Retrofit POST endpoints to subscribe, unsubscribe and list subscriptions, each returning a
 * Flowable of Response. The non-null map type keeps null values out of the query, which Retrofit
 * would reject.
 */
package com.tt.base.repo.api

import com.tt.base.bean.SubscribeListBean
import com.tt.common.bean.Response
import io.reactivex.Flowable
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface SubscribeApi {

    @POST
    fun postSubscribe(@Url url: String, @QueryMap params: Map<String, String>): Flowable<Response<Any>>

    @POST
    fun getSubscribeList(@Url url: String, @QueryMap params: Map<String, String>): Flowable<Response<List<SubscribeListBean>>>

    @POST
    fun postUnsubscribe(@Url url: String, @QueryMap params: Map<String, String>): Flowable<Response<Any>>
}
