/*
 * Runs a required no-argument callback on every emitted item, ignoring the item's value.
 */
package com.dalravik.tingting.repository

import io.reactivex.functions.Consumer

class ResponseRunnableCallbackSecond<T>(private val callback: () -> Unit) : Consumer<Any> {
    override fun accept(t: Any?) {
        callback.invoke()
    }
}
