/*
 * Retrofit POST calls for chat room subscriptions: one updates a subscription and the other
 * fetches a list of ChatRoomSubscribeBean, with each map entry sent as a query parameter.
 */
package com.dalravik.tingting.api

import com.dalravik.tingting.bean.ChatRoomSubscribeBean
import com.tt.common.bean.Response
import com.tt.common.net.api.ApiUrls
import io.reactivex.Flowable
import io.reactivex.Observable
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface ChatRoomSubscribeApi {

    /**
     * The url defaults to ApiUrls.CHATROOM_SUBSCRIBE, and the reply data is typed Any, so no bean
     * shape is imposed on it.
     */
    @POST
    fun updateChatRoomSubscribe(@Url url: String = ApiUrls.CHATROOM_SUBSCRIBE, @QueryMap map: Map<String,String>): Flowable<Response<Any>>

    /**
     * Has no default url and returns an Observable, not a Flowable like the update call.
     */
    @POST
    fun fetchChatRoomSubscribes(@Url url: String, @QueryMap map: Map<String,String>): Observable<Response<List<ChatRoomSubscribeBean>>>
}
