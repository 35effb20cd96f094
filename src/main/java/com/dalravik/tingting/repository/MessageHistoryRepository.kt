/*
 * Requests chat message history, sending eleven string filters as parameters to
 * ApiUrls.historyListUrl. The result reaches the caller in one of two ways. If the caller passes
 * onSuccess or onError, that callback gets the result. Otherwise MessageHistoryConsumer or
 * MessageHistoryErrorHandler writes it into messageHistoryData or errorData. Both handlers hold a
 * reference to this repository so they can reach those LiveData fields.
 */
package com.dalravik.tingting.repository

import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.api.MessageHistoryApi
import com.dalravik.tingting.bean.MessageHistoryObj
import com.tt.base.repo.BaseRepository
import com.tt.base.repo.UrlErrorConsumer
import com.tt.base.utils.RxUtils
import com.tt.common.bean.Response
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2
import com.tt.common.net.exception.ErrorHandlingTransformer
import com.tt.common.net.exception.ServerResultFunction
import io.reactivex.functions.Consumer

class MessageHistoryRepository : BaseRepository<MessageHistoryApi>() {

    var messageHistoryData = MutableLiveData<MessageHistoryObj?>()
    var errorData = MutableLiveData<ApiException2?>()


    fun requestMessageHistory(
        h_live_id: String,
        h_program_id: String,
        chatroomId: String?,
        h_p_id: String,
        h_audio_id: String,
        audio_url: String,
        audio_time: String,
        support_msg_list: String,
        sort: String,
        apt: String,
        direction: String,
        onSuccess: ((MessageHistoryObj) -> Unit)? = null,
        onError: ((ApiException2?) -> Unit)? = null,
    ) {
        val requestUrl = ApiUrls.historyListUrl
        val requestEntity = RequestEntity(requestUrl)
        // The wire name differs from the Kotlin name only for chatroomId, which is sent as
        // chatroom_id.
        requestEntity.addParam("h_program_id", h_program_id)
        requestEntity.addParam("chatroom_id", chatroomId)
        requestEntity.addParam("h_live_id", h_live_id)
        requestEntity.addParam("h_p_id", h_p_id)
        requestEntity.addParam("h_audio_id", h_audio_id)
        requestEntity.addParam("audio_url", audio_url)
        requestEntity.addParam("audio_time", audio_time)
        requestEntity.addParam("support_msg_list", support_msg_list)
        requestEntity.addParam("sort", sort)
        requestEntity.addParam("apt", apt)
        requestEntity.addParam("direction", direction)


        val disposable =
            RxUtils.applyIoMainObservable(apiService.messageHistory(params = requestEntity.paramsMap))
                .map(ServerResultFunction())
                .onErrorResumeNext(ErrorHandlingTransformer())
                .subscribe(MessageHistoryConsumer(onSuccess, this),
                    MessageHistoryErrorHandler(
                        requestEntity.url,
                        onError,
                        this
                    ))
        // Each call registers a separate subscription with the base repository.
        addDisposable(disposable)
    }

    override fun getServiceClass() = MessageHistoryApi::class.java

    class MessageHistoryErrorHandler(
        url: String,
        private val onFailure: ((ApiException2) -> Unit)?,
        private val repo: MessageHistoryRepository,
    ) : UrlErrorConsumer(url) {
        override fun onError(url: String, exception: ApiException) {
            val ae2 = ApiException2(url, exception)
            // invoke returns Unit, which is non-null, so the elvis branch runs only when onFailure
            // is null. With a callback, errorData stays unchanged; without one, errorData gets the
            // wrapped exception.
            onFailure?.invoke(ae2) ?: ae2.let { repo.errorData.value = it }
        }
    }

    class MessageHistoryConsumer(
        private val onSuccess: ((MessageHistoryObj) -> Unit)?,
        private val repo: MessageHistoryRepository,
    ) : Consumer<Response<MessageHistoryObj>> {
        override fun accept(response: Response<MessageHistoryObj>) {
            // This makes the same either-or choice as the error handler. A non-null onSuccess
            // receives response.data and messageHistoryData is left alone; a null onSuccess means
            // the LiveData is set instead.
            onSuccess?.invoke(response.data) ?: response.let { repo.messageHistoryData.value = it.data }
        }
    }
}
