/*
 * Wraps a failed dynamic-list load in an ApiException2 with its URL and posts it to
 * authorCircleError, shared with the feed handler.
 */
package com.dalravik.tingting.repository

import com.tt.base.repo.UrlErrorConsumer
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2

class CircleListErrorHandler(private val sourceUrl: String, private val repository: AuthorCircleRepository) : UrlErrorConsumer(sourceUrl) {
    override fun onError(url: String, exception: ApiException) {
        val apiEx = ApiException2(url, exception)
        repository.authorCircleError.value = apiEx
    }
}
