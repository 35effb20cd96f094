/*
 * Casts the emitted item to Response and forwards its data to the optional callback, doing nothing
 * when there is none.
 */
package com.dalravik.tingting.repository

import com.tt.common.bean.Response
import io.reactivex.functions.Consumer

class ResponseToOptionalCallbackSecond<T>(private val callback: ((T) -> Unit)?) : Consumer<Any> {
    override fun accept(t: Any?) {
        val response = t as Response<T>
        callback?.invoke(response.data)
    }
}
