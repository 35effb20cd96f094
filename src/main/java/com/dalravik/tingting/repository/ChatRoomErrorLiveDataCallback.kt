/*
 * Error consumer bound to a request URL: it wraps each ApiException with that URL in ApiException2
 * and sets it on the repository's errorLiveData.
 */
package com.dalravik.tingting.repository

import com.tt.base.repo.UrlErrorConsumer
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2

class ChatRoomErrorLiveDataCallback(url: String, val repo: OfflineLiveSubscribeRepository) : UrlErrorConsumer(url) {
    override fun onError(url: String, exception: ApiException) {
        ApiException2(url,exception).let { e -> repo.errorLiveData.value = e }
    }

}
