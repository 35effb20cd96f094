/*
 * Reads and changes push-notification settings through PushApi and publishes the results as
 * LiveData. Each method builds a RequestEntity for its endpoint and sends it. The Flowable then
 * goes through applyIoMainFlowable, ServerResultFunction unwraps the server envelope, and
 * ApiExceptionHandler maps any failure. A success writes to the LiveData field for that call. A
 * failure goes to one of three error callbacks, and each of them writes an ApiException2 to this
 * repository's errorLiveData, so all three calls share one error stream.
 */
package com.dalravik.tingting.repository

import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.bean.PushConfigurationInfo
import com.dalravik.tingting.api.PushApi
import com.tt.base.repo.BaseRepository
import com.tt.base.utils.applyIoMainFlowable
import com.tt.common.bean.Response
import com.tt.common.log.Logger.makeLogTag
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiExceptionHandler
import com.tt.common.net.exception.ServerResultFunction
import io.reactivex.functions.Consumer

class NotificationManageRepository : BaseRepository<PushApi>() {
    private val tag by lazy {
        makeLogTag(NotificationManageRepository::class.java)
    }

    /**
     * Unlike pushConfigurationInfo, both update results keep the whole server Response rather than
     * only its data.
     */
    val updatePushResult = MutableLiveData<Response<Any>>()
    val updateDeviceResult = MutableLiveData<Response<Any>>()

    val pushConfigurationInfo = MutableLiveData<PushConfigurationInfo>()

    fun fetchPushConfiguration() {
        val requestEntity = RequestEntity(ApiUrls.getPushUrl)
        apiService
            .fetchPushConfiguration(requestEntity.url, requestEntity.paramsMap)
            .applyIoMainFlowable()
            .map(ServerResultFunction())
            .onErrorResumeNext(ApiExceptionHandler())
            .subscribe(
                Consumer {
                    // Only the data part of the unwrapped response is published to
                    // pushConfigurationInfo.
                    it?.let {
                        pushConfigurationInfo?.value = it.data
                    }
                },
                PushLoadErrorCallback(
                    url = requestEntity.url, repository = this
                )
            )
    }

    /**
     * Sends the id as the single device_id parameter; the full response goes to
     * updateDeviceResult.
     */
    fun updateDeviceId(device_id: String) {
        val requestEntity = RequestEntity(ApiUrls.updateDeviceIdUrl)
        requestEntity.addParam("device_id", device_id)
        apiService
            .submitPushCommand(requestEntity.url, requestEntity.paramsMap)
            .applyIoMainFlowable()
            .map(ServerResultFunction())
            .onErrorResumeNext(ApiExceptionHandler())
            .subscribe(
                Consumer {
                    updateDeviceResult.value = it
                },
                DeviceUpdateErrorCallback(
                    url = requestEntity.url, repository = this
                )
            )

    }

    /**
     * The types string is sent unchanged as the types parameter; failures go to
     * PushUpdateErrorCallback.
     */
    fun updatePushTypes(types: String) {
        val requestEntity = RequestEntity(ApiUrls.updatePushUrl)
        requestEntity.addParam("types", types)
        apiService
            .submitPushSetting(requestEntity.url, requestEntity.paramsMap)
            .applyIoMainFlowable()
            .map(ServerResultFunction())
            .onErrorResumeNext(ApiExceptionHandler())
            .subscribe(
                Consumer {
                    updatePushResult.value = it
                },
                PushUpdateErrorCallback(
                    url = requestEntity.url, repository = this
                )
            )
    }

    /**
     * Must match the PushApi type argument given to BaseRepository.
     */
    override fun getServiceClass(): Class<PushApi> = PushApi::class.java
}
