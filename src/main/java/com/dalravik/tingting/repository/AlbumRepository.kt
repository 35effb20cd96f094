/*
 * Wraps album-related server calls: each public method builds a RequestEntity from an ApiUrls
 * address plus query parameters, runs the matching apiService call through
 * RxUtils.applySchedulers, maps the response with ServerResultFunction and routes errors through
 * ErrorHandlingTransformer. Results go to the caller's onSuccess lambda. Failures reach a
 * UrlErrorConsumer, which wraps the reported URL and ApiException into an ApiException2 for the
 * caller's onError. Only downloadAlbum and fetchAudioList return their Disposable. The other
 * methods do not keep their subscriptions, so a caller cannot cancel those requests.
 */
package com.dalravik.tingting.repository

import com.dalravik.tingting.api.AlbumApi
import com.dalravik.tingting.bean.AlbumDetails
import com.dalravik.tingting.bean.AlbumInfo
import com.dalravik.tingting.bean.BatchDownBean
import com.tt.base.bean.AudioInfo
import com.tt.base.repo.BaseRepository
import com.tt.base.repo.UrlErrorConsumer
import com.tt.base.utils.RxUtils
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2
import com.tt.common.net.exception.ErrorHandlingTransformer
import com.tt.common.net.exception.ServerResultFunction
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class AlbumRepository : BaseRepository<AlbumApi>() {
    /**
     * Supplies the API interface class to BaseRepository; every apiService call here is an
     * AlbumApi method.
     */
    override fun getServiceClass(): Class<AlbumApi> {
        return AlbumApi::class.java
    }

    /**
     * The caller owns the returned Disposable and must dispose it to drop the result, for example
     * when its screen closes.
     */
    fun downloadAlbum(
        id: String,
        count: Int,
        apt : String,
        onSuccess: (BatchDownBean) -> Unit,
        onError: (ApiException2) -> Unit
    ): Disposable? {
        val requestEntity = RequestEntity(ApiUrls.downAudioListUrl)
        requestEntity.addParam("h_album_id", id)
        requestEntity.addParam("apt", apt)
        // The count argument is sent under the key "sort", not under a key of its own.
        requestEntity.addParam("sort", count.toString())
        val url = requestEntity.url
        // The URL is read once and given both to the request and to UrlErrorConsumer, so errors
        // report the same address that was called.
        val disposable =
            RxUtils.applySchedulers(apiService.getBatchDown(url, requestEntity.paramsMap))
                .map(ServerResultFunction())
                .onErrorResumeNext(ErrorHandlingTransformer())
                .subscribe(Consumer {
                    onSuccess(it.data)
                }, object : UrlErrorConsumer(url) {
                    override fun onError(url: String, exception: ApiException) {
                        onError(ApiException2(url, exception))
                    }
                })
        return disposable
    }

    /**
     * No Disposable is returned, so this request runs until it succeeds or fails.
     */
    fun fetchAlbumDetails(id: String, onSuccess: (AlbumDetails) -> Unit, onError: (ApiException2) -> Unit) {
        val requestEntity = RequestEntity(ApiUrls.albumInfoV38Url)
        requestEntity.addParam("h_album_id", id)
        val url = requestEntity.url
        RxUtils.applySchedulers(apiService.getAlbumDetails(url, requestEntity.paramsMap))
            .map(ServerResultFunction())
            .onErrorResumeNext(ErrorHandlingTransformer())
            .subscribe(Consumer {
                 // Inside run, `it` still refers to the response, so onSuccess gets the same data
                 // that was just null-checked. If the server returns null data, neither onSuccess
                 // nor onError is called.
                 it.data?.run {
                    onSuccess(it.data)
                }
            }, object : UrlErrorConsumer(url) {
                override fun onError(url: String, exception: ApiException) {
                   onError(ApiException2(url, exception))
                }
            })
    }

    /**
     * The sort parameter defaults to 1 and is sent as its decimal string, so 1 becomes "1".
     */
    fun fetchAudioList(id: String,apt : String,sort : Int = 1, onSuccess: (List<AudioInfo>) -> Unit, onError: (ApiException2) -> Unit): Disposable? {
        val requestEntity = RequestEntity(ApiUrls.audioListUrl)
        requestEntity.addParam("h_album_id", id)
        requestEntity.addParam("apt", apt)
        requestEntity.addParam("sort", sort.toString())
        val url = requestEntity.url
        val disposable = RxUtils.applySchedulers(apiService.getAudioList(url, requestEntity.paramsMap))
            .map(ServerResultFunction())
            .onErrorResumeNext(ErrorHandlingTransformer())
            .subscribe(Consumer {
                onSuccess(it.data)
            }, object : UrlErrorConsumer(url) {
                override fun onError(url: String, exception: ApiException) {
                    onError(ApiException2(url, exception))
                }
            })
        return disposable
    }

    /**
     * Queries by class id ("h_class_id"), not by album id.
     */
    fun fetchFineAlbumByClass(id : String,apt : String,onSuccess: (List<AlbumInfo>) -> Unit,onError : (ApiException2) -> Unit) {
        val requestEntity = RequestEntity(ApiUrls.fineAlbumUrl)
        requestEntity.addParam("h_class_id", id)
        requestEntity.addParam("apt", apt)
        val url = requestEntity.url
        RxUtils.applySchedulers(apiService.getAlbumSubList(url,requestEntity.paramsMap))
            .map(ServerResultFunction())
            .onErrorResumeNext(ErrorHandlingTransformer())
            .subscribe(Consumer {
                val list = it.data
                // Only errno 0 reaches onSuccess. Any other errno that gets past
                // ServerResultFunction is dropped without calling onError; for example, errno 3
                // calls neither callback.
                if (it.errno == 0){
                    onSuccess(list)
                }
            },object : UrlErrorConsumer(url) {
                override fun onError(url: String, exception: ApiException) {
                    onError(ApiException2(url, exception))
                }
            })
    }

    /**
     * onSuccess accepts a nullable list but is only called with non-null data. A null data field
     * calls neither callback.
     */
    fun fetchLatestUpdated(id: String, apt: String, onSuccess: (List<AlbumInfo>?) -> Unit, onError: (ApiException2) -> Unit) {
        val requestEntity = RequestEntity(ApiUrls.latestAlbumUpdateUrl)
        requestEntity.addParam("h_class_id", id);
        requestEntity.addParam("apt", apt);
        val url = requestEntity.url
        RxUtils.applySchedulers(apiService.getAlbumInfos(url, requestEntity.paramsMap))
            .map(ServerResultFunction())
            .onErrorResumeNext(ErrorHandlingTransformer())
            .subscribe(Consumer {
                // apply makes `this` the non-null list, which is passed straight to onSuccess.
                it.data?.apply {
                   onSuccess(this)
                }
            },object : UrlErrorConsumer(url) {
                override fun onError(url: String, exception: ApiException) {
                    onError(ApiException2(url, exception))
                }
            })
    }

    fun fetchAlbumByType(id : String,apt : String,onSuccess: (List<AlbumInfo>) -> Unit, onError : (ApiException2) -> Unit) {
        val requestEntity = RequestEntity(ApiUrls.albumTypeUrl)
        requestEntity.addParam("h_class_id", id)
        requestEntity.addParam("apt", apt)
        val url = requestEntity.url
        RxUtils.applySchedulers(apiService.getAlbumByType(url,requestEntity.paramsMap))
            .map(ServerResultFunction())
            .onErrorResumeNext(ErrorHandlingTransformer())
            .subscribe(Consumer { response ->
                val list = response.data
                // As in fetchFineAlbumByClass, a response with a non-zero errno calls neither
                // onSuccess nor onError.
                if (response.errno == 0){
                    onSuccess(list)
                }
            }, object : UrlErrorConsumer(url) {
                override fun onError(url: String, exception: ApiException) {
                    onError(ApiException2(url, exception))
                }
            })
    }
}
