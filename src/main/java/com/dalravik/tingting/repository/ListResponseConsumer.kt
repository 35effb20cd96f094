/*
 * Success consumer that casts each emission to Response<T> and passes its data together with its
 * server_time to the callback.
 */
package com.dalravik.tingting.repository

import com.tt.common.bean.Response
import io.reactivex.functions.Consumer

class ListResponseConsumer<T>(val callback: (T, Int) -> Unit) : Consumer<Any?> {
    override fun accept(response: Any?) {
        response as Response<T>
        callback.invoke(response.data, response.server_time)
    }

}
