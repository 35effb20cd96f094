/*
 * Passes each API failure, wrapped with its URL in ApiException2, to the callback; when the
 * callback is null, the error goes nowhere.
 */
package com.dalravik.tingting.repository

import com.tt.base.repo.UrlErrorConsumer
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2

class ApiErrorToOptionalCallback(url: String, private val callback: ((ApiException2) -> Unit)?) : UrlErrorConsumer(url) {
    override fun onError(url: String, exception: ApiException) {
        val apiException = ApiException2(url, exception)
        callback?.invoke(apiException)
    }
}
