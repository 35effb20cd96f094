/*
 * Wraps each ApiException from a failed preorder request, together with its URL, in an
 * ApiException2 for the caller's handler.
 */
package com.dalravik.tingting.repository

import com.tt.base.repo.UrlErrorConsumer
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2

class PreorderErrorCallback(
    private val handler: (e: ApiException2) -> Unit,
    url: String
) : UrlErrorConsumer(url) {
    override fun onError(url: String, e: ApiException) {
        handler.invoke(ApiException2(url, e))
    }

}
