package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.bean.AlbumMainData
import com.tt.player.bean.PlayAudioBean
import com.tt.common.bean.Response
import com.tt.common.bean.SubscribeDataBean
import com.tt.base.bean.SubscribeResultBean
import com.dalravik.tingting.common.net.RequestEntities
import com.dalravik.tingting.common.net.api.ApiService
import com.dalravik.tingting.common.net.exception.ApiException2
import com.dalravik.tingting.common.net.exception.ErrorResultFunction
import com.dalravik.tingting.common.net.exception.ServerResultFunction
import com.dalravik.tingting.common.utils.switchThreadScheduler
import com.dalravik.tingting.core.ApiPaths
import com.dalravik.tingting.repository.BaseServiceRepository
import com.dalravik.tingting.repository.SubscribeRepository
import io.reactivex.Single
import io.reactivex.disposables.Disposable

class AlbumViewModel(app: Application) : AndroidViewModel(app) {

    private val albumDataRequest = AlbumDataRequest()

    /**
     * This getter returns the request's own LiveData, so observers attach to the object that
     * loadMainAlbumData writes to.
     */
    val errorLiveData: MutableLiveData<ApiException2>
        get() = albumDataRequest.errorLiveData

    val mainAlbumDataLiveData: MutableLiveData<AlbumMainData>
        get() = albumDataRequest.mainAlbumDataLiveData

    /**
     * Every call starts a new request and keeps no Disposable. The result arrives only through
     * mainAlbumDataLiveData.
     */
    fun refreshMainAlbumData() {
        albumDataRequest.loadMainAlbumData()
    }

    //订阅
    val subscribeRepository = SubscribeRepository()

    /**
     * Each call returns the LiveData that the repository produces for that call.
     */
    fun subscribeAlbum(code: Int, albumId: String): MutableLiveData<Response<SubscribeResultBean>>{
        return subscribeRepository.subscribe(code, albumId)
    }

    fun unsubscribeAlbum(code: Int, albumId: String): MutableLiveData<Response<SubscribeResultBean>>{
        return subscribeRepository.unsubscribe(code, albumId)
    }

    fun cancelSubscribeAlbum(albumId: String) {
        subscribeRepository.unsubscribeDirectly(albumId)
    }

    /**
     * The Single is returned without subscribing, so nothing is queried until the caller
     * subscribes.
     */
    fun querySubscribeData(id: String): Single<SubscribeDataBean> = subscribeRepository.querySubscribeData(id)

    fun saveSubscribeData(list: List<SubscribeDataBean>) {
        subscribeRepository.saveSubscribeDataList(list)
    }

    class AlbumDataRequest : BaseServiceRepository<ApiService>() {
        val mainAlbumDataLiveData = MutableLiveData<AlbumMainData>()

        fun loadMainAlbumData() {
            val entity = RequestEntities(ApiPaths.MAIN_ALBUM_DATA)
            service.getMainAlbumData(entity.url, entity.paramsMap)
                    .switchThreadScheduler()
                    .map(ServerResultFunction())
                    .onErrorResumeNext(ErrorResultFunction())
                    .subscribe({ mainAlbumDataLiveData.value = it }, { errorLiveData.value = it as ApiException2 })
        }

        /**
         * 结果通过回调返回
         */
        inline fun playAudios(parentId: String, type: Int, audioId: String, sort: Int,
                              crossinline onSuccess: (PlayAudioBean) -> Unit,
                              crossinline onError: (ApiException2) -> Unit): Disposable {
            // onSuccess and onError are crossinline because they run later inside the Rx
            // callbacks, not in this frame, so they cannot return from the caller.
            val entities = RequestEntities(ApiPaths.PLAY_AUDIOS)
            entities.addParam("type", type.toString())
            entities.addParam("parent_id", parentId)
            entities.addParam("audio_id", audioId)
            entities.addParam("sort", sort.toString())
            // The caller gets the Disposable and can cancel the request. Errors are cast to
            // ApiException2 before they reach onError.
            return service.playAudios(entities.url, entities.paramsMap)
                    .switchThreadScheduler()
                    .map(ServerResultFunction())
                    .onErrorResumeNext(ErrorResultFunction())
                    .subscribe({ data -> onSuccess(data) }, { onError(it as ApiException2) })
        }

        override fun getServiceClass(): Class<ApiService> = ApiService::class.java
    }
}
