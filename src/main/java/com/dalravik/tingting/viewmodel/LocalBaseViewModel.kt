/*
 * Backs views of downloaded albums and their audios. Rx queries on the download, audio and
 * playback-position repositories run on the io scheduler and deliver on the main thread, either
 * into LiveData or into player calls. Every subscription is kept in disposables, and onCleared
 * disposes that list before the base class cleans up. The audio list has at most one active
 * subscription, tracked by audioListDisposable.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import com.tt.base.bean.AudioStatus
import com.tt.base.repo.AudioPositionRepository
import com.tt.base.repo.AudioRepository
import com.tt.base.repo.DownloadRepository
import com.tt.common.bean.AlbumDbBean
import com.tt.common.bean.AudioDbBean
import com.tt.player.audio.AudioMetadataUtils
import com.tt.player.viewmodel.MediaViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray

class LocalBaseViewModel(app: Application) : MediaViewModel(app) {
    private val localRepo = DownloadRepository()
    private val albumRepo = AudioRepository()
    /**
     * Subscriptions stay referenced here until onCleared; only loadAudioList removes an entry
     * earlier.
     */
    private val disposables = mutableListOf<Disposable>()
    val audioListLiveData = MutableLiveData<List<AudioDbBean>>()
    val albumLiveData = MutableLiveData<AlbumDbBean>()

    private val errorLiveData = MutableLiveData<Throwable>()

    private var audioListDisposable: Disposable? = null

    fun loadAlbumById(id: String) {
        addDisposable {
            localRepo
                .observeAlbum(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    albumLiveData.value = it
                }, { it.printStackTrace() })
        }
    }

    fun playAudioInAlbum(audioId: String, parentId: String) {
        val posRepo = AudioPositionRepository()
        val currentId = metadata.value?.description?.mediaId ?: ""
        if (currentId.equals(audioId)) {
            // The audio is already loaded: restart it and force the player to reload its source
            val bundle = AudioMetadataUtils.createProgressBundle(-10)
            bundle.putBoolean("com.tingtingfm.example.command.FORCE_CHANGE_DATA_SOURCE", true)
            playFromMediaId(audioId, bundle)
        } else {
            // Otherwise it resumes from the stored position for this audio within parentId; if
            // that lookup fails, it plays with no progress bundle.
            addDisposable {
                posRepo
                    .observeAudioPosition(audioId, parentId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        if (it != null) {
                            playFromMediaId(audioId, AudioMetadataUtils.createProgressBundle(it.position))
                        }
                    }, {
                        playFromMediaId(audioId)
                    })
            }
        }
    }

    fun updateAudioStatuses(parentId: String, ids: List<String>) {
        val idArray = JSONArray()
        for (e in ids) {
            idArray.put(e)
        }
        // Sends all ids to the server as one JSON array string, then writes each returned status
        // into the download repository, one item at a time.
        albumRepo
            .getAudioStatus(idArray.toString())
            .subscribeOn(Schedulers.io())
            .map { it ->
                it.data?.list as? MutableList<AudioStatus> ?: mutableListOf<AudioStatus>()
            }
            .flatMap { Observable.fromIterable(it) }
            .map { localRepo.setDownloadState(it.audio_id, it.status) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, { it.printStackTrace() }, {
                // The list reloads only on completion, after every status has been written; an
                // error ends the chain and skips the reload.
                loadAudioList(parentId)
            })
            .also { disposables.add(it) }
    }

    fun deleteAlbumCompletable(albumId: String) = localRepo.deleteAlbum(albumId)

    /** Deletes one downloaded audio; callers chain it as an Observable. */
    fun deleteOne(audioId: String): Observable<Any> = localRepo.deleteAudio(audioId).toObservable()

    /**
     * Emits the download status for id once and then completes; with no subscribeOn, the
     * repository call runs on whichever thread subscribes.
     */
    fun observeAudioCount(id: String) = Observable.create<Int> {
        it.onNext(localRepo.getDownloadStatus(id))
        it.onComplete()
    }

    fun loadAudioList(id: String) {
        // Drops the previous list subscription, so repeated calls, such as the reload after
        // updateAudioStatuses, leave a single observer feeding audioListLiveData.
        audioListDisposable?.let {
            it.dispose()
            disposables.remove(it)
        }
        val disposable = localRepo.observeAudios(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                audioListLiveData.setValue(it)
            }, {
                it.printStackTrace()
            })
        audioListDisposable = disposable
        disposables.add(disposable)
    }

    override fun onCleared() {
        disposables.forEach {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        super.onCleared()
    }

    /**
     * Runs func at once and keeps the subscription it returns for disposal in onCleared.
     */
    fun addDisposable(func: () -> Disposable) {
        disposables.add(func())
    }
}
