/*
 * Error consumer that feeds ChatRoomRepository.errorData by wrapping every failure with its URL in
 * ApiException2. A null url reaches the base class as an empty string.
 */
package com.dalravik.tingting.repository

import com.tt.base.repo.UrlErrorConsumer
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2

class ApiErrorToLiveDataThirteenth(url: String?, private val repository: ChatRoomRepository) : UrlErrorConsumer(url ?: "") {
    override fun onError(url: String, exception: ApiException) {
        val apiException2 = ApiException2(url, exception)
        repository.errorData.value = apiException2
    }
}
