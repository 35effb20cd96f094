/*
 * Writes each API failure, wrapped in ApiException2 with its URL, into the repository's errorData;
 * a null url is handed on as an empty string.
 */
package com.dalravik.tingting.repository

import com.tt.base.repo.UrlErrorConsumer
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2

class ApiErrorToLiveDataEighth(url: String?, private val repository: ChatRoomRepository) : UrlErrorConsumer(url ?: "") {
     override fun onError(url: String, exception: ApiException) {
         val apiException2 = ApiException2(url, exception)
         repository.errorData.value = apiException2
     }
}
