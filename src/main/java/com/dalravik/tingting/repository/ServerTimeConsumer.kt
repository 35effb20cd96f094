package com.dalravik.tingting.repository

import com.tt.common.bean.Response
import io.reactivex.functions.Consumer

/**
 * Success consumer that casts each emission to Response<T> and passes only its server_time to the
 * callback, when one is set.
 */
class ServerTimeConsumer<T>(val callback: ((Int) -> Unit)?) : Consumer<Any?> {
    override fun accept(data: Any?) {
        data as Response<T>
        callback?.invoke(data.server_time)
    }

}
