/*
 * Declares topic endpoints as Retrofit POST calls returning an Observable of one Response. Two of
 * them decode a JSON array into a List of Topic, and fetchTopicIndex decodes into a single
 * TopicIndexBean.
 */
package com.dalravik.tingting.api

import com.dalravik.tingting.bean.Topic
import com.dalravik.tingting.bean.TopicIndexBean
import com.tt.common.bean.Response
import io.reactivex.Observable
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface TopicApi {
    @POST
    fun fetchTopics(@Url url: String, @QueryMap params: Map<String, String>): Observable<Response<List<Topic>>>

    @POST
    fun fetchTopicIndex(@Url url: String, @QueryMap params: Map<String, String>): Observable<Response<TopicIndexBean>>

    @POST
    fun fetchTopicList(@Url url: String, @QueryMap params: Map<String, String>): Observable<Response<List<Topic>>>
}
