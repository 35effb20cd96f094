/*
 * Publishes a failed new-program request on the repository's shared errorLiveData, wrapped with
 * its request URL as an ApiException2.
 */
package com.dalravik.tingting.repository

import com.tt.base.repo.UrlErrorConsumer
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2

class NewProgramErrorCallback(url: String, val repository: RadioRepository) : UrlErrorConsumer(url) {
    override fun onError(url: String, ex: ApiException) {
        repository.errorLiveData.value = ApiException2(url, ex)
    }
}
