/*
 * URL-bound error consumer where a null url reaches UrlErrorConsumer as an empty string, and
 * onError only builds an ApiException2 from the url and exception.
 */
package com.dalravik.tingting.repository

import com.tt.base.repo.UrlErrorConsumer
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2

class ApiErrorIgnoredFourth(url: String?) : UrlErrorConsumer(url ?: "") {
    override fun onError(url: String, exception: ApiException) {
        ApiException2(url, exception)
    }
}
