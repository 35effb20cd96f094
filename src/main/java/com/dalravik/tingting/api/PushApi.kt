/*
 * Retrofit POST calls for push notifications: fetching PushConfigurationInfo, plus two submit
 * calls whose reply data is typed Any.
 */
package com.dalravik.tingting.api

import com.dalravik.tingting.bean.PushConfigurationInfo
import com.tt.common.bean.Response
import io.reactivex.Flowable
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface PushApi {

    /**
     * 获取推送配置信息
     */
    @POST
    fun fetchPushConfiguration(@Url url: String, @QueryMap map: Map<String, String>): Flowable<Response<PushConfigurationInfo>>

    /**
     * Submits push settings carried in the map to the url the caller passes.
     */
    @POST
    fun submitPushSetting(@Url url: String, @QueryMap map: Map<String, String>): Flowable<Response<Any>>

    /**
     * Has the same signature as submitPushSetting, so only the url and map the caller passes tell
     * the two apart.
     */
    @POST
    fun submitPushCommand(@Url url: String, @QueryMap map: Map<String, String>): Flowable<Response<Any>>
}
