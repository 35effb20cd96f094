/*
 * Error consumer for loadInteractionPageList: it wraps the URL and ApiException in an
 * ApiException2 and sets it on InteractionRepository.errorData, shared with loadBackMore.
 */
package com.dalravik.tingting.repository

import com.tt.base.repo.UrlErrorConsumer
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2

class PageListErrorCallback(url:String,val interactionRepository: InteractionRepository):UrlErrorConsumer(url) {
    override fun onError(url: String, exception: ApiException) {
        val apiException2 = ApiException2(url,exception)
        interactionRepository.errorData.value = apiException2
    }
}
