/*
 * Reports an API failure to a LiveRoomEnterManager.LiveInfoCallback by calling onLoadFailed with
 * the error message and code read from the wrapped exception. A null url becomes an empty string.
 */
package com.dalravik.tingting.repository

import com.dalravik.tingting.chatroom.utils.LiveRoomEnterManager
import com.tt.base.repo.UrlErrorConsumer
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2

class ApiErrorToChatRoomCallback constructor(url: String?, private val callback: LiveRoomEnterManager.LiveInfoCallback) : UrlErrorConsumer(url ?: "") {
    override fun onError(url: String, exception: ApiException) {
        val apiException = ApiException2(url, exception)
        callback.onLoadFailed(apiException.exception.errorMessage, apiException.exception.code)
    }
}
