/*
 * Groups Retrofit calls for hot programs, radio classifications, broadcasts, hot radios, a user's
 * live room, subscribed chat rooms and live lists. Most calls return Flowable, but
 * getChatRoomSubscribe, getBroadcastLiveList and broadcastAction return Observable, so callers
 * must combine them with the matching RxJava types. Lists declared as MutableList let the receiver
 * change the decoded list in place, while getChatRoomSubscribe returns a read-only List.
 * getBroadcastLiveList and getIsLiveList share the same description but differ in stream type and
 * payload shape: a single wrapper bean versus a list of items.
 */
package com.dalravik.tingting.api

import com.dalravik.tingting.bean.BroadcastBean
import com.dalravik.tingting.bean.BroadcastLiveList
import com.dalravik.tingting.bean.BroadcastingClassifyBean
import com.dalravik.tingting.bean.ChatRoomSubscribeBean
import com.dalravik.tingting.bean.HotProgramListBean
import com.dalravik.tingting.bean.HotRadioListBean
import com.dalravik.tingting.bean.IsLiveListBean
import com.dalravik.tingting.bean.UserLiveBean
import com.tt.common.bean.Response
import io.reactivex.Flowable
import io.reactivex.Observable
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * All calls POST to a caller-given url, and the query map becomes the query string, never the
 * body.
 * Retrofit throws on null map keys or values, but the Kotlin types already forbid them for Kotlin
 * callers.
 */
interface BroadcastApi {
    /**
     *  获取热播节目列表
     */
    @POST
    fun getHotPrograms(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<MutableList<HotProgramListBean>>>

    /**
     * 获取用户的直播间信息
     */
    @POST
    fun getUserLive(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<UserLiveBean>>


    /**
     * 获取电台分类列表
     */
    @POST
    fun getBroadcastClassify(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<MutableList<BroadcastingClassifyBean>>>


    /**
     * 获取已订阅的聊天室数据
     */
    @POST
    fun getChatRoomSubscribe(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Observable<Response<List<ChatRoomSubscribeBean>>>

    /**
     * 获取正在直播列表
     */
    @POST
    fun getBroadcastLiveList(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Observable<Response<BroadcastLiveList>>

    /**
     * 获取电台广播列表
     */
     @POST
     fun getBroadcast(
         @Url url: String,
         @QueryMap params: Map<String, String>
    ): Flowable<Response<BroadcastBean>>

    /**
     * 获取热门电台列表
     */
    @POST
    fun getHotRadioList(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<MutableList<HotRadioListBean>>>

    /**
     * The payload type is Any, so no bean shape is imposed on the data, and the operation
     * performed is chosen entirely by url and params.
     */
    @POST
    fun broadcastAction(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Observable<Response<Any>>

    /**
     * 获取正在直播列表
     */
    @POST
    fun getIsLiveList(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<MutableList<IsLiveListBean>>>

}
