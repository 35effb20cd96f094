/*
 * Backs the player screen by combining the media-session connection from MediaViewModel with local
 * repositories for download records, playback positions, collections and subscriptions, and
 * exposes their results through LiveData. Most asynchronous work is an RxJava chain that runs on
 * the io scheduler, is observed on the main thread when it touches LiveData, and is registered
 * through addDisposable so that onCleared can dispose it. Starting playback first looks up a saved
 * position so that an unfinished audio resumes where it stopped. Playlist reloads go through the
 * network and hand their result to PlaylistLoadCallback or PlaylistErrorCallback. Login changes
 * are found by comparing the session state saved at onActivityCreated with the one read at each
 * onResume.
 */
package com.tt.player.viewmodel

import android.Manifest
import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.support.v4.content.ContextCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.tt.base.bean.DownloadResp
import com.tt.base.repo.AudioPositionRepository
import com.tt.base.repo.AudioRepository
import com.tt.base.repo.CollectionRepository
import com.tt.base.repo.DownloadRepository
import com.tt.base.repo.SubscribeRepository
import com.tt.base.utils.RxUtils
import com.tt.base.utils.download.TTDownloadManager
import com.tt.common.CommonEnvironment.AppContextHolder
import com.tt.common.bean.AlbumDbBean
import com.tt.common.bean.AudioDbBean
import com.tt.common.bean.SubscribeDataBean
import com.tt.common.log.Logger
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.RequestEntity
import com.tt.common.net.exception.ApiException2
import com.tt.common.net.exception.ErrorHandlingTransformer
import com.tt.common.net.exception.ServerResultFunction
import com.tt.common.user.UserSession
import com.tt.player.R
import com.tt.player.audio.AudioMetadataUtils
import com.tt.player.bean.eventbus.PlayEvent
import com.tt.player.repository.ProgramRepository
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import org.greenrobot.eventbus.EventBus

open class PlayerViewModel(app: Application) : MediaViewModel(app) {
    private val mPlayerRepo = ProgramRepository()
    private val mAlbumRepo = CollectionRepository()
    private val mDownloadRepo = DownloadRepository()
    private var mDownloadRequestRepo = AudioRepository()
    private val mSubscribeRepo = SubscribeRepository(app.applicationContext)
    private val mAudioPosRepo = AudioPositionRepository()

    /**
     * Holds every subscription registered through addDisposable, and onCleared disposes them;
     * access is synchronized on the list itself because batchDownload's completion step reaches
     * addDisposable from an io thread.
     */
    private val mDisposables = ArrayList<Disposable>()

    private val mLoginStatusLiveData = MutableLiveData<Boolean>()
    private val mAudiosLiveData = MutableLiveData<List<AudioDbBean>>()
    private val mPlayingLiveData = MutableLiveData<Boolean>()

    /**
     * Login state as last seen; onResume overwrites it only when the session reports a different
     * value, so loginStatusLiveData posts on changes and not on every resume.
     */
    private var lastLoginStatus: Boolean = false

    val loginStatusLiveData: MutableLiveData<Boolean>
        get() = mLoginStatusLiveData

    val playingLiveData: MutableLiveData<Boolean>
        get() = mPlayingLiveData

    init {
        // Gives observers a defined false before the first playback state arrives.
        mPlayingLiveData.value = false

    }


    fun getPlayerRepo(): ProgramRepository {
        return mPlayerRepo
    }

    fun getSubscribeRepo(): SubscribeRepository {
        return mSubscribeRepo
    }


    val albumLiveData: MutableLiveData<Any>
        get() = mAlbumRepo.removeCollectionData


    /**
     * Runs once the media connection exists, because these requests go through the connected
     * session; the null argument is passed unchanged to loadPlaybackSpeed.
     */
    override fun onMediaConnected() {
        requestPlaybackStateUpdate()
        refreshQueue()
        loadSleepTimer()
        loadPlaybackSpeed(null)
    }

    fun cancelSubscribe(id: String) {
        mSubscribeRepo.addSubscribe(id)
    }

