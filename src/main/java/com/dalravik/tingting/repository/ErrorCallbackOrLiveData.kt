/*
 * Error consumer for one request URL: it wraps the ApiException with that URL in ApiException2,
 * then gives it to the callback if one was passed, and otherwise sets it on the repository's
 * errorData.
 */
package com.dalravik.tingting.repository

import com.tt.base.repo.UrlErrorConsumer
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2

class ErrorCallbackOrLiveData(url: String, val callback: ((ApiException2) -> Unit)?, val repo: ChatRoomRepository): UrlErrorConsumer(url){
    override fun onError(url: String, exception: ApiException) {
        ApiException2(url,exception).let { e ->
            if (callback != null) {
                callback.invoke(e)
            } else {
                repo.errorData.value = e
            }
        }
    }

}
