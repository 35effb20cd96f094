/*
 * Sends statistics data to the server through the CommonApi service and exposes the file-backed
 * database's statistics DAO as eventDao. Both upload paths follow the same steps: build a
 * RequestEntity of string parameters, post it on the IO scheduler, map the reply through
 * ServerResultFunction, and route failures through an exception handler. Success callbacks get no
 * payload, and errors reach the caller as an ApiException2 that carries the request URL.
 * requestJson returns the Maybe without subscribing to it, and requestJsonAsync subscribes to that
 * Maybe and registers the subscription with the base class.
 */
package com.tt.base.repo

import android.annotation.SuppressLint
import android.content.Context
import com.tt.base.repo.api.CommonApi
import com.tt.common.bean.Response
import com.tt.common.db.StatisticsDao
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2
import com.tt.common.net.exception.ApiExceptionHandler
import com.tt.common.net.exception.ApiExceptionHandler2
import com.tt.common.net.exception.ServerResultFunction
import io.reactivex.schedulers.Schedulers

/**
 * 数据统计相关
 */
class DataRepository(context: Context) : AbstractDataBaseRepository<CommonApi>(context) {

    /**
     * 存储统计相关数据的数据库表
     */
    val eventDao: StatisticsDao = fileDataBase.statisticsDao

    /**
     * Holds the request built by the latest requestJson call. requestJsonAsync reads its url for
     * the error callback, so the field is set only once requestJson has run, and each later call
     * replaces it.
     */
    lateinit var entities: RequestEntity

    /**
     * 上报数据，回调不切换到主线程，订阅结果不保存
     */
    @SuppressLint("CheckResult")
    fun postData(
        data: String,
        c_code: String,
        type: Int,
        onSuccess: () -> Unit,
        onError: (ApiException2) -> Unit
    ) {
        // This local shadows the entities field, so postData leaves the field unchanged. All three
        // values are sent as strings; for example, a type of 5 is sent as "5".
        val entities = RequestEntity(ApiUrls.setOpenInstallUrl)
        entities.put("data", data)
        entities.put("c_code", c_code)
        entities.put("type", type.toString())
        apiService.postCommon(entities.url, entities.paramsMap)
            .subscribeOn(Schedulers.io())
            .map(ServerResultFunction())
            .onErrorResumeNext(ApiExceptionHandler())
            .subscribe({ apiResponse: Response<Any> ->
                onPostDataSuccess(
                    onSuccess,
                    apiResponse
                )
            }, ErrorCallback(onError, entities.url))
    }

    /**
     * 请求上报的统计数据
     * @param json 需要上报的统计数据
     */
    fun requestJson(json: String): io.reactivex.Maybe<Response<Any>> {
        entities = RequestEntity(ApiUrls.dataStatisticsUrl).apply {
            put("v", json)
        }
        return apiService.postCommonObservable(entities.url, entities.paramsMap)
    }

    /**
     * 在后台线程上报统计数据
     */
    fun requestJsonAsync(json: String, onSuccess: () -> Unit, onError: (ApiException2) -> Unit) {
        // requestJson(json) is evaluated before ErrorCallback2 is constructed, which is why
        // entities.url is already set when it is read below.
        val disposable = requestJson(json)
            .subscribeOn(Schedulers.io())
            .map(ServerResultFunction())
            .onErrorResumeNext(ApiExceptionHandler2())
            .subscribe({ apiResponse: Response<Any> ->
                onRequestJsonSuccess(
                    onSuccess,
                    apiResponse
                )
            },
                ErrorCallback2(
                    onError,
                    entities.url
                )
            )
        // Registers this subscription with the base class, unlike postData, whose subscription is
        // discarded.
        addDisposable(disposable)
    }

    override fun getServiceClass(): Class<CommonApi> {
        return CommonApi::class.java
    }

    private fun onPostDataSuccess(onSuccess: () -> Unit, apiResponse: Response<Any>) {
        onSuccess()
    }

    private fun onRequestJsonSuccess(onSuccess: () -> Unit, response: Response<Any>) {
        onSuccess()
    }

    /**
     * Wraps the ApiException reported for the request url into an ApiException2 that carries both,
     * and passes it to the caller's onError.
     */
    class ErrorCallback(private val callback: (ApiException2) -> Unit, url: String) :
        UrlErrorConsumer(url) {
        override fun onError(url: String, exception: ApiException) {
            callback(ApiException2(url, exception))
        }
    }

    class ErrorCallback2(private val callback: (ApiException2) -> Unit, url: String) :
        UrlErrorConsumer(url) {
        override fun onError(url: String, exception: ApiException) {
            callback(ApiException2(url, exception))
        }
    }
}
