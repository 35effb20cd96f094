/*
 * Consumer for a live-info response: it copies the response's server_time onto its LiveInfo data,
 * then passes that data to LiveInfoCallback.onLoadSuccess.
 */
package com.dalravik.tingting.repository

import com.dalravik.tingting.bean.LiveInfo
import com.dalravik.tingting.chatroom.utils.LiveRoomEnterManager
import com.tt.common.bean.Response
import io.reactivex.functions.Consumer

class ResponseLiveInfoToChatRoomCallback<T : Any>(private val callback: LiveRoomEnterManager.LiveInfoCallback) : Consumer<Any> {
    override fun accept(t: Any?) {
        val response = t as Response<LiveInfo>
        // This must happen before the callback so that the receiver sees the server time.
        response.data.server_time = response.server_time
        callback.onLoadSuccess(response.data as T)
    }
}
