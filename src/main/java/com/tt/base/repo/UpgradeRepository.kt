/*
 * Issues app-update requests: an APK check by version and channel, an upgrade-info query and a
 * device-info report. The first two subscribe at once on the IO scheduler and pass through
 * ServerResultFunction and ApiExceptionHandler. They then hand the cast payload, or a URL-tagged
 * error, to lambdas the caller supplies, and the base class tracks their subscriptions. The device
 * report only builds the request and returns it for the caller to subscribe.
 */
package com.tt.base.repo

import com.tt.base.bean.CheckAPKBean
import com.tt.base.bean.UpgradeBean
import com.tt.base.repo.api.AppUpgradeApi
import com.tt.common.bean.Response
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiExceptionHandler
import com.tt.common.net.exception.ServerResultFunction
import com.tt.common.net.exception.UrlApiException
import com.tt.common.utils.ConfigUtils
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class UpgradeRepository: BaseRepository<AppUpgradeApi>() {

    /**
     * Each request method overwrites this, and the URL for the error callback is read at once,
     * before any later call can replace it.
     */
    lateinit var entities: RequestEntity

    fun checkApk(version: String, channel: String, onSuccess: (CheckAPKBean) -> Unit, onError: (UrlApiException) -> Unit) {
        entities = RequestEntity(ApiUrls.androidHashUrl).apply {
            add("v", version)
            add("channel", channel)
        }
        // No observeOn is applied, so onSuccess and onError are not moved to the main thread.
        val disposable = apiService.checkApk(url = entities.url, params = entities.paramsMap)
                .subscribeOn(Schedulers.io())
                .map(ServerResultFunction())
                .onErrorResumeNext(ApiExceptionHandler())
                .subscribe({
                    deliverCheckApkSuccess(onSuccess, it)
                }, CheckApkErrorCallback(onError, entities.url))
        addDisposable(disposable)
    }

    fun checkUpgrade(onSuccess: (UpgradeBean) -> Unit, onError: (UrlApiException) -> Unit) {
        entities = RequestEntity(ApiUrls.checkVersionUrl)
        val disposable = apiService.getUpgradeInfo(url = entities.url, params = entities.paramsMap)
                .subscribeOn(Schedulers.io())
                .map(ServerResultFunction())
                .onErrorResumeNext(ApiExceptionHandler())
                .subscribe({
                    deliverUpgradeSuccess(onSuccess, it)
                }, UpgradeErrorCallback(onError, entities.url))
        addDisposable(disposable)
    }

    fun reportDeviceInfo(imei: String?, idfa: String, os_v: String, brand: String, model: String, display: String, deviceToken: String): Observable<Response<Any>> {
        entities = RequestEntity(ApiUrls.cdiUrl).apply {
            // Optional fields are sent only when they are non-null and non-empty; for example, a
            // null imei and a brand of "" leave out both keys. c_os, device_token and mac are
            // always added.
            if (!imei.isNullOrEmpty()) {
                add("imei", imei)
            }
            if (!idfa.isNullOrEmpty()) {
                add("idfa", idfa)
            }
            if (!os_v.isNullOrEmpty()) {
                add("os_v", os_v)
            }
            if (!brand.isNullOrEmpty()) {
                add("brand", brand)
            }
            if (!model.isNullOrEmpty()) {
                add("model", model)
            }
            if (!display.isNullOrEmpty()) {
                add("display", display)
            }
            add("c_os", "android")
            add("device_token", deviceToken)
            add("mac", ConfigUtils.getMac())
        }
        // The request is returned cold and untracked, so nothing is sent until the caller
        // subscribes, and no scheduler is set.
        return apiService.postUpgradeEvent(url = entities.url, params = entities.paramsMap)
    }

    override fun getServiceClass(): Class<AppUpgradeApi> {
        return AppUpgradeApi::class.java
    }

    private fun deliverCheckApkSuccess(onSuccess: (CheckAPKBean) -> Unit,
                                         data: Response<*>) {
        // The payload is cast without a check, so it must be a CheckAPKBean.
        onSuccess(data.data as CheckAPKBean)
    }

    private fun deliverUpgradeSuccess(onSuccess: (UpgradeBean) -> Unit,
                                      data: Response<*>) {
        onSuccess(data.data as UpgradeBean)
    }
}