    override fun onPlaybackStateUpdated(playbackStateCompat: PlaybackStateCompat) {
        super.onPlaybackStateUpdated(playbackStateCompat)

        // The flag is true whenever the state carries a non-null extras bundle, whatever its state
        // code is.
        mPlayingLiveData.value = playbackStateCompat.extras != null
    }


    /**
     * Reads the flag without observing it, and treats a null value as not playing.
     */
    fun isPlaying2(): Boolean {
        return mPlayingLiveData.value ?: false
    }

    /**
     * 依次切换播放速度
     */
    fun switchRepeatMode() {
        // Treats speed.value as an index into PlaybackSpeeds.getSpeeds() and defaults to 1 when it
        // is unset; with four speeds and index 3, the next index is 4, which wraps to 0.
        var currentIndex = speed.value ?: 1
        currentIndex++
        if (currentIndex >= PlaybackSpeeds.getSpeeds().size) {
            currentIndex = 0
        }
        setPlaybackSpeed(PlaybackSpeeds.getSpeeds()[currentIndex])
    }


    /**
     * The operation runs at once on the caller's thread, and only the insertion into the list is
     * synchronized.
     */
    fun addDisposable(operation: () -> Disposable) {
        val disposable = operation()
        synchronized(mDisposables) {
            mDisposables.add(disposable)
        }
    }

