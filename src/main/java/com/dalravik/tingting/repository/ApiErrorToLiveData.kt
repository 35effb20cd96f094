/*
 * Publishes each API failure to the repository's errorData as an ApiException2 carrying the URL.
 * The url is non-null here, and there is no callback path.
 */
package com.dalravik.tingting.repository

import com.tt.base.repo.UrlErrorConsumer
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2

class ApiErrorToLiveData(
    url: String, private val repository: ChatRoomRepository
) : UrlErrorConsumer(url) {
    override fun onError(url: String, exception: ApiException) {
        repository.apply {
            val apiException = ApiException2(url, exception)
            errorData.value = apiException
        }
    }
}
