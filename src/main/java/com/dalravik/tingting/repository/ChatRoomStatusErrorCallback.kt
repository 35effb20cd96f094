/*
 * Turns a failed chat-room status request into an ApiException2 carrying its URL for the optional
 * failure callback, ignored when null.
 */
package com.dalravik.tingting.repository

import com.tt.base.repo.UrlErrorConsumer
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2

class ChatRoomStatusErrorCallback(url: String, val onFailure: ((ex: ApiException2) -> Unit)?) : UrlErrorConsumer(url) {
    override fun onError(url: String, ex: ApiException) {
        onFailure?.invoke(ApiException2(url, ex))
    }
}
