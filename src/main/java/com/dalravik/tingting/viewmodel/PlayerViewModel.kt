/*
 * Player screen state that turns UI actions into calls on media-session helpers inherited from
 * MediaViewModel and on repositories for progress, downloads, subscriptions and saved positions.
 * Repository queries run on the io scheduler and come back on the main thread, where they reach
 * callers through callbacks or LiveData. Every disposable from enqueueOperation is kept until
 * onCleared disposes it. Whether caching is enabled is read in onActivityCreated and checked again
 * in each onResume.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.support.v4.content.ContextCompat
import com.dalravik.tingting.R
import com.tt.common.bean.AlbumDbBean
import com.tt.common.bean.AudioDbBean
import com.tt.common.bean.SubscribeDataBean
import com.dalravik.tingting.common.cache.UserCache
import com.dalravik.tingting.common.download.TTDownloadManager
import com.dalravik.tingting.common.net.RequestEntities
import com.dalravik.tingting.common.net.exception.ErrorResultFunction
import com.dalravik.tingting.common.net.exception.ServerResultFunction
import com.dalravik.tingting.common.utils.RxUtils
import com.dalravik.tingting.core.ApiPaths
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.repository.AudioPositionRepository
import com.dalravik.tingting.repository.AudioStatusRepository
import com.dalravik.tingting.repository.DetailLoader
import com.dalravik.tingting.repository.ProgressRepository
import com.dalravik.tingting.repository.SubscribeRepository
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

open class PlayerViewModel(app: Application) : MediaViewModel(app) {
    val albumRequestHelper = AlbumViewModel.AlbumDataRequest()
    val progressRepository = ProgressRepository()
    val downloadRepository = DetailLoader()
    var downloadTaskRepository = AudioStatusRepository()
    val subscribeRepository = SubscribeRepository()
    val audioPositionRepository = AudioPositionRepository()
    /**
     * Filled only through enqueueOperation and emptied of live work only in onCleared.
     */
    private val disposables: MutableList<Disposable> = ArrayList()
    val cacheEnabledData = MutableLiveData<Boolean>()
    /**
     * Last cache setting seen, so onResume can tell whether the setting changed.
     */
    private var cacheEnabled = false

    val progressEvents get() = progressRepository.eventData

    /**
     * Runs once the media session is ready: playback state first, then the queue, the sleep timer
     * and the current speed.
     */
    override fun onSessionReady() {
        updatePlaybackState()
        refreshQueue()
        loadSleepTimer()
        sendPlaybackSpeed(null)
    }

    override fun onActivityCreated() {
        super.onActivityCreated()
        cacheEnabled = UserCache.isCacheEnabled()
    }

    override fun onCleared() {
        super.onCleared()
        disposables.forEach {
            if (!it.isDisposed) it.dispose()
        }
    }

    /**
     * Publishes only on a change: false at creation, then enabled in settings, means the next
     * resume posts true once and later resumes post nothing.
     */
    override fun onResume() {
        super.onResume()
        val cache = UserCache.isCacheEnabled()
        if (cache != cacheEnabled) {
            cacheEnabled = cache
            cacheEnabledData.value = cacheEnabled
        }
    }

    /**
     * Returns the permission check result, such as PERMISSION_GRANTED, not a browser.
     */
    fun initMediaBrowser() = ContextCompat.checkSelfPermission(getApplication<Application>(), "android.permission.WRITE_EXTERNAL_STORAGE")

    /**
     * Exposes the progress repository's result LiveData.
     */
    fun pausePlayback() = progressRepository.resultData

    /**
     * Exposes the download task repository's download LiveData; stopPlayback exposes its error
     * LiveData.
     */
    fun startPlayback() = downloadTaskRepository.downloadData

    fun syncAlbum(subscribeType: Int, albumId: String) {
        subscribeRepository.syncAlbum(subscribeType, albumId)
    }

    fun stopPlayback() = downloadTaskRepository.errorData

    fun followAlbum(id: String) {
        subscribeRepository.followAlbum(id)
    }

    fun fetchSubscribeData(id: String): Single<SubscribeDataBean> = subscribeRepository.fetchSubscribeData(id)

    // Moves to the next playback speed, wrapping around to the first one after the last.
    fun cyclePlaybackSpeed() {
        // The speed value is used as an index into PlaybackSpeed.speeds, and a missing value
        // counts as 1, so the first cycle selects index 2.
        val index = (mSpeedEvent.value ?: 1) + 1
        setPlaybackSpeed(PlaybackSpeed.speeds[if (index >= PlaybackSpeed.speeds.size) 0 else index])
    }

    fun requestDownload(id: String) {
        enqueueOperation { downloadTaskRepository.requestDownload(id) }
    }

    /**
     * Receives a query's audio list on the main thread, or the full batch list after batchDownload
     * completes.
     */
    val audioListData = MutableLiveData<List<AudioDbBean>>()
    fun saveProgress(id: String, time: Int) {
        progressRepository.saveProgress(id, time)
    }

    fun restoreProgress(id: String, time: Int) {
        progressRepository.restoreProgress(id, time)
    }

    fun queryDownloadedAudiosByAlbumId(albumId: String) {
        enqueueOperation {
            // Errors are swallowed, so a failed query leaves audioListData unchanged.
            downloadRepository.queryAllAlbumAudios(albumId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
                audioListData.value = it
            }, Consumer {})
        }
    }

    fun queryAudioCount(id: String, onSuccess: Consumer<Int>, onError: Consumer<Throwable>) {
        enqueueOperation {
            downloadRepository.queryAudioCount(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(onSuccess, onError)
        }
    }

    fun updateSubscribeState(subscribeType: Int, albumId: String) {
        subscribeRepository.updateSubscribeState(subscribeType, albumId)
    }

    fun querySingleAudio(id: String, onSuccess: Consumer<AudioDbBean>, onError: Consumer<Throwable>) {
        enqueueOperation {
            downloadRepository.querySingleAudio(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(onSuccess, onError)
        }
    }

    /**
     * Runs on the caller's thread. The task is registered before insertDownload so that the stored
     * row already holds its path, WAIT state and downloadId.
     */
    fun downloadAudio(album: AlbumDbBean, audio: AudioDbBean) {
        audio.mUpdateTime = System.currentTimeMillis()
        audio.mState = TTDownloadManager.State.WAIT.ordinal
        val fileName = TTApplication.getAppResources().getString(R.string.download_m4a_file_name_text, audio.h_audio_id)
        val downloadManager = TTDownloadManager.getInstance()
        audio.mPath = downloadManager.downloadPath + fileName
        audio.downloadId = downloadManager.addTask(audio.h_audio_id, audio.mMediaUri, fileName, audio.title)
        downloadRepository.insertDownload(album, audio)
    }

    fun playMediaWithLocalProgress(mediaId: String, parentId: String) {
        enqueueOperation {
            // A failed position lookup still starts playback, from position 0.
            audioPositionRepository.singleGetAudioPosition(mediaId, parentId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { playMedia(mediaId, parentId, it) }, Consumer { playMedia(mediaId, parentId, 0) })
        }
    }

    fun batchDownload(album: AlbumDbBean, audios: List<AudioDbBean>) {
        val resources = TTApplication.getAppResources()
        val downloadManager = TTDownloadManager.getInstance()
        enqueueOperation {
            // Emits each audio in order; an empty list completes at once and posts an empty list.
            Observable.create<AudioDbBean> { emitter ->
                audios.forEach { emitter.onNext(it) }
                emitter.onComplete()
            }.doOnNext {
                // Same preparation as downloadAudio, but it runs on the io thread for each item.
                it.mUpdateTime = System.currentTimeMillis()
                it.mState = TTDownloadManager.State.WAIT.ordinal
                val fileName = resources.getString(R.string.download_m4a_file_name_text, it.h_audio_id)
                it.mPath = downloadManager.downloadPath + fileName
                it.downloadId = downloadManager.addTask(it.h_audio_id, it.mMediaUri, fileName, it.title)
            }.subscribeOn(Schedulers.io()).subscribe({
                // Each record is inserted as soon as its task is registered.
                downloadRepository.insertDownload(album, it)
            }, {}, {
                // postValue is used because completion arrives on the io thread, not the main
                // thread.
                audioListData.postValue(audios)
            })
        }
    }

    // Runs the operation and keeps its disposable until the view model is cleared.
    protected fun enqueueOperation(operation: () -> Disposable) {
        // The operation runs immediately; only its Disposable is kept.
        disposables += operation()
    }

    protected fun createPlayObservable(id: String): Observable<Any> = Observable.create {
        // blockingGet blocks the subscribing thread, so this must be subscribed off the main
        // thread. A thrown error reaches subscribers through onError from Observable.create.
        it.onNext(downloadRepository.querySingleAudio(id).blockingGet())
        it.onComplete()
    }

    protected fun createAudioObservable(audioId: String, albumId: String): Observable<Any> {
        return Observable.create {
            // Blocks like createPlayObservable, and emits the stored position for the audio within
            // the album.
            it.onNext(audioPositionRepository.singleGetAudioPosition(audioId, albumId).blockingGet())
            it.onComplete()
        }
    }

    fun reloadPlaylist(id: String, parentId: String, onSuccess: (() -> Unit)? = null, onError: (() -> Unit)? = null) {
        enqueueOperation {
            val entities = RequestEntities(ApiPaths.PLAY_AUDIOS)
            entities.addParam("type", 4.toString())
            entities.addParam("parent_id", parentId)
            entities.addParam("audio_id", id)
            entities.addParam("sort", (-1).toString())
            RxUtils.applySchedulers(albumRequestHelper.service.playAudios(entities.url, entities.paramsMap))
                .map(ServerResultFunction())
                .onErrorResumeNext(ErrorResultFunction())
                .subscribe({
                    // A null result is replaced with an empty list, and the new playlist starts at
                    // position 0.
                    replacePlaylist(id, parentId, 0, it ?: ArrayList(), onSuccess)
                }, {
                    // onError receives no details about the failure.
                    if (onError != null) onError()
                })
        }
    }

    // Seeks back by 15, never below 0.
    fun hasFlag(progress: Int) {
        seekTo((progress - 15).coerceAtLeast(0))
    }

    fun loadNextPlaylist(progress: Int) {
        // Seeks forward by 30 and, unlike hasFlag, applies no bound here.
        seekTo(progress + 30)
    }
}
