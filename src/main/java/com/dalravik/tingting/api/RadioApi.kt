/*
 * Declares radio area, broadcast programme, chat-room status and radio list lookups as Retrofit
 * POST calls. Each takes a caller-supplied URL and query parameters and returns a Flowable
 * emitting one Response.
 */
package com.dalravik.tingting.api

import com.dalravik.tingting.bean.BroadcastNewProgDatas
import com.dalravik.tingting.bean.ChatRoomStatusBean
import com.dalravik.tingting.bean.RadioAreaBeans
import com.dalravik.tingting.bean.TtRadioListBeans
import com.tt.common.bean.Response
import io.reactivex.Flowable
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface RadioApi {
    @POST
    fun fetchRadioAreas(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<RadioAreaBeans>>

    /**
     * As with every method here, the call runs only on subscription and once per subscriber; two
     * subscribers send two requests.
     */
    @POST
    fun fetchBroadcastProgs(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<BroadcastNewProgDatas>>

    @POST
    fun fetchChatRoomStatus(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<ChatRoomStatusBean>>

    @POST
    fun fetchTtRadioList(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<TtRadioListBeans>>
}
