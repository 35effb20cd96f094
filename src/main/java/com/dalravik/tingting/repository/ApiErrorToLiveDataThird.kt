/*
 * Delivers each API error to the repository's errorData, wrapped in ApiException2 with the URL and
 * replacing any earlier value; requires a non-null url.
 */
package com.dalravik.tingting.repository

import com.tt.base.repo.UrlErrorConsumer
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2

class ApiErrorToLiveDataThird constructor(
    url: String, private val repository: ChatRoomRepository
) : UrlErrorConsumer(url) {
     override fun onError(url: String, exception: ApiException) {
         val apiException = ApiException2(url, exception)
         repository.errorData.value = apiException
    }
}
