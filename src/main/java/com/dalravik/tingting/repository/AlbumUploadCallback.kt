/*
 * Sends a failed album upload to the repository's errorLiveData, wrapped with the url in
 * ApiException2 so observers can see which request failed.
 */
package com.dalravik.tingting.repository

import com.tt.base.repo.UrlErrorConsumer
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2

class AlbumUploadCallback(url: String, private val repository: AlbumUploadRepository) : UrlErrorConsumer(url) {

    override fun onError(url: String, exception: ApiException) {
        val apiException2 = ApiException2(url, exception)
        repository.errorLiveData.value = apiException2
    }
}
