/*
 * Fetches the gray-model data from ApiUrls.grayModelUrl through GrayApi and publishes the
 * response's data to grayData. loadGrayData builds the request, runs it through RxUtils,
 * ServerResultFunction and ErrorHandlingTransformer, and hands the subscription to the base
 * repository with addDisposable.
 */
package com.dalravik.tingting.repository

import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.api.GrayApi
import com.dalravik.tingting.bean.GrayBean
import com.tt.base.repo.BaseRepository
import com.tt.base.repo.UrlErrorConsumer
import com.tt.base.utils.RxUtils
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2
import com.tt.common.net.exception.ErrorHandlingTransformer
import com.tt.common.net.exception.ServerResultFunction

class GrayRepository : BaseRepository<GrayApi>() {

    var grayData = MutableLiveData<GrayBean?>()
    var errorData = MutableLiveData<ApiException2?>()

    /**
     * Each call starts a new request and adds another disposable; earlier requests are not
     * cancelled here.
     */
    fun loadGrayData() {
        val requestEntity = RequestEntity(ApiUrls.grayModelUrl)
        val disposable =
            RxUtils.applyIoMainObservable(apiService.getGrayData(params = requestEntity.paramsMap))
                .map(ServerResultFunction())
                .onErrorResumeNext(ErrorHandlingTransformer())
                .subscribe({ response ->
                    grayData.value = response.data
                }, GrayErrorHandler(requestEntity.url))
        addDisposable(disposable)

    }

    override fun getServiceClass() = GrayApi::class.java

    /**
     * Receives the request url at construction so that onError can pair it with the ApiException.
     */
    class GrayErrorHandler(url: String) : UrlErrorConsumer(url) {
        // The error is wrapped but not published to errorData.
        override fun onError(url: String, exception: ApiException) {
            ApiException2(url, exception)
        }
    }
}
