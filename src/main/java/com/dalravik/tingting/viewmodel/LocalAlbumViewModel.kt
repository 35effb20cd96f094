/*
 * Loads a local album and its audio rows through DetailLoader, working on the io scheduler and
 * delivering to LiveData on the main thread. queryAudioStatus refreshes each audio's status from
 * AudioStatusRepository, writes the statuses back, and then reloads the list. addAudioToAlbum
 * starts playback of an audio through the inherited playFromMediaId. Every subscription is kept in
 * disposables and is disposed in onCleared.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import com.tt.common.bean.AlbumDbBean
import com.tt.common.bean.AudioDbBean
import com.dalravik.tingting.common.player.MediaUtils
import com.dalravik.tingting.repository.AudioPositionRepository
import com.dalravik.tingting.repository.AudioStatusRepository
import com.dalravik.tingting.repository.DetailLoader
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray

class LocalAlbumViewModel(app: Application) : MediaViewModel(app) {

    private val albumRepository = DetailLoader()
    private val audioStatusRepository = AudioStatusRepository()
    private val disposables = ArrayList<Disposable>()
    private val audioListData = MutableLiveData<List<AudioDbBean>>()
    private val albumData = MutableLiveData<AlbumDbBean>()
    private val errorData = MutableLiveData<Throwable>()

    /**
     * Each call adds another disposable, and none is removed before onCleared. On failure the
     * trace is printed and audioListData keeps its old value.
     */
    fun loadAudioList(id: String) {
        val disposable = albumRepository.loadAudios(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ audioListData.value = it }, { it.printStackTrace() })
        disposables.add(disposable)
    }

    override fun onCleared() {
        for (disposable in disposables) {
            if (!disposable.isDisposed) {
                disposable.dispose()
            }
        }
        super.onCleared()
    }

    fun getAlbum(): MutableLiveData<AlbumDbBean> {
        return albumData
    }

    fun getAudioList(): MutableLiveData<List<AudioDbBean>> {
        return audioListData
    }

    fun queryAudioStatus(parentId: String, ids: List<String>) {
        // For example, ids a1 and a2 become the JSON text ["a1","a2"].
        val jsonArray = JSONArray()
        for (id in ids) {
            jsonArray.put(id)
        }
        val disposable = audioStatusRepository.queryStatus(jsonArray.toString())
                .subscribeOn(Schedulers.io())
                .map { it.data }
                .flatMapIterable { it }
                .map { albumRepository.updateAudioStatus(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, Throwable::printStackTrace, { loadAudioList(parentId) })
        disposables.add(disposable)
    }

    fun countAudios(id: String): Observable<Int> {
        // No scheduler is applied, so the count runs on whatever thread subscribes. It emits one
        // value and then completes.
        return Observable.create<Int> { emitter ->
            emitter.onNext(albumRepository.countAudios(id))
            emitter.onComplete()
        }
    }

     fun getAlbumById(id: String) {
        addDisposable {
            albumRepository.loadAlbum(id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ albumData.value = it }, {
                        it.printStackTrace()
                    })
        }
    }

    /**
     * The Completable is returned without schedulers or a subscription, so running it and
     * disposing it is up to the caller.
     */
    fun removeAlbum(albumId: String): Completable {
        return albumRepository.removeAlbum(albumId)
    }

    fun addAudioToAlbum(audioId: String, parentId: String) {
        val repository = AudioPositionRepository()
        // With no metadata, the id is empty, so any non-empty audioId takes the else branch.
        val currentId = mediaMetadata.value?.description?.mediaId?:""
        if (TextUtils.equals(currentId,audioId)){
            // Same audio already loaded: force the player to reload its data source
            val bundle = MediaUtils.createBundle(-10L)
            bundle.putBoolean("com.tingtingfm.example.command.FORCE_CHANGE_DATA_SOURCE",true)
            playFromMediaId(audioId, bundle)

        }else{
            // On success, the value the repository emits goes into the play bundle. On failure,
            // playback still starts, with 0L in the bundle.
            val disposable = repository.addAudio(audioId, parentId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ playFromMediaId(audioId, MediaUtils.createBundle(it)) },
                            { playFromMediaId(audioId, MediaUtils.createBundle(0L)) })
            disposables.add(disposable)

        }
    }

    fun addDisposable(func: () -> Disposable) {
        // The lambda is invoked right away, so its subscription starts here and is kept until
        // onCleared.
        disposables.add(func.invoke())

    }


}
