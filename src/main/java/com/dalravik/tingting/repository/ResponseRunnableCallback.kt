/*
 * Success consumer that ignores the emitted item and runs the callback, if there is one.
 */
package com.dalravik.tingting.repository

import io.reactivex.functions.Consumer

class ResponseRunnableCallback<T>(private val callback: (() -> Unit)?) : Consumer<Any> {
     override fun accept(t: Any?) {
         callback?.invoke()
    }
}
