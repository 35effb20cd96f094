/*
 * Error consumer that stores every failure, paired with its URL in ApiException2, in
 * ChatRoomRepository.errorData; the constructor needs a non-null url.
 */
package com.dalravik.tingting.repository

import com.tt.base.repo.UrlErrorConsumer
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2

class ApiErrorToLiveDataAlt constructor(
     url: String, private val repository: ChatRoomRepository
) : UrlErrorConsumer(url) {
     override fun onError(url: String, exception: ApiException) {
         val apiException = ApiException2(url, exception)
         repository.errorData.value = apiException
     }
}
