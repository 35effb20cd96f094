/*
 * Loads interaction chat-room and back-more data from InteractionApi and publishes them through
 * MutableLiveData fields. Both loads build a RequestEntity and pass the call through
 * RxUtils.applyIoMainFlowable. They convert the Response with ServerResultFunction and
 * ApiExceptionHandler, then register the subscription with addDisposable. Errors from either
 * request end up in errorData as an ApiException2 holding the URL, so observers can tell which
 * request failed.
 */
package com.dalravik.tingting.repository

import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.api.InteractionApi
import com.dalravik.tingting.bean.InteractionBackMoreBean
import com.dalravik.tingting.bean.InteractionChatRoomBean
import com.tt.base.repo.BaseRepository
import com.tt.base.utils.RxUtils
import com.tt.common.bean.Response
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiException2
import com.tt.common.net.exception.ApiExceptionHandler
import com.tt.common.net.exception.ServerResultFunction
import io.reactivex.functions.Consumer

/**
 * 精彩互动 数据
 */
class InteractionRepository:BaseRepository<InteractionApi>() {
    var errorData = MutableLiveData<ApiException2>()

    var chatRoomData = MutableLiveData<InteractionChatRoomBean>()
    var backMoreData = MutableLiveData<InteractionBackMoreBean>()

    /**
     * apt is always added, even when empty; the error callback receives the ApiUrls constant
     * rather than requestEntity.url.
     */
    fun loadBackMore(apt: String){
        val requestEntity = RequestEntity(ApiUrls.GET_INTERACTION_BACK_MORE_DATA)
        requestEntity.addParam("apt", apt)
        val disposable =
            RxUtils.applyIoMainFlowable(apiService.fetchInteractionBackMore(requestEntity.url, requestEntity.paramsMap))
                .map(ServerResultFunction())
                .onErrorResumeNext(ApiExceptionHandler())
                .subscribe(object : Consumer<Any>{
                    override fun accept(t: Any) {
                        // The consumer receives Any, so each item is cast to the response type
                        // before its data is published to backMoreData.
                        val bean = t as Response<InteractionBackMoreBean>
                        bean?.let {
                            backMoreData.value = it.data
                        }
                    }
                }, BackMoreErrorCallback(ApiUrls.GET_INTERACTION_BACK_MORE_DATA,this))
        addDisposable(disposable)
    }

    /**
     * Adds no parameters; the result goes to chatRoomData and failures go to
     * PageListErrorCallback.
     */
    fun loadInteractionPageList(){
        val requestEntity = RequestEntity(ApiUrls.GET_INTERACTION_PAGE_LIST)
        val disposable =
            RxUtils.applyIoMainFlowable(apiService.fetchInteractionChatRoom(requestEntity.url, requestEntity.paramsMap))
                .map(ServerResultFunction())
                .onErrorResumeNext(ApiExceptionHandler())
                .subscribe(object : Consumer<Any>{
                    override fun accept(t: Any) {
                        val it = t as Response<InteractionChatRoomBean>
                        chatRoomData.value = it.data
                    }
                }, PageListErrorCallback(ApiUrls.GET_INTERACTION_PAGE_LIST,this))
        addDisposable(disposable)
    }

    override fun getServiceClass(): Class<InteractionApi> {
        return InteractionApi::class.java
    }
}
