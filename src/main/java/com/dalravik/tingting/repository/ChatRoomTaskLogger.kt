/*
 * Success consumer that ignores the emitted value and only logs a doChatRoomTask success line.
 */
package com.dalravik.tingting.repository

import com.tt.common.log.Logger
import io.reactivex.functions.Consumer

class ChatRoomTaskLogger<T> : Consumer<Any> {
     override fun accept(t: Any?) {
         Logger.info("doChatRoomTask", "suc")
    }
}
