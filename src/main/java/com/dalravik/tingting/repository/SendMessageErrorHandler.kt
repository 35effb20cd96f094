/*
 * Wraps a failed radio message send in an ApiException2 with its URL and posts it to
 * errorLiveData; sendResult is not set.
 */
package com.dalravik.tingting.repository

import com.tt.base.repo.UrlErrorConsumer
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2

class SendMessageErrorHandler(private val sourceUrl: String, private val repository: MessageRepository) : UrlErrorConsumer(sourceUrl) {
    override fun onError(url: String, exception: ApiException) {
        val apiEx = ApiException2(url, exception)
        repository.errorLiveData.value = apiEx
    }
}
