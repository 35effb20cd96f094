/*
 * Wraps a request's API failure with its URL in ApiException2 and sends it to the callback if one
 * was supplied, or else to the repository's errorData. Unlike the nullable variants, the
 * constructor needs a non-null url.
 */
package com.dalravik.tingting.repository

import com.tt.base.repo.UrlErrorConsumer
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2

class ApiErrorToCallbackOrLiveData constructor(
     url: String, private val callback: ((ApiException2) -> Unit)?, private val repository: ChatRoomRepository
) : UrlErrorConsumer(url) {
     override fun onError(url: String, exception: ApiException) {
         val apiException = ApiException2(url, exception)
         if (callback != null) {
             callback.invoke(apiException)
         } else {
             repository.errorData.value = apiException
         }
    }
}
