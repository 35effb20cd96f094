/*
 * Loads an album's details, its audio list, the playlist around a chosen audio and its
 * batch-download data, and publishes each result to its own LiveData. Each request builds a
 * RequestEntity with parameters, maps the response through ServerResultFunction, turns failures
 * into ApiException via ErrorHandlingTransformer, and sends data to a LiveData and failures to a
 * handler. Every handler wraps the failure with its URL into the shared errorData, so one observer
 * can react to any request that fails. Two further methods stream local records for each audio
 * into an AlbumAudiosAdapter so it can show download state and playback position.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.api.AlbumApi
import com.dalravik.tingting.bean.AlbumDetails
import com.dalravik.tingting.bean.BatchDownBean
import com.dalravik.tingting.repository.AlbumRepository
import com.dalravik.tingting.ui.adapter.AlbumAudiosAdapter
import com.tt.base.bean.AudioInfo
import com.tt.base.repo.UrlErrorConsumer
import com.tt.base.utils.applyIoMainObservable
import com.tt.base.utils.download.TTDownloadManager
import com.tt.common.bean.AudioDbBean
import com.tt.common.bean.AudioPositionBean
import com.tt.common.net.ApiClient
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2
import com.tt.common.net.exception.ErrorHandlingTransformer
import com.tt.common.net.exception.ServerResultFunction
import com.tt.common.prefs.PreferenceStore
import com.tt.player.bean.PlayAudioBean
import com.tt.player.viewmodel.PlayerViewModel
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable

open class BaseDetailsViewModel(app: Application) : PlayerViewModel(app) {

    private val repository = AlbumRepository()
    private val albumApi = ApiClient.create(AlbumApi::class.java)

    //专辑数据
    val albumDetailsData = MutableLiveData<AlbumDetails>()
    val audioListData = MutableLiveData<List<AudioInfo>>()
    val playAudioData = MutableLiveData<PlayAudioBean>()
    val batchDownData = MutableLiveData<BatchDownBean>()
    //全局的错误句柄
    val errorData = MutableLiveData<ApiException2>()

    /**
     * The three handlers differ only in that this one also prints the stack trace; each keeps the
     * request URL so errorData observers can tell which call failed.
     */
    class AlbumDetailsErrorHandler(url: String, private val model: BaseDetailsViewModel) : UrlErrorConsumer(url) {
        override fun onError(url: String, exception: ApiException) {
            val err = ApiException2(url, exception)
            // Assigning value rather than posting means the error callback must arrive on the main
            // thread, which LiveData requires for setValue.
            model.errorData.value = err
            err.exception.printStackTrace()
        }
    }

    class AlbumAudiosErrorHandler(url: String, private val model: BaseDetailsViewModel) : UrlErrorConsumer(url) {
        override fun onError(url: String, exception: ApiException) {
            val err = ApiException2(url, exception)
            model.errorData.value = err
        }
    }

    class PlayAudioErrorHandler(url: String, private val model: BaseDetailsViewModel) : UrlErrorConsumer(url) {
        override fun onError(url: String, exception: ApiException) {
            val err = ApiException2(url, exception)
            model.errorData.value = err
        }
    }

    //加载和下载相关
    fun loadPlaylistByAudioId(
            parentId: String, audioId: String, orderAsc: Boolean, type: Int = 1) {
        val entities = RequestEntity(ApiUrls.playAudioUrl)
        entities.addParam("type", type.toString())
        entities.addParam("parent_id", parentId)
        entities.addParam("audio_id", audioId)
        // The server takes sort as a number: 0 for ascending and 1 for descending, so
        // orderAsc=false sends "1".
        entities.addParam("sort", (if (orderAsc) 0 else 1).toString())
        addDisposable { getPlayerRepo().service.getPlayAudio(entities.url, entities.paramsMap)
                .applyIoMainObservable()
                .map(ServerResultFunction())
                .onErrorResumeNext(ErrorHandlingTransformer())
                .subscribe({
                    // Unlike loadAlbumDetails, this assigns even a null data field.
                    playAudioData.value = it.data
                }, PlayAudioErrorHandler(entities.url, this@BaseDetailsViewModel)) }
    }

    //c)批量查询
    fun setupAdapterUsingLocalInfo(list: List<AudioInfo>, albumId: String, adapter: AlbumAudiosAdapter, inited: Boolean) =
            addDisposable {
                val observable = Observable.fromIterable(list)
                        .flatMap {
                            val audioId = it.h_audio_id
                            // concat keeps each audio's records in order, its download record
                            // before its position record; flatMap may still interleave records
                            // from different audios.
                            Observable.concat(getAudioObservable(audioId), getAudioPositionObservable(audioId, albumId))
                        }
                // Items that are neither AudioDbBean nor AudioPositionBean are ignored here. The
                // adapter is redrawn once, on completion; if any inner stream fails, onComplete
                // never runs and the list is not refreshed.
                observable.applyIoMainObservable().subscribe({
                    if (it != null) {
                        if (it is AudioDbBean) {
                            adapter.handleDownloadState(it)
                        } else if (it is AudioPositionBean) {
                            adapter.handleAudioPositionInfo(it)
                        }
                    }
                }, { it.printStackTrace() }, { adapter.notifyDataSetChanged() })
            }

    fun markGivingAlbumType() {
        // The flag lives in global preferences, not per album, and nothing here writes false, so
        // once marked it reads true for every album.
        PreferenceStore.instance.putBoolean("TTFM:Giving_Album_Type", true)
    }

    fun isGivingAlbumType(): Boolean {
        return PreferenceStore.instance.getBoolean("TTFM:Giving_Album_Type")
    }

    fun loadAlbumDetails(id: String) {
        val entity = RequestEntity(ApiUrls.albumInfoV38Url)
        entity.addParam("h_album_id", id)
        addDisposable { albumApi.getAlbumDetails(entity.url, entity.paramsMap)
                .applyIoMainObservable()
                .map(ServerResultFunction())
                .onErrorResumeNext(ErrorHandlingTransformer())
                .subscribe({
                    // A response without data leaves albumDetailsData unchanged, so observers keep
                    // the previous album.
                    if (it.data != null) {
                        albumDetailsData.value = it.data
                    }
                }, AlbumDetailsErrorHandler(entity.url, this@BaseDetailsViewModel)) }
    }

    /**
     * The Disposable is returned to the caller instead of being registered with addDisposable, so
     * the caller decides when to cancel.
     */
    fun loadAlbumAudios(id: String, orderAsc: Boolean, apt: String): Disposable? =
            RequestEntity(ApiUrls.audioListUrl).run {
                addParam("h_album_id", id)
                addParam("apt", apt)
                addParam("sort", (if (orderAsc) 0 else 1).toString())
                albumApi.getAudioList(url, paramsMap)
                        .applyIoMainObservable()
                        .map(ServerResultFunction())
                        .onErrorResumeNext(ErrorHandlingTransformer())
                        .subscribe({
                            audioListData.value = it.data
                        }, url.let { AlbumAudiosErrorHandler(it, this@BaseDetailsViewModel) })
            }

    /**
     * The repository takes separate success and failure callbacks; the failure goes straight to
     * errorData, and sort is sent as 0 or 1 as in loadPlaylistByAudioId.
     */
    fun loadAllDownloadableAudios(id: String, orderAsc: Boolean, apt: String): Disposable? = repository.downloadAlbum(id, if (orderAsc) 0 else 1, apt, {
        batchDownData.value = it
    }, { errorData.value = it })

    //按类型1添加或删除记录
    fun updateRecord(add: Boolean, id: String) {
        val repo = getSubscribeRepo()
        if (add) {
            repo.addSubscribe(id)
        } else {
            repo.removeSubscribe(id)
        }
    }

    /**
     * The Single is returned without subscribing, so the caller must subscribe to run the query.
     */
    fun queryAudioDbList(parentId: String): Single<List<AudioDbBean>> = getDownloadRepo().queryAudioListByAlbum(parentId)

    //更新最新状态
    fun updateLatestStateOfDownload(list: List<AudioInfo>, adapter: AlbumAudiosAdapter) = addDisposable {
        val downManager = TTDownloadManager.getInstance()
        val observable = Observable.fromIterable(list)
                .flatMap { getAudioObservable(it.h_audio_id) }
        observable.applyIoMainObservable().subscribe({ item ->
            if (item != null) {
                if (item is AudioDbBean) {
                    // A record stored as COMPLETED wins. Otherwise the audio counts as DOWNLOADING
                    // only if the manager has a task for it that is queued or is the current task.
                    // Any other case, including no task at all, is shown as PAUSE.
                    if (TTDownloadManager.State.getStateAt(item.mState) == TTDownloadManager.State.COMPLETED) {
                        adapter.updateDownloadStateById(item.h_audio_id, TTDownloadManager.State.COMPLETED)
                    } else {
                        val task = downManager.getTask(item.h_audio_id)
                        if (task != null && (downManager.isTaskQueued(task) || downManager.getCurrentTask() == task)) {
                            adapter.updateDownloadStateById(item.h_audio_id, TTDownloadManager.State.DOWNLOADING)
                        } else {
                            adapter.updateDownloadStateById(item.h_audio_id, TTDownloadManager.State.PAUSE)
                        }
                    }
                } else if (item is String) { //要删除下载的
                    adapter.removeDownloadStateById(item)
                }
            }
        }, { it.printStackTrace() })
    }
}
