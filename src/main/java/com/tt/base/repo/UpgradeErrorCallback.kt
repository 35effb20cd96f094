package com.tt.base.repo

import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.UrlApiException

/**
 * Hands version-check errors to the caller's handler, wrapped with the request url.
 */
class UpgradeErrorCallback(
        private val errorHandler: (UrlApiException) -> Unit,
        url: String
): UrlErrorConsumer(url) {
    override fun onError(url: String, exception: ApiException) {
        errorHandler(UrlApiException(url, exception))
    }
}
