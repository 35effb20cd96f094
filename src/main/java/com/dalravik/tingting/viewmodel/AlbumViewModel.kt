/*
 * Loads the album main page and exposes its data and errors through getters that return
 * AlbumDataRequest's own LiveData instances. Subscription actions go straight to
 * SubscribeRepository. AlbumDataRequest posts every call to the generic postAction endpoint. It
 * maps results with ServerResultFunction and handles errors with ApiExceptionHandler, then
 * converts the untyped data into a bean with asBean, a Gson round trip through a JSON tree.
 * playAudios is public and inline with crossinline callbacks, so it reads the service through a
 * @PublishedApi internal accessor rather than a non-public member.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.api.GenericActionApi
import com.dalravik.tingting.bean.AlbumMainData
import com.tt.player.bean.PlayAudioBean
import com.tt.common.bean.Response
import com.tt.common.bean.SubscribeDataBean
import com.tt.base.bean.SubscribeResultBean
import com.google.gson.Gson
import com.tt.base.repo.BaseRepository
import com.tt.base.repo.SubscribeRepository
import com.tt.base.utils.applyIoMainFlowable
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiException2
import com.tt.common.net.exception.ApiExceptionHandler
import com.tt.common.net.exception.ServerResultFunction
import io.reactivex.Single
import io.reactivex.disposables.Disposable

class AlbumViewModel(app: Application) : AndroidViewModel(app) {

    private val albumDataRequest = AlbumDataRequest()

    /**
     * The getter returns the same object each time, so observers see values AlbumDataRequest sets.
     */
    val errorLiveData: MutableLiveData<ApiException2>
        get() = albumDataRequest.errorLiveData

    val mainAlbumDataLiveData: MutableLiveData<AlbumMainData>
        get() = albumDataRequest.mainAlbumDataLiveData

    fun refreshMainAlbumData() {
        // Results arrive asynchronously in mainAlbumDataLiveData, or in errorLiveData through
        // errorCallback.
        albumDataRequest.loadMainAlbumData()
    }

    //订阅
    val subscribeRepository = SubscribeRepository(app)

    /**
     * Returns the repository's LiveData, and the caller observes it for the response.
     */
    fun subscribeAlbum(code: Int, albumId: String): MutableLiveData<Response<SubscribeResultBean>>{
        return subscribeRepository.subscribe(code, albumId)
    }

    fun unsubscribeAlbum(code: Int, albumId: String): MutableLiveData<Response<SubscribeResultBean>>{
        return subscribeRepository.unsubscribe(code, albumId)
    }

    fun cancelSubscribeAlbum(albumId: String) {
        subscribeRepository.removeSubscribe(albumId)
    }

    /**
     * The query runs only when the caller subscribes.
     */
    fun querySubscribeData(id: String): Single<SubscribeDataBean> = subscribeRepository.getSubscribeDataById(id)

    fun saveSubscribeData(list: List<SubscribeDataBean>) {
        // Only subscribe_id of each bean is used, and an empty list adds nothing.
        list.forEach { subscribeRepository.addSubscribe(it.subscribe_id) }
    }

    class AlbumDataRequest : BaseRepository<GenericActionApi>() {
        val mainAlbumDataLiveData = MutableLiveData<AlbumMainData>()

        fun loadMainAlbumData() {
            // Sends only the url and the entity's default params map.
            val entity = RequestEntity(ApiUrls.albumIndexUrl)
            service.postAction(entity.url, entity.paramsMap)
                    .applyIoMainFlowable()
                    .map(ServerResultFunction())
                    .onErrorResumeNext(ApiExceptionHandler())
                    .subscribe({ mainAlbumDataLiveData.value = it.data.asBean(AlbumMainData::class.java) }, errorCallback.withUrl(entity.url))
        }

        /**
         * 结果通过回调返回
         */
        inline fun playAudios(parentId: String, type: Int, audioId: String, sort: Int,
                              crossinline onSuccess: (PlayAudioBean) -> Unit,
                              crossinline onError: (ApiException2) -> Unit): Disposable {
            // Each argument is sent as a string, and sort follows the caller's 0/1 convention.
            val entities = RequestEntity(ApiUrls.playAudioUrl)
            entities.addParam("type", type.toString())
            entities.addParam("parent_id", parentId)
            entities.addParam("audio_id", audioId)
            entities.addParam("sort", sort.toString())
            // The caller gets the Disposable and can cancel the request. Errors reach onError as
            // an ApiException2 with the request's url.
            return service.postAction(entities.url, entities.paramsMap)
                    .applyIoMainFlowable()
                    .map(ServerResultFunction())
                    .onErrorResumeNext(ApiExceptionHandler())
                    .subscribe({ data -> onSuccess(data.data.asBean(PlayAudioBean::class.java)) },
                            { onError(ApiException2(entities.url, ApiExceptionHandler.handle(it))) })
        }

        /**
         * Tells BaseRepository to create a GenericActionApi. The service accessor below returns
         * that apiService, so inline callers can reach it.
         */
        override fun getServiceClass(): Class<GenericActionApi> = GenericActionApi::class.java

        /** The repository's service, readable from the inline playAudios. */
        @PublishedApi
        internal val service: GenericActionApi
            get() = apiService

        /** The untyped data of the generic call, read as the bean the request returns. */
        fun <T> Any?.asBean(type: Class<T>): T = Gson().fromJson(Gson().toJsonTree(this), type)
    }
}
