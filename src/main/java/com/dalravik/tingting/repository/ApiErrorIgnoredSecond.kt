/*
 * Error consumer keyed by a URL, where null becomes an empty string; onError wraps each failure in
 * ApiException2 and stops there.
 */
package com.dalravik.tingting.repository

import com.tt.base.repo.UrlErrorConsumer
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2

class ApiErrorIgnoredSecond(url: String?) : UrlErrorConsumer(url ?: "") {
    override fun onError(url: String, exception: ApiException) {
        ApiException2(url, exception)
    }
}
