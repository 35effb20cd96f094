/*
 * Fetches a chat room's popularity value for a program and publishes it through hotValueLiveData.
 * requestChatRoomHot builds a parameter map with the required program id and any non-empty
 * optional ids. It runs the call through the io/main helper, ServerResultFunction and
 * ApiExceptionHandler, then stores data.value. Failures go to ChatRoomHotCallback.
 */
package com.dalravik.tingting.repository

import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.api.ChatRoomHotApi
import com.tt.base.repo.BaseRepository
import com.tt.base.repo.UrlErrorConsumer
import com.tt.base.utils.applyIoMainFlowable
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiError
import com.tt.common.net.exception.ApiExceptionHandler
import com.tt.common.net.exception.ServerResultFunction
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 聊天室 人气值数据
 */
class ChatRoomHotRepository : BaseRepository<ChatRoomHotApi>() {
    /**
     * Holds the latest popularity value; it is assigned on the main thread inside the subscribe
     * success lambda.
     */
    val hotValueLiveData = MutableLiveData<Int>()
    override fun getServiceClass() = ChatRoomHotApi::class.java

    fun requestChatRoomHot(h_program_id: String, h_p_id: String = "", h_live_id: String = "") {
        val request = RequestEntity(ApiUrls.chatroomHotUrl)
        request.addParam("h_program_id", h_program_id)
        // Empty defaults drop these keys entirely rather than sending blanks;
        // requestChatRoomHot("p1") sends only h_program_id.
        if (h_p_id.isNotEmpty()) request.addParam("h_p_id", h_p_id)
        if (h_live_id.isNotEmpty()) request.addParam("h_live_id", h_live_id)

        val disposable = apiService.getChatRoomHot(map = request.paramsMap)
                .applyIoMainFlowable()
                .map(ServerResultFunction())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiExceptionHandler())
                .subscribe({
                    hotValueLiveData.value = it.data.value
                }, ChatRoomHotCallback(request.url))
        addDisposable(disposable)
    }

    class ChatRoomHotCallback(url: String) : UrlErrorConsumer(url) {
        override fun onError(url: String, exception: ApiException) {
            ApiError(url, exception)
        }
    }
}
