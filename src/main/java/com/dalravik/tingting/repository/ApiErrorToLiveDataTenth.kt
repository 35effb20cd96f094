/*
 * Reports failures only through the repository: onError wraps the URL and ApiException in
 * ApiException2 and assigns it to errorData. The url is non-nullable.
 */
package com.dalravik.tingting.repository

import com.tt.base.repo.UrlErrorConsumer
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2

class ApiErrorToLiveDataTenth(
    url: String,
    private val repository: ChatRoomRepository
) : UrlErrorConsumer(url) {
    override fun onError(url: String, exception: ApiException) {
        val apiException2 = ApiException2(url, exception)
        repository.errorData.value = apiException2
    }
}
