package com.dalravik.tingting.repository

import com.tt.base.repo.UrlErrorConsumer
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2

class ApiErrorToLiveDataTwelfth(url: String?, private val repository: ChatRoomRepository) : UrlErrorConsumer(url ?: "") {
    override fun onError(url: String, exception: ApiException) {
        val apiException2 = ApiException2(url, exception)
        // Unlike the other handlers, this one writes the common errorLiveData, not errorData.
        repository.errorLiveData.value = apiException2
    }
}
