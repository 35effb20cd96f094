/*
 * Retrofit POST calls for message header info, message lists, the user's own messages, adding
 * messages and message actions, each returning a Flowable Response.
 */
package com.dalravik.tingting.api

import com.dalravik.tingting.bean.AddMessageBean
import com.dalravik.tingting.bean.MessageHeadInfoBean
import com.dalravik.tingting.bean.MessageObject
import com.dalravik.tingting.bean.MyMessageObject
import com.tt.common.bean.Response
import io.reactivex.Flowable
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface MessageApi {
    @POST
    fun getMessageHeadInfo(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<MessageHeadInfoBean>>

    /**
     * 添加
     */
    @POST
    fun addMessage(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<AddMessageBean>>


    /**
     * Decodes into MyMessageObject, a different bean from the MessageObject used by
     * getMessageObject.
     */
    @POST
    fun getMyMessage(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<MyMessageObject>>


    /**
     * 获取消息列表
     */
    @POST
    fun getMessageObject(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<MessageObject>>


    /**
     * Has the same signature as messageOperation. Both leave the data untyped, and which one the
     * server handles is decided by url and params.
     */
    @POST
    fun messageAction(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<Any>>

    @POST
    fun messageOperation(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<Any>>


}
