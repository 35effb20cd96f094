/*
 * Sets the repository's errorData to an ApiException2 built from the URL and the failure; the base
 * class gets an empty string for a null url.
 */
package com.dalravik.tingting.repository

import com.tt.base.repo.UrlErrorConsumer
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2

class ApiErrorToLiveDataFourteenth(url: String?, private val repository: ChatRoomRepository) : UrlErrorConsumer(url ?: "") {
    override fun onError(url: String, exception: ApiException) {
        val apiException2 = ApiException2(url, exception)
        repository.errorData.value = apiException2
    }
}
