/*
 * Retrofit calls for a user's clips, clip actions and adding a work task. Each is a POST with
 * query-map parameters and returns a Flowable Response.
 */
package com.dalravik.tingting.api

import com.dalravik.tingting.bean.AddTaskResp
import com.dalravik.tingting.bean.MyClipsBean
import com.tt.common.bean.Response
import io.reactivex.Flowable
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface ClipApi {
    /**
     * 我的剪辑接口
     */
    @POST
    fun getMyClips(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<List<MyClipsBean>> >


    /**
     * Has the same signature as clipOperation, with untyped Any data. The two differ only in the
     * url and params the caller supplies.
     */
    @POST
    fun clipAction(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<Any>>

    @POST
    fun clipOperation(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<Any>>

    /**
     * 添加作品任务
     */
    @POST
    fun addTask(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<AddTaskResp> >

}
