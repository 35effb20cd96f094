/*
 * Declares two chat-room-related Retrofit POST calls; each sends caller-given query parameters to
 * a caller-given URL and emits a single typed Response through a Flowable.
 */
package com.dalravik.tingting.api

import com.dalravik.tingting.bean.InteractionBackMoreBean
import com.dalravik.tingting.bean.InteractionChatRoomBean
import com.tt.common.bean.Response
import io.reactivex.Flowable
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface InteractionApi {
    @POST
    fun fetchInteractionChatRoom(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<InteractionChatRoomBean>>

    @POST
    fun fetchInteractionBackMore(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<InteractionBackMoreBean>>
}
