/*
 * Publishes a failed device-id update as an ApiException2, carrying its URL, to the given
 * repository's errorLiveData for observers to read.
 */
package com.dalravik.tingting.repository

import com.tt.base.repo.UrlErrorConsumer
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2

class DeviceUpdateErrorCallback(
    url: String, private val repository: NotificationManageRepository
) : UrlErrorConsumer(url) {
    override fun onError(url: String, e: ApiException) {
        val data = ApiException2(url, e)
        repository.errorLiveData.value = data
    }
}
