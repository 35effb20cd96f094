/*
 * RxJava consumer that casts each emitted item to Response<AwardTimesBean> and hands its data to
 * AwardCallback.onAwardTimes.
 */
package com.dalravik.tingting.repository

import com.dalravik.tingting.bean.AwardTimesBean
import com.tt.common.bean.Response
import io.reactivex.functions.Consumer

class AwardTimesCallbackAdapter<T>(private val callback: ChatRoomRepository.AwardCallback) : Consumer<Any> {
    override fun accept(t: Any?) {
        // An item that is not a Response makes this cast throw.
        val response = t as Response<AwardTimesBean>
        callback.onAwardTimes(response.data)
    }
}
