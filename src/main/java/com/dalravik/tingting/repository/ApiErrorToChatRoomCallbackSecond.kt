/*
 * Turns an API failure into a LiveInfoCallback.onLoadFailed call, passing errorMessage and code
 * from the ApiException2's exception field. The callback is required, and a null url is stored as
 * an empty string.
 */
package com.dalravik.tingting.repository

import com.dalravik.tingting.chatroom.utils.LiveRoomEnterManager
import com.tt.base.repo.UrlErrorConsumer
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2

class ApiErrorToChatRoomCallbackSecond(url: String?, private val callback: LiveRoomEnterManager.LiveInfoCallback) : UrlErrorConsumer(url ?: "") {
    override fun onError(url: String, exception: ApiException) {
        val apiException2 = ApiException2(url, exception)
        callback.onLoadFailed(apiException2.exception.errorMessage, apiException2.exception.code)
    }
}
