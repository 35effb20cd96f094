/*
 * Error consumer that wraps each ApiException together with its request URL in ApiException2 and
 * sets it on the ChatRoomRepository's errorData.
 */
package com.dalravik.tingting.repository

import com.tt.base.repo.UrlErrorConsumer
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2

class LiveDataErrorCallback(url: String, val repo: ChatRoomRepository) : UrlErrorConsumer(url) {
    override fun onError(url: String, exception: ApiException) {
        ApiException2(url,exception).let { e -> repo.errorData.value = e }
    }

}
