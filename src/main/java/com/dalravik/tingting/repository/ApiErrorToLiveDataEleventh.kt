/*
 * Failure sink for one request: the error becomes an ApiException2 and replaces the repository's
 * errorData value; a null url turns into an empty string.
 */
package com.dalravik.tingting.repository

import com.tt.base.repo.UrlErrorConsumer
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2

class ApiErrorToLiveDataEleventh(url: String?, private val repository: ChatRoomRepository) : UrlErrorConsumer(url ?: "") {
    override fun onError(url: String, exception: ApiException) {
        val apiException2 = ApiException2(url, exception)
        repository.errorData.value = apiException2
    }
}
