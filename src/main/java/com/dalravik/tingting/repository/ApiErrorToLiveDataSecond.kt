/*
 * Pushes each API failure into the repository's errorData, wrapped with its URL. The assignment
 * sits inside apply, so the name errorData resolves against the repository.
 */
package com.dalravik.tingting.repository

import com.tt.base.repo.UrlErrorConsumer
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2

class ApiErrorToLiveDataSecond(url: String, private val repository: ChatRoomRepository) : UrlErrorConsumer(url) {
     override fun onError(url: String, exception: ApiException) {
         repository.apply {
             val apiException = ApiException2(url, exception)
             errorData.value = apiException
         }
     }
}
