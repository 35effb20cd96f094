/*
 * Error consumer for loadUserGrade: it wraps the request URL and the ApiException in an
 * ApiException2 and sets it on the GradeLevelRepository's errorLiveData.
 */
package com.dalravik.tingting.repository

import com.tt.base.repo.UrlErrorConsumer
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2

class UserGradeErrorCallback(url:String,val gradeLevelRepository: GradeLevelRepository):UrlErrorConsumer(url) {
    override fun onError(url: String, exception: ApiException) {
        val apiException2 = ApiException2(url, exception)
        gradeLevelRepository.errorLiveData.value = apiException2
    }
}
