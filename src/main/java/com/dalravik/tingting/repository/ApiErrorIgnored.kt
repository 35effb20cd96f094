/*
 * Error consumer for one request URL, passed to the base class with a null url turned into an
 * empty string.
 */
package com.dalravik.tingting.repository

import com.tt.base.repo.UrlErrorConsumer
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2

class ApiErrorIgnored(url: String?) : UrlErrorConsumer(url ?: "") {
    override fun onError(url: String, exception: ApiException) {
        ApiException2(url, exception)
    }
}