    fun queryDownloadedAudiosByAlbumId(albumId: String) {
        addDisposable {
            val observable = getDownloadRepo().queryAudioListByAlbum(albumId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            // The error consumer is empty, so a failing query leaves the audios LiveData
            // unchanged.
            observable.subscribe(Consumer {
                getAudiosLiveData().value = it
            }, Consumer {

            })
        }
    }

    fun getSubscribeData(id: String): Single<SubscribeDataBean> {
        return mSubscribeRepo.getSubscribeDataById(id)
    }

    /**
     * Looks up the saved position for mediaId under parentId, posts a PlayEvent and plays from
     * that position; if the lookup fails, it still posts the event and plays from the default
     * start.
     */
    fun playMediaWithLocalProgress(mediaId: String, parentId: String) {
        addDisposable {
            val observable = audioPosRepo.observeAudioPosition(mediaId, parentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            observable.subscribe(Consumer {
                it?.let {
                    Logger.error("playeFun","playAlbumListener")
                    EventBus.getDefault().post(PlayEvent())
                    playFromMediaId(
                        mediaId,
                        if (it.completed) {
                            null
                        } else {
                            AudioMetadataUtils.createProgressBundle(it.position)
                        }
                    )


                }
            }, Consumer {
                Logger.error("playeFun","playAlbumListener")
                EventBus.getDefault().post(PlayEvent())
                playFromMediaId(mediaId)
            })
        }
    }

    /**
     * Forwards what observeDownloadState emits for id to the caller's consumers on the main
     * thread.
     */
    fun queryAudioCount(id: String, onSuccess: Consumer<Int>, onError: Consumer<Throwable>) {
        addDisposable {
            val observable = getDownloadRepo().observeDownloadState(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

            observable.subscribe(onSuccess, onError)

        }
    }

    fun querySingleAudio(id: String, onSuccess: Consumer<AudioDbBean>, onError: Consumer<Throwable>) {
        addDisposable {
            getDownloadRepo().queryAudio(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onSuccess, onError)
        }
    }

    fun querySubscribeState(type: Int, albumId: String) {
        mSubscribeRepo.subscribe(type, albumId)
    }

    fun unsubscribe(id: String) {
        mSubscribeRepo.removeSubscribe(id)
    }

    /**
     * Enqueues a stored audio again and saves the record with the new downloadId; onDone runs on
     * the io thread because this chain has no observeOn, and it does not run if the query fails.
     */
    fun reDownloadFile(id: String, onDone: (() -> Unit)? = null) {
        addDisposable {
            getDownloadRepo().queryAudio(id)
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer {
                    val dm = TTDownloadManager.getInstance()
                    val resources = AppContextHolder.getAppContext().resources
                    val fileName = resources.getString(R.string.download_m4a_file_name_text, it.h_audio_id)

                    it.downloadId = dm.enqueue(it.h_audio_id!!, it.mMediaUri!!, fileName, it.title!!)
                    getDownloadRepo().insertAudio(it)

                    onDone?.invoke()
                }, Consumer {
                })

        }

    }

    /**
     * Requests the playlist around audio id inside parentId, sending type 4 and sort -1. Success
     * goes to PlaylistLoadCallback and failure to PlaylistErrorCallback, and each one runs its
     * matching optional callback.
     */
    fun reloadPlaylist(id: String, parentId: String, onSuccess: (() -> Unit)? = null, onError: (() -> Unit)? = null) {
        addDisposable {
            val requestEntity = RequestEntity(ApiUrls.playAudioUrl)
            requestEntity.addParam("type", 4.toString())
            requestEntity.addParam("parent_id", parentId)
            requestEntity.addParam("audio_id", id)
            requestEntity.addParam("sort", (-1).toString())
            RxUtils.applyIoMainObservable(getPlayerRepo().service.getPlayAudio(requestEntity.url, requestEntity.paramsMap))
                .map(ServerResultFunction())
                .onErrorResumeNext(ErrorHandlingTransformer())
                .subscribe(PlaylistLoadCallback(this, id, onSuccess), PlaylistErrorCallback(requestEntity.url, onError))
        }
    }

    /**
     * The response and any error come back through downloadResponseLiveData and
     * downloadErrorLiveData, which read from this same repository.
     */
    fun requestDownload(id: String) {
        addDisposable {
            getDownloadRequestRepo().requestDownload(id)
        }
    }

    fun getDownloadRequestRepo(): AudioRepository {
        return mDownloadRequestRepo
    }

    /**
     * Later reads of downloadResponseLiveData and downloadErrorLiveData then return the new
     * repository's LiveData, while observers already attached keep watching the old ones.
     */
    fun setDownloadRequestRepo(repo: AudioRepository) {
        mDownloadRequestRepo = repo
    }

    fun updateAudioPosition(id: String, position: Int) {
        albumRepo.removeCollection(id, position)
    }

    fun updateSubscribeCount(count: Int, albumId: String) {
        mSubscribeRepo.unsubscribe(count, albumId)
    }

    fun saveAudioProgress(id: String, progress: Int) {
        albumRepo.addCollection(id, progress)
    }

    val playerStateLiveData: MutableLiveData<Any>
        get() = albumRepo.addCollectionData

    val downloadResponseLiveData: MutableLiveData<DownloadResp>
        get() = mDownloadRequestRepo.downloadData

    val downloadErrorLiveData: MutableLiveData<ApiException2>
        get() = mDownloadRequestRepo.errorLiveData

    /**
     * Adds 30 with no upper bound here; offset 100 seeks to 130.
     */
    fun seekForward(offset: Int) {
        val pos = offset + 30
        seekTo(pos)
    }

    /**
     * Subtracts 15 and clamps at 0, so offset 10 seeks to 0 rather than -5.
     */
    fun seekBackward(offset: Int) {
        var pos = offset - 15
        if (pos < 0) {
            pos = 0
        }
        seekTo(pos)
    }

    /**
     * Marks the audio as waiting, sets its path and downloadId, then stores the album and audio
     * together. It runs on the caller's thread and requires a download manager instance plus a
     * non-null id, uri and title, otherwise it throws.
     */
    fun downloadAudio(album: AlbumDbBean, audio: AudioDbBean) {
        audio.mUpdateTime = System.currentTimeMillis()
        audio.mState = TTDownloadManager.State.WAIT.ordinal
        val resources = AppContextHolder.getAppContext().resources
        val fileName = resources.getString(R.string.download_m4a_file_name_text, audio.h_audio_id)
        val dm = TTDownloadManager.getInstance()
        // Plain concatenation; the download directory ends with a separator.
        audio.mPath = dm!!.getDownloadDir() + fileName
        Logger.debug("devuser", "mFolder.absPath = " + audio.mPath)
        audio.downloadId = dm.enqueue(audio.h_audio_id!!, audio.mMediaUri!!, fileName, audio.title!!)

        mDownloadRepo.insertAlbumWithAudio(album, audio)
    }

    /**
     * Inserts the album once, then on the io scheduler enqueues and inserts each audio that has an
     * id, uri and title, and skips the rest without failing.
     */
    fun batchDownload(album: AlbumDbBean, audios: List<AudioDbBean>) {
        val resources = AppContextHolder.getAppContext().resources
        val dm = TTDownloadManager.getInstance()
        addDisposable {

            Observable
                .create<Long> { emitter ->
                    emitter.onNext(getDownloadRepo().insertAlbum(album))
                    emitter.onComplete()
                }
                .flatMap { Observable.fromIterable(audios) }
                .filter { it.h_audio_id != null && it.mMediaUri != null && it.title != null }
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer {
                    val fileName = resources.getString(R.string.download_m4a_file_name_text, it.h_audio_id)
                    val downloadId = dm.enqueue(it.h_audio_id!!, it.mMediaUri!!, fileName, it.title!!)
                    it.mPath = dm.getDownloadDir() + fileName
                    it.downloadId = downloadId

                    it.mUpdateTime = System.currentTimeMillis()
                    it.mState = TTDownloadManager.State.WAIT.ordinal

                    getDownloadRepo().insertAudio(it)
                }, Consumer {
                    // An error ends the stream, so the remaining audios are not enqueued and the
                    // completion step does not run.
                    it.printStackTrace()
                }, Action {
                    // Runs only after every audio with an id, uri and title was enqueued and
                    // inserted.
                    val now = System.currentTimeMillis()
                    getDownloadRepo().updateAudioAlbum(now, album.h_album_id!!)
                    // This runs on the io thread, so addDisposable is reached off the main thread
                    // here.
                    queryDownloadedAudiosByAlbumId(album.h_album_id!!)
                })
        }
    }

    fun checkStoragePermission(): Int {
        // Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for write access to
        // external storage.
        return ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * Emits the stored position when one exists and otherwise completes empty, so downstream
     * operators see zero or one item; it runs on whichever scheduler subscribes.
     */
    protected fun getAudioPositionObservable(audioId: String, albumId: String): Observable<Any> {
        return Observable.create<Any> {
            val position = audioPosRepo.getAudioPosition(albumId, audioId)
            if (position != null) {
                it.onNext(position)
            }
            it.onComplete()
        }
    }

    /**
     * Always emits exactly one item: the stored AudioDbBean when found, otherwise the raw id
     * String, so subscribers must check the type to tell a local record from a plain id.
     */
    protected fun getAudioObservable(id: String): Observable<Any> {
        return Observable.create<Any> {
            val dbBean = getDownloadRepo().getAudio(id)
            if (dbBean != null) {
                it.onNext(dbBean)
            } else {
                it.onNext(id)
            }
            it.onComplete()
        }
    }

    val audioPosRepo: AudioPositionRepository
        get() = mAudioPosRepo

    val albumRepo: CollectionRepository
        get() = mAlbumRepo

    fun getDownloadRepo(): DownloadRepository {
        return mDownloadRepo
    }

    fun getAudiosLiveData(): MutableLiveData<List<AudioDbBean>> {
        return mAudiosLiveData
    }

    override fun onActivityCreated() {
        super.onActivityCreated()
        lastLoginStatus = UserSession.isLoggedIn()
    }

    /**
     * Logging in on another screen and then returning makes this post true once; a second resume
     * without a change posts nothing.
     */
    override fun onResume() {
        super.onResume()
        val currentStatus = UserSession.isLoggedIn()
        if (currentStatus != lastLoginStatus) {
            lastLoginStatus = currentStatus
            mLoginStatusLiveData.value = currentStatus
        }
    }

    /**
     * Disposes each registered chain that is not already disposed, then lets the subscribe
     * repository release its own subscriptions.
     */
    override fun onCleared() {
        super.onCleared()
        synchronized(mDisposables) {
            for (disposable in mDisposables) {
                if (!disposable.isDisposed) {
                    disposable.dispose()
                }
            }
        }
        mSubscribeRepo.clearDisposables()
    }


}
