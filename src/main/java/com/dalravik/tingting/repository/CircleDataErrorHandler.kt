/*
 * Wraps a failed author circle load in an ApiException2 with its URL and posts it to
 * authorCircleError, shared with the list handler.
 */
package com.dalravik.tingting.repository

import com.tt.base.repo.UrlErrorConsumer
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2

class CircleDataErrorHandler(private val sourceUrl: String, private val repository: AuthorCircleRepository) : UrlErrorConsumer(sourceUrl) {
    override fun onError(url: String, exception: ApiException) {
        val apiEx = ApiException2(url, exception)
        repository.authorCircleError.value = apiEx
    }
}
