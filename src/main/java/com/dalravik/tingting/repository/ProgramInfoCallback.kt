/*
 * Posts program detail failures to ProgramRepository's errorLiveData as an ApiException2 with the
 * url, then prints the stack trace of exception2.exception.
 */
package com.dalravik.tingting.repository

import com.tt.base.repo.UrlErrorConsumer
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2

class ProgramInfoCallback(url: String, private val repository: ProgramRepository) : UrlErrorConsumer(url) {

    override fun onError(url: String, exception: ApiException) {
        val exception2 = ApiException2(url, exception)
        repository.errorLiveData.value = exception2

        exception2.exception.printStackTrace()
    }

}
