/*
 * Retrofit interface with one POST call for hot chat room data; the url defaults to
 * ApiUrls.GET_CHATROOM_HOT, so callers may pass only the query map.
 */
package com.dalravik.tingting.api

import com.dalravik.tingting.bean.ChatRoomHotBean
import com.tt.common.bean.Response
import com.tt.common.net.api.ApiUrls
import io.reactivex.Flowable
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface ChatRoomHotApi {

    @POST
    fun getChatRoomHot(@Url url: String = ApiUrls.GET_CHATROOM_HOT, @QueryMap map: Map<String, String>):Flowable<Response<ChatRoomHotBean>>
}
