/*
 * Loads the albums of one class id. The view model only forwards to its nested repository, which
 * sends the request through an RxJava chain. A success sets albumLiveData to the result's data. A
 * failure is wrapped with its url into errorLiveData, which callers observe through
 * getErrorLiveData.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.api.AlbumApi
import com.dalravik.tingting.bean.AlbumByClassIdBean
import com.tt.base.repo.BaseRepository
import com.tt.base.repo.UrlErrorConsumer
import com.tt.base.utils.applyIoMainObservable
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.UrlApiException
import com.tt.common.net.exception.ErrorHandlingTransformer
import com.tt.common.net.exception.ServerResultFunction

class AlbumCategoryViewModel(context: Application) : AndroidViewModel(context) {

    private val repository = AlbumByClassIdRepository()

    fun getAlbumLiveData() = repository.albumLiveData

    fun loadAlbumsByClassId(clsId: String) {
        repository.requestAlbumsByClassId(clsId)
    }

    fun getErrorLiveData() = repository.errorLiveData

    class AlbumByClassIdRepository : BaseRepository<AlbumApi>() {

        val albumLiveData = MutableLiveData<AlbumByClassIdBean>()

        override fun getServiceClass(): Class<AlbumApi> = AlbumApi::class.java

        /**
         * The response passes through ServerResultFunction and errors through
         * ErrorHandlingTransformer before the subscriber sees them; only the result's data field
         * is posted.
         */
        fun requestAlbumsByClassId(clsId: String) {
            val entity = RequestEntity(ApiUrls.albumUrl)
            // The class id is the only parameter added to the request entity.
            entity.addParam("h_class_id", clsId)
            apiService.getAlbumByClassId(params = entity.paramsMap)
                    .applyIoMainObservable()
                    .map(ServerResultFunction())
                    .onErrorResumeNext(ErrorHandlingTransformer())
                    .subscribe({
                        albumLiveData.value = it.data
                    }, AlbumByClassIdErrorCallback(entity.url, this))
        }

        /**
         * Receives the request's url at construction, and onError pairs that url with the
         * exception, so observers can tell which request failed.
         */
        class AlbumByClassIdErrorCallback(url: String, val repository: AlbumByClassIdRepository) : UrlErrorConsumer(url) {

            override fun onError(url: String, exception: ApiException) {
                val apiException = UrlApiException(url, exception)
                // Prints the stack trace before the error is posted.
                apiException.exception.printStackTrace()
                repository.errorLiveData.value = apiException
            }

        }

    }

}
