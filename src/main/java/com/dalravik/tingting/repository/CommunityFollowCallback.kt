/*
 * Turns a failed community follow request into an ApiException2 carrying the url and posts it to
 * ProgramRepository's errorLiveData.
 */
package com.dalravik.tingting.repository

import com.tt.base.repo.UrlErrorConsumer
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2

class CommunityFollowCallback(url: String, private val repository: ProgramRepository) : UrlErrorConsumer(url) {

    override fun onError(url: String, exception: ApiException) {
        val apiException2 = ApiException2(url, exception)
        repository.errorLiveData.value = apiException2
    }

}
