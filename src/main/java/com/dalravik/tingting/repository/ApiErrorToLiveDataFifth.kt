/*
 * Forwards every API error to ChatRoomRepository.errorData after wrapping it with the URL in
 * ApiException2. Unlike the nullable variants, the url must not be null.
 */
package com.dalravik.tingting.repository

import com.tt.base.repo.UrlErrorConsumer
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2

class ApiErrorToLiveDataFifth constructor(
    url: String, private val repository: ChatRoomRepository
) : UrlErrorConsumer(url) {
     override fun onError(url: String, exception: ApiException) {
         val apiException = ApiException2(url, exception)
         repository.errorData.value = apiException
    }
}
