/*
 * Fetches discovery-screen data and publishes it through LiveData fields. Each fetch method builds
 * a RequestEntity for one URL, stores it in the shared entities field, calls the DiscoveryApi
 * service supplied by BaseRepository, maps the reply through ServerResultFunction and routes
 * failures through ApiExceptionHandler. Success writes the reply's data into that method's own
 * MutableLiveData. Errors go either to an inner listener that posts an ApiErrorEvent into
 * errorLiveData or to errorCallback.withUrl. Every subscription is handed to addDisposable so the
 * base class can dispose it.
 */
package com.dalravik.tingting.repository

import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.api.DiscoveryApi
import com.dalravik.tingting.bean.DiscoveryAlbumBean
import com.dalravik.tingting.bean.DiscoveryFragmentClassInfo
import com.dalravik.tingting.bean.DiscoveryNewBean
import com.dalravik.tingting.bean.QuickEntryInfo
import com.tt.base.repo.BaseRepository
import com.tt.base.repo.UrlErrorConsumer
import com.tt.base.utils.applyIoMainFlowable
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiErrorEvent
import com.tt.common.net.exception.ApiExceptionHandler
import com.tt.common.net.exception.ServerResultFunction
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DiscoveryRepository : BaseRepository<DiscoveryApi>() {
    val newDiscovery = MutableLiveData<DiscoveryNewBean>()
    val albums = MutableLiveData<List<DiscoveryAlbumBean>>()
    val quickEntry = MutableLiveData<QuickEntryInfo>()
    val classInfo = MutableLiveData<DiscoveryFragmentClassInfo>()

    /**
     * Each fetch call overwrites this field, and reading it before any fetch throws because it is
     * lateinit. Listeners take entities.url when they are built, so a later fetch does not change
     * the URL that an earlier failure reports.
     */
    lateinit var entities: RequestEntity

    override fun getServiceClass() = DiscoveryApi::class.java

    fun fetchClassInfo() {
        entities = RequestEntity(ApiUrls.recommendClassUrl)
        val apiFetch = apiService.getDiscoveryClass(params = entities.paramsMap).applyIoMainFlowable()
        val flow = apiFetch.map(ServerResultFunction())
        // ApiExceptionHandler comes after the map, so it also handles errors thrown by
        // ServerResultFunction.
        val subscription = flow.onErrorResumeNext(ApiExceptionHandler()).subscribe({
            // A null result is skipped, and only its data field reaches observers.
            it?.let { classInfo.value = it.data}
        }, AlbumErrorListener(entities.url))
        addDisposable(subscription)
    }

    fun fetchAlbums(): MutableLiveData<List<DiscoveryAlbumBean>> {
        entities = RequestEntity(ApiUrls.allBestAlbumUrl)
        // The chain subscribes on the io scheduler and observes on the main thread, so the success
        // lambda sets LiveData.value on the main thread, as LiveData requires.
        val flowable =(apiService.fetchDiscoveryAlbumList(entities.url, entities.paramsMap)).subscribeOn(Schedulers.io())
            .map(ServerResultFunction())
            .onErrorResumeNext(ApiExceptionHandler())
            .observeOn(AndroidSchedulers.mainThread())
        val disposable = flowable.subscribe({
            albums.value = it.data
        }, errorCallback.withUrl(entities.url))
        addDisposable(disposable)
        // The same albums instance is returned on every call, so callers may observe the returned
        // value or the field.
        return albums
    }

    fun fetchAlbumsAlt(): MutableLiveData<List<DiscoveryAlbumBean>> {
        entities = RequestEntity(ApiUrls.discoveryAlbumsUrl)
        val flowable = (apiService.fetchDiscoveryAlbums(entities.url, entities.paramsMap)).subscribeOn(Schedulers.io())
            .map(ServerResultFunction())
            .onErrorResumeNext(ApiExceptionHandler())
            .observeOn(AndroidSchedulers.mainThread())
        val disposable = flowable.subscribe({
            // fetchAlbums writes to this same albums field, so observers see whichever response
            // arrives last.
            albums.value = it.data
        }, errorCallback.withUrl(entities.url))
        addDisposable(disposable)
        return albums
    }

    fun fetchNewDiscovery() {
        entities = RequestEntity(ApiUrls.allSubscribeUrl)
        val flowable = apiService.getDiscoveryNewData(params = entities.paramsMap).applyIoMainFlowable()
        val disposable = flowable.map(ServerResultFunction())
            .onErrorResumeNext(ApiExceptionHandler())
            .subscribe({
                it?.let { newDiscovery.value = it.data }
            }, NewErrorListener(entities.url))
        addDisposable(disposable)
    }

    fun fetchRecommendCustoms() {
        entities = RequestEntity(ApiUrls.recommendCustomUrl)
        val flowable = apiService.getRecommendCustom(params = entities.paramsMap,).applyIoMainFlowable()
        val disposable = flowable.map(ServerResultFunction())
            .onErrorResumeNext(ApiExceptionHandler())
            .subscribe({
                it?.let { quickEntry.value = it.data }
            }, RecommendErrorListener(entities.url))
        addDisposable(disposable)
    }

    /**
     * Posts the failing URL and exception as one ApiErrorEvent into errorLiveData, which every
     * request shares, so observers tell requests apart by URL.
     */
    inner class AlbumErrorListener internal constructor(private val listenerUrl: String) :
        UrlErrorConsumer(listenerUrl) {
        override fun onError(url: String, exception: ApiException) {
            errorLiveData.value =
                ApiErrorEvent(url, exception)
        }
    }

    /**
     * Handles fetchNewDiscovery failures the same way as AlbumErrorListener.
     */
    inner class NewErrorListener internal constructor(private val listenerUrl: String) :
        UrlErrorConsumer(listenerUrl) {
        override fun onError(url: String, exception: ApiException) {
            errorLiveData.value =
                ApiErrorEvent(url, exception)
        }
    }

    /**
     * Handles fetchRecommendCustoms failures the same way as AlbumErrorListener.
     */
    inner class RecommendErrorListener internal constructor(private val listenerUrl: String) :
        UrlErrorConsumer(listenerUrl) {
        override fun onError(url: String, exception: ApiException) {
            errorLiveData.value =
                ApiErrorEvent(url, exception)
        }
    }
}
