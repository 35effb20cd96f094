/*
 * Sends a request's API failure to exactly one place: the callback when one was given, otherwise
 * the repository's errorData. Before that, it prints the stack trace of the wrapped exception.
 */
package com.dalravik.tingting.repository

import com.tt.base.repo.UrlErrorConsumer
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2

class ApiErrorPrintToCallbackOrLiveData(url: String?, private val callback: ((ApiException2) -> Unit)?, private val repository: ChatRoomRepository) : UrlErrorConsumer(url ?: "") {
    override fun onError(url: String, exception: ApiException) {
        val apiException = ApiException2(url, exception)
        apiException.exception.printStackTrace()
        // The callback and errorData are exclusive, so supplying a callback means errorData is not
        // updated.
        if (callback != null) {
            callback.invoke(apiException)
        } else {
            repository.errorData.value = apiException
        }
    }
}
