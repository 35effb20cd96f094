/*
 * Unwraps a successful chat-room status response and passes its data to the optional callback; a
 * null callback drops the result.
 */
package com.dalravik.tingting.repository

import com.dalravik.tingting.bean.ChatRoomStatusBean
import com.tt.common.bean.Response
import io.reactivex.functions.Consumer

class ChatRoomStatusConsumer(val onSuccess: ((data: ChatRoomStatusBean) -> Unit)?) : Consumer<Response<ChatRoomStatusBean>> {
    override fun accept(t: Response<ChatRoomStatusBean>) {
        onSuccess?.invoke(t.data)
    }
}
