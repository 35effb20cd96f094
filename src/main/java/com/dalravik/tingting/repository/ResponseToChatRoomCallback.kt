/*
 * Unwraps each Response and passes its data to LiveInfoCallback.onLoadSuccess; unlike the
 * live-info variant, it copies no server_time.
 */
package com.dalravik.tingting.repository

import com.dalravik.tingting.chatroom.utils.LiveRoomEnterManager
import com.tt.common.bean.Response
import io.reactivex.functions.Consumer

class ResponseToChatRoomCallback<T : Any>(private val callback: LiveRoomEnterManager.LiveInfoCallback) : Consumer<Any> {
    override fun accept(t: Any?) {
        val response = t as Response<T>
        callback.onLoadSuccess(response.data)
    }
}
