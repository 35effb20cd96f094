/*
 * URL-bound error consumer: a null url is replaced by an empty string, and onError only wraps
 * errors in ApiException2.
 */
package com.dalravik.tingting.repository

import com.tt.base.repo.UrlErrorConsumer
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2

class ApiErrorIgnoredThird(url: String?) : UrlErrorConsumer(url ?: "") {
    override fun onError(url: String, exception: ApiException) {
        ApiException2(url, exception)
    }
}
