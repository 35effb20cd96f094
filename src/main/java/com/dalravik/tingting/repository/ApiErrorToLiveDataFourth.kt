/*
 * Each onError call overwrites the repository's errorData with a new ApiException2 holding the URL
 * and the cause; the url parameter is non-nullable.
 */
package com.dalravik.tingting.repository

import com.tt.base.repo.UrlErrorConsumer
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2

class ApiErrorToLiveDataFourth(
    url: String, private val repository: ChatRoomRepository
) : UrlErrorConsumer(url) {
    override fun onError(url: String, exception: ApiException) {
        val apiException = ApiException2(url, exception)
        repository.errorData.value = apiException
    }
}
