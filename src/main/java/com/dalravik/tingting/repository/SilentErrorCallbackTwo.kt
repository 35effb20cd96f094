/*
 * Error consumer bound to a request URL; apart from building ApiException2 from the URL and
 * exception, it passes nothing on to a callback or LiveData.
 */
package com.dalravik.tingting.repository

import com.tt.base.repo.UrlErrorConsumer
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2

class SilentErrorCallbackTwo(url: String) : UrlErrorConsumer(url) {
    override fun onError(url: String, exception: ApiException) {
        ApiException2(url, exception)
    }

}
