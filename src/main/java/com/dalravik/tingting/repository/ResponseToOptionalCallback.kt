/*
 * Unwraps each Response and passes its data to the callback; with no callback, nothing happens.
 */
package com.dalravik.tingting.repository

import com.tt.common.bean.Response
import io.reactivex.functions.Consumer

class ResponseToOptionalCallback<T>(private val callback: ((T) -> Unit)?) : Consumer<Any> {
    override fun accept(t: Any?) {
        val response = t as Response<T>
        callback?.invoke(response.data)
    }
}
