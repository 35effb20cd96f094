/*
 * Error consumer that wraps each ApiException with its request URL and, when a callback is given,
 * passes the error's code and message to it.
 */
package com.dalravik.tingting.repository

import com.tt.base.repo.UrlErrorConsumer
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2

class ErrorMessageCallback(url: String, val callback:((Int, String)->Unit)?): UrlErrorConsumer(url) {
    override fun onError(url: String, exception: ApiException) {
        val e = ApiException2(url, exception)
        if (callback != null) {
            val message = e.error.errorMessage
            // A null errorMessage is passed as an empty string; with no callback the error reaches
            // no caller.
            callback.invoke(e.error.code, message ?: "")
        }
    }

}
