package com.dalravik.tingting.repository

import com.tt.base.repo.UrlErrorConsumer
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2

/**
 * Sends add-comment failures to the repository's shared errorLiveData, wrapped with the request
 * url and the reply id.
 */
class AddCommentErrorHandler(private val sourceUrl: String, private val replyId: String, private val repository: MessageRepository) : UrlErrorConsumer(sourceUrl) {
    override fun onError(url: String, exception: ApiException) {
        // Keeps the reply id so the failed reply can be matched by the observer
        val apiEx = ApiException2(url, exception).apply {
            setReplyId(this@AddCommentErrorHandler.replyId)
        }
        repository.errorLiveData.value = apiEx
    }
}
