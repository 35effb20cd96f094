/*
 * Uploads an album audio entry by title and path and publishes the server's result bean through
 * albumUploadResult. Failures go to AlbumUploadCallback, which posts them to this repository's
 * errorLiveData instead of going through the shared errorCallback.
 */
package com.dalravik.tingting.repository

import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.api.UploadAlbumApi
import com.dalravik.tingting.bean.ResultUploadAlbumBean
import com.tt.base.repo.BaseRepository
import com.tt.base.utils.applyIoMainFlowable
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiExceptionHandler
import com.tt.common.net.exception.ServerResultFunction
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

class AlbumUploadRepository : BaseRepository<UploadAlbumApi>() {
    val albumUploadResult = MutableLiveData<ResultUploadAlbumBean>()

    fun uploadAlbumAudio(title: String, path: String) {
        val requestEntity = RequestEntity(ApiUrls.addAlbumAudioUrl)
        requestEntity.put("title",title)
        requestEntity.put("path",path)
        // observeOn(main) comes before onErrorResumeNext here, so ApiExceptionHandler and the
        // success consumer both run on the main thread, where LiveData.setValue must be called.
        apiService.uploadAlbum(requestEntity.url, requestEntity.paramsMap)
                .applyIoMainFlowable()
                .map(ServerResultFunction())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(ApiExceptionHandler())
                .subscribe(Consumer {
                    albumUploadResult.value = it.data
                }, AlbumUploadCallback(requestEntity.url, this))
                .also { addDisposable(it) }
    }
    override fun getServiceClass() = UploadAlbumApi::class.java
}
