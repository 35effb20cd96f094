/*
 * Stores the latest API failure, as an ApiException2 with its request URL, in
 * ChatRoomRepository.errorData; construction needs a non-null url.
 */
package com.dalravik.tingting.repository

import com.tt.base.repo.UrlErrorConsumer
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2

class ApiErrorToLiveDataSeventh(
    url: String,
    private val repository: ChatRoomRepository
) : UrlErrorConsumer(url) {
     override fun onError(url: String, exception: ApiException) {
         val apiException2 = ApiException2(url, exception)
         repository.errorData.value = apiException2
    }
}
