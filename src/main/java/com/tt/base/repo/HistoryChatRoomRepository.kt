/*
 * Fetches one history chat room record by id and publishes it through historyChatRoomLiveData for
 * observers. loadHistoryChatRoom builds the request from ApiUrls.chatInfoByAudioUrl, runs the call
 * through ServerResultFunction and ApiExceptionHandler, and hands each result to postResponseData
 * on the main thread; the subscription goes to addDisposable.
 */
package com.tt.base.repo

import android.arch.lifecycle.MutableLiveData
import com.tt.base.bean.HistoryChatRoomInformationBean
import com.tt.base.repo.api.HistoryChatRoomApi
import com.tt.common.bean.Response
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiExceptionHandler
import com.tt.common.net.exception.ServerResultFunction
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HistoryChatRoomRepository : BaseRepository<HistoryChatRoomApi>() {

    val historyChatRoomLiveData = MutableLiveData<HistoryChatRoomInformationBean>()

    private fun postResponseData(response: Response<HistoryChatRoomInformationBean>) {
        val data = response.data
        // Setting value rather than calling postValue only works on the main thread, which the
        // observeOn(AndroidSchedulers.mainThread()) step in loadHistoryChatRoom provides.
        historyChatRoomLiveData.value = data
    }

    fun loadHistoryChatRoom(id: String) {
        val requestEntity = RequestEntity(ApiUrls.chatInfoByAudioUrl)
        requestEntity.addParam("h_id", id)
        // subscribeOn puts the network call on the io pool, and observeOn comes last so that only
        // the final delivery moves to the main thread.
        val observable = apiService.getHistoryChatRoom(requestEntity.url, requestEntity.paramsMap)
                .subscribeOn(Schedulers.io())
                .map(ServerResultFunction<HistoryChatRoomInformationBean>())
                .onErrorResumeNext(ApiExceptionHandler())
                .observeOn(AndroidSchedulers.mainThread())
        val disposable = observable.subscribe({
            postResponseData(it)
        }, errorCallback.withUrl(requestEntity.url))
        addDisposable(disposable)
    }

    override fun getServiceClass() = HistoryChatRoomApi::class.java
}
