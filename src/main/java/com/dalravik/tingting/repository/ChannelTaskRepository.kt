/*
 * Reports that a channel was looked at by posting its channel_id to the task_channel_look
 * endpoint. A successful call only writes an info log line and stores nothing. Failures go to
 * errorCallback with the request url.
 */
package com.dalravik.tingting.repository

import android.util.Log
import com.dalravik.tingting.api.GenericActionApi
import com.tt.base.repo.BaseRepository
import com.tt.common.bean.Response
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiExceptionHandler
import com.tt.common.net.exception.ServerResultFunction
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class ChannelTaskRepository : BaseRepository<GenericActionApi>() {
    val taskChannelUrl = "${ApiUrls.apiHost}/channel/task_channel_look"

    private fun logUploadSuccess(response: Response<*>?) {
        // A null response logs nothing, so the line appears only when a response object actually
        // arrived.
        if (response != null) {
            Log.i("ThirdSecond", "上报success")
        }
    }

    fun reportChannelLook(channelId: String) {
        val requestEntity = RequestEntity(taskChannelUrl)
        requestEntity.put("channel_id", channelId)
        // The request runs on the io scheduler and the log call runs on the main thread. The
        // subscription is kept through addDisposable.
        apiService.postAction(requestEntity.url, requestEntity.paramsMap)
            .subscribeOn(Schedulers.io())
            .map(ServerResultFunction())
            .onErrorResumeNext(ApiExceptionHandler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                logUploadSuccess(it)
            },errorCallback.withUrl(requestEntity.url))
            .also { addDisposable(it) }
    }

    override fun getServiceClass() = GenericActionApi::class.java
}
