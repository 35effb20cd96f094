/*
 * Retrofit POST calls that update and fetch personalized settings; each takes its endpoint url at
 * call time, sends the map entries as query parameters and returns a Flowable of Response.
 */
package com.dalravik.tingting.api

import com.dalravik.tingting.bean.PersonalizedBean
import com.tt.common.bean.Response
import io.reactivex.Flowable
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface PersonalizedApi {

    /**
     * 更新个性化设置
     */
    @POST
    fun updatePersonalized(@Url url: String, @QueryMap map: Map<String, String>): Flowable<Response<Any>>

    /**
     * 获取个性化设置
     */
    @POST
    fun fetchPersonalized(@Url url: String, @QueryMap map: Map<String, String>): Flowable<Response<PersonalizedBean>>
}
