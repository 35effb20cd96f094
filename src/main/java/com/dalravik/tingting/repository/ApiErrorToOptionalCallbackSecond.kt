/*
 * Hands the wrapped failure to an optional callback, so a null callback leaves onError with no
 * visible effect. A null url becomes an empty string.
 */
package com.dalravik.tingting.repository

import com.tt.base.repo.UrlErrorConsumer
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2

class ApiErrorToOptionalCallbackSecond(url: String?, private val callback: ((ApiException2) -> Unit)?) : UrlErrorConsumer(url ?: "") {
    override fun onError(url: String, exception: ApiException) {
        val apiException2 = ApiException2(url, exception)
        callback?.invoke(apiException2)
    }
}
