/*
 * Fetches share information for a given type, id and platform, and publishes it both through the
 * shareInfo LiveData and through an optional callback. requestShare builds the parameter map and
 * stores it in the entities field. It runs the call on the IO scheduler, converts server results
 * and errors, and switches to the main thread before onShareInfoResponse runs. The subscription is
 * registered through addDisposable, and failures reach the optional onError as an ApiException2
 * tagged with the request URL.
 */
package com.tt.base.repo

import android.arch.lifecycle.MutableLiveData
import com.tt.base.bean.ShareInfo
import com.tt.base.repo.api.ShareInfoApi
import com.tt.common.bean.Response
import com.tt.common.log.Logger
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2
import com.tt.common.net.exception.ApiExceptionHandler
import com.tt.common.net.exception.ServerResultFunction
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 分享数据仓库
 */
class ShareRepository : BaseRepository<ShareInfoApi>() {

    private lateinit var entities: RequestEntity

    /**
     * 分享信息数据
     */
    var shareInfo: MutableLiveData<ShareInfo> = MutableLiveData()

    private val tag: String by lazy { Logger.getTag(ShareRepository::class.java) }

    /**
     * 请求分享信息数据
     * @param type 分享类型
     */
    fun requestShare(
        type: String,
        id: String,
        platform: String,
        onSuccess: ((ShareInfo) -> Unit)? = null,
        onError: ((ApiException2) -> Unit)? = null
    ) {
        // Each call replaces entities, so the url handed to ErrorCallback belongs to this new
        // request.
        entities = RequestEntity(ApiUrls.shareInfoUrl).apply {
            put("type", type)
            put("id", id)
            put("platform", platform)
        }
        val disposable = apiService.getShareInfo(entities.url, entities.paramsMap)
                .subscribeOn(Schedulers.io())
                .map(ServerResultFunction())
                .onErrorResumeNext(ApiExceptionHandler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    onShareInfoResponse(onSuccess, response)
                }, ErrorCallback(onError, entities.url))
        addDisposable(disposable)
    }

    private fun onShareInfoResponse(
        onSuccess: ((ShareInfo) -> Unit)?,
        response: Response<ShareInfo>
    ) {
        Logger.info(tag, "getShareInfo:$response")
        // Setting value directly is only valid because of the observeOn(mainThread) step above,
        // since LiveData requires setValue on the main thread. Observers see the new data before
        // onSuccess runs.
        shareInfo.value = response.data
        // response.data is passed on unchanged after being set on shareInfo. When no onSuccess is
        // given, only LiveData observers see the result.
        onSuccess?.invoke(response.data)
    }

    override fun getServiceClass(): Class<ShareInfoApi> {
        return ShareInfoApi::class.java
    }

    /**
     * When no error callback was given, the error is dropped here without any report.
     */
    class ErrorCallback(private val callback: ((ApiException2) -> Unit)?, url: String) :
        UrlErrorConsumer(url) {
        override fun onError(url: String, exception: ApiException) {
            callback?.invoke(ApiException2(url, exception))
        }
    }
}
