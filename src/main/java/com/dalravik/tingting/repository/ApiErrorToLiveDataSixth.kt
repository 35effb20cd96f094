/*
 * Maps a null url to an empty string for the base class, then records each API failure in the
 * repository's errorData as an ApiException2.
 */
package com.dalravik.tingting.repository

import com.tt.base.repo.UrlErrorConsumer
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2

class ApiErrorToLiveDataSixth constructor(url: String?, private val repository: ChatRoomRepository) : UrlErrorConsumer(url ?: "") {
     override fun onError(url: String, exception: ApiException) {
         val apiException = ApiException2(url, exception)
         repository.errorData.value = apiException
    }
}
