/*
 * Error consumer whose only output is the repository's errorData, set to the failure wrapped with
 * its URL; a null url is replaced by an empty string.
 */
package com.dalravik.tingting.repository

import com.tt.base.repo.UrlErrorConsumer
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2

class ApiErrorToLiveDataNinth(url: String?, private val repository: ChatRoomRepository) : UrlErrorConsumer(url ?: "") {
    override fun onError(url: String, exception: ApiException) {
        val apiException2 = ApiException2(url, exception)
        repository.errorData.value = apiException2
    }
}
