/*
 * Backs the download screens: repository Rx streams run on the io scheduler and deliver on the
 * main thread into LiveData. Every subscription goes through trackTask, so onCleared can dispose
 * it. loadCompleteAudio builds albumInfos album by album and publishes it when the stream
 * completes. Deleting one audio or everything refreshes the audio list, and deleting an album
 * reloads the album list.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import com.dalravik.tingting.R
import com.dalravik.tingting.core.TTApplication
import com.tt.base.repo.DownloadRepository
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.download.TTDownloadManager
import com.tt.common.bean.AlbumDbBean
import com.tt.common.bean.AudioDbBean
import com.tt.common.db.AppDatabase
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File

class DownloadViewModel(app: Application) : AndroidViewModel(app) {
    private val repo = DownloadRepository()
    private val disposables = ArrayList<Disposable>()
    /**
     * Working list rebuilt by loadCompleteAudio; this same instance is what albumsLiveData
     * receives.
     */
    private val albumInfos = ArrayList<AlbumDownloadInfo>()
    private val audioList = ArrayList<AudioDbBean>()
    val albumsLiveData = MutableLiveData<ArrayList<AlbumDownloadInfo>>()
    val usingAudiosLiveData = MutableLiveData<List<AudioDbBean>>()
    /**
     * Set only when loadCompleteAudio's stream fails.
     */
    val errorLiveData = MutableLiveData<Throwable>()

    private val downloadManager = TTDownloadManager.getInstance()

    fun getUsingAudios() {
        trackTask {
            repo.observeAllAudios()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ usingAudiosLiveData.value = it }, { it.printStackTrace() })
        }
    }

    fun loadCompleteAudio() {
        // Cleared first so a repeat call does not append to the previous result.
        albumInfos.clear()
        trackTask {
            repo.observeAlbums()
                .subscribeOn(Schedulers.io())
                .flattenAsFlowable { it }
                .map {
                    // Runs on the io thread for each album: the repository is asked synchronously,
                    // by h_album_id, for the value kept as count and the one kept as totalSize.
                    val count = repo.getDownloadStatus(it.h_album_id)
                    val totalSize = repo.getLastUpdateTime(it.h_album_id)
                    AlbumDownloadInfo(count, it, totalSize)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Keeps only albums whose count is above 0 and skips an h_album_id already in
                    // the list, so if two emissions carry id a1 only the first is added.
                    if (it.count > 0) {
                        val id = it.album!!.h_album_id
                        val index = albumInfos.indexOfFirst {
                            it.album!!.h_album_id == id
                        }
                        if (index < 0) albumInfos.add(it)
                    }
                }, {
                    it.printStackTrace()
                    // After an error the stream ends without completing, so albumsLiveData is not
                    // updated for this load.
                    errorLiveData.value = it
                }, {
                    albumsLiveData.value = albumInfos
                })
        }
    }

    fun setAudioState(id: String, newState: TTDownloadManager.State) {
        repo.updateState(id, newState)
    }

    fun deleteAudio(id: String) {
        val task = downloadManager.getTask(id)
        // When the existing task's status is -3, nothing is removed, neither the task nor the
        // database row.
        if (task != null && task.status.toInt() == -3) return
        downloadManager.cancel(id)
        trackTask {
            repo.deleteAudio(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    getUsingAudios()
                    ToastUtils.showResourceToast(TTApplication.getAppContext(), R.string.download_delete_success_text)
                }, { it.printStackTrace() })
        }
    }

    fun deleteAlbum(id: String, deleteFile: Boolean) {
        trackTask {
            repo.queryAudioListByAlbum(id)
                .subscribeOn(Schedulers.io())
                .subscribe({
                    for (audioDb in it) {
                        // Only rows with mState 0 and a non-empty mPath have their file removed;
                        // missing files are skipped and a failed delete is ignored. This loop runs
                        // whatever deleteFile is.
                        if (audioDb.mState == 0 && !TextUtils.isEmpty(audioDb.mPath)) {
                            val file = File(audioDb.mPath)
                            if (file.exists()) {
                                file.delete()
                            }
                        }
                    }
                    // Runs after the loop; when it completes, the album list is reloaded through
                    // loadCompleteAudio.
                    deleteAlbumTasks(id, deleteFile)
                        .subscribe({ loadCompleteAudio() }, { it.printStackTrace() })
                }, { it.printStackTrace() })
        }
    }

    /**
     * 删除专辑, 结果在主线程回调.
     *
     * @param deleteFile 包含文件
     */
    private fun deleteAlbumTasks(id: String, deleteFile: Boolean): Completable {
        var album = repo.deleteAlbum(id)
        if (deleteFile) {
            // With deleteFile true, the album's audio rows are also removed through audioDbDao;
            // mergeWith completes only when both deletions complete, and fails if either fails.
            album = album.mergeWith(Completable.fromAction { AppDatabase.getDatabase(getApplication()).audioDbDao.deleteAlbum(id) })
        }
        // subscribeOn(io) also moves the fromAction database call off the main thread.
        return album.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun deleteAll() {
        downloadManager.clear()
        // 删除表中的数据.
        trackTask {
            repo.deleteAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ getUsingAudios() }, { it.printStackTrace() })
        }
    }

    fun setAudioProgress(audioId: String, i: Int) {
        repo.setDownloadId(audioId, i)
    }

    /**
     * Invokes the lambda at once, so the subscription starts here, and keeps the returned
     * Disposable for onCleared.
     */
    private fun trackTask(task: () -> Disposable) {
        disposables.add(task())
    }

    override fun onCleared() {
        // Disposes subscriptions still running, so no callback writes LiveData after the ViewModel
        // is cleared.
        for (disposable in disposables) {
            if (!disposable.isDisposed) disposable.dispose()
        }
        super.onCleared()
    }

    /**
     * count and totalSize default to 0 and album to null. Filtering in loadCompleteAudio assumes
     * album is set.
     */
    data class AlbumDownloadInfo(var count: Int = 0, var album: AlbumDbBean? = null, var totalSize: Long = 0)
}
