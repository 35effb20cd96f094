/*
 * Wraps DownloadAudioDao access for downloaded albums and their audio items. Queries come back as
 * the dao's Single or Maybe for the caller to subscribe to, while several counts, inserts and one
 * status setter run synchronously on the calling thread. Updates to paths, download ids, sizes,
 * states and album times are fire-and-forget: each runs in a Completable on the io scheduler, and
 * any error is only printed. Deletes instead return a lazy Completable, so nothing is removed
 * until the caller subscribes.
 */
package com.tt.base.repo

import com.tt.base.utils.download.TTDownloadManager
import com.tt.common.CommonEnvironment
import com.tt.common.bean.AlbumDbBean
import com.tt.common.bean.AudioDbBean
import com.tt.common.db.AppDatabase
import com.tt.common.db.DownloadAudioDao
import com.tt.common.log.Logger
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class DownloadRepository {
    /**
     * Fetched once when the repository is constructed; every method below goes through this single
     * dao.
     */
    private val dao: DownloadAudioDao = AppDatabase.getInstance(CommonEnvironment.getAppContext()).audioDbDao
    private val logTag = "DownloadRepo"

    /**
     * Error sink for the fire-and-forget writes: it only prints the stack trace, so callers never
     * learn that a write failed.
     */
    private class ErrorPrinterConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) = printError(t)

        private fun printError(e: Throwable) = e.printStackTrace()
    }

    /**
     * No-op completion callback, so a finished background write triggers nothing further.
     */
    private class EmptyAction : Action {
        override fun run() {}
    }

    /**
     * Both runnable classes just invoke the wrapped lambda; this one backs toCompletable, and
     * ActionRunnable backs subscribeAction.
     */
    private class CrossinlineActionRunnable(private val action: () -> Unit) : Action {
        override fun run() = action.invoke()
    }

    private class ActionRunnable(private val action: () -> Unit) : Action {
        override fun run() = action()
    }

    /**
     * Runs the count query synchronously on the calling thread and returns its raw result.
     */
    fun getDownloadStatus(id: String): Int {
        return dao.countPendingAudios(id)
    }

    fun queryAudiosByAlbum(id: String): Single<List<AudioDbBean>> {
        return dao.getSortedAudiosByAlbumSingle(id)
    }

    fun observeAudios(id: String): Maybe<List<AudioDbBean>> {
        return dao.getSortedPendingAudiosByAlbum(id)
    }

    /**
     * Returns immediately; the path update runs later on an io thread, and a failure is only
     * printed.
     */
    fun setFilePath(audioId: String, path: String) {
        Completable.fromAction(object : Action {
            override fun run() {
                Logger.debug(logTag, "setupFilePath")
                dao.updateAudioPath(audioId, path)
            }
        }).subscribeOn(Schedulers.io()).subscribe(EmptyAction(), ErrorPrinterConsumer())
    }

    fun setDownloadId(audioId: String, downloadId: Int) {
        Completable.fromAction(object : Action {
            override fun run() {
                Logger.debug(logTag, "setupDownloadId")
                dao.updateDownloadId(audioId, downloadId)
            }
        }).subscribeOn(Schedulers.io()).subscribe(EmptyAction(), ErrorPrinterConsumer())
    }

    /**
     * Sets last_update_time to the current epoch milliseconds on the passed object itself, so the
     * caller's instance changes too, then returns the dao insert's result.
     */
    fun insertAlbum(album: AlbumDbBean): Long {
        album.last_update_time = System.currentTimeMillis()
        return dao.insertAlbum(album)
    }

    fun insertAudio(audio: AudioDbBean) {
        dao.insertAudio(audio)
    }

    fun insertAlbumWithAudio(album: AlbumDbBean, audio: AudioDbBean) {
        // Both inserts share one io task, album first; if the album insert throws, the audio
        // insert is skipped and the error is only printed.
        subscribeAction {
            Logger.debug(logTag, "Insert album, title = ${album.title}, albumId = ${album.h_album_id}")
            insertAlbum(album)
            insertAudio(audio)
            Logger.debug(logTag, "Insert audio, title = ${audio.title}, audioId = ${audio.h_audio_id}，" +
                    " totalSize = ${audio.mFileSize}")
        }
    }

    fun queryAudio(id: String): Single<AudioDbBean> {
        return dao.getAudioByIdObservable(id)
    }

    fun queryAudioListByAlbum(albumId: String): Single<List<AudioDbBean>> {
        return dao.getAudiosByAlbum(albumId)
    }

    fun observeAlbum(id: String): Maybe<AlbumDbBean> {
        return dao.getAlbumById(id)
    }

    fun observeAlbums(): Maybe<List<AlbumDbBean>> {
        return dao.getAllAlbums()
    }

    fun observeAllAudios(): Maybe<List<AudioDbBean>> {
        return dao.getActiveAudios()
    }

    fun getAudio(id: String): AudioDbBean? {
        return dao.getAudioById(id)
    }

    fun observeDownloadState(id: String): Maybe<Int> {
        return dao.countAudioById(id)
    }

    fun getDownloadState(id: String): Int {
        return dao.countPendingAudios(id)
    }

    fun getLastUpdateTime(id: String): Long {
        return dao.getTotalSize(id)
    }

    /**
     * 更新某个音频
     * @param audioId  待更新的音频ID
     * @param newState 待更新的音频状态
     */
    fun updateState(audioId: String, newState: TTDownloadManager.State) {
        // Stores the enum ordinal, not its name, so reordering TTDownloadManager.State constants
        // changes what existing rows mean; for example, the third constant is stored as 2.
        subscribeAction {
            Logger.debug(logTag, "updateState,id = $audioId,newState = ${newState.toString()}")
            dao.updateDownloadState(audioId, newState.ordinal)
        }
    }

    /**
     * 删除某个音频
     * @param id 待删除的音频ID
     */
    fun deleteAudio(id: String) = toCompletable {
        // Runs only when the returned Completable is subscribed, on whatever scheduler the caller
        // chooses.
        dao.deleteAudioById(id)
    }

    /**
     * 删除专辑中未开始下载的音频
     * @param id 待删除的专辑ID
     */
    fun deleteAlbum(id: String) = toCompletable {
        // Only the dao's pending-audio deletion runs here; no album row is removed by this call.
        dao.deletePendingAudiosByAlbum(id)
    }

    fun deleteAudioInfo(id: String) = toCompletable {
        dao.deleteAudioById(id)
    }

    fun deleteAll() = toCompletable {
        // Also lazy: deleteStartedAudios runs only when the caller subscribes to the returned
        // Completable.
        dao.deleteStartedAudios()
    }

    fun setDownloadState(id: String, downloadState: Int) {
        // Unlike setFilePath and the other setters, this update runs synchronously on the calling
        // thread.
        dao.updateAudioStatus(id, downloadState)
    }

    fun setTotalSize(audioId: String, totalSize: Long) {
        Completable.fromAction(object : Action {
            override fun run() {
                dao.updateTotalSize(audioId, totalSize)
            }
        }).subscribeOn(Schedulers.io()).subscribe(EmptyAction(), ErrorPrinterConsumer())
    }

    /**
     * 更新专辑的最后更新时间
     * @param lastUpdateTime 待更新的专辑的最后更新时间
     * @param albumId  待更新的专辑ID
     */
    fun updateAudioAlbum(lastUpdateTime: Long, albumId: String) {
        Completable.fromAction(object : Action {
            override fun run() {
                dao.updateAlbumTime(lastUpdateTime, albumId)
            }
        }).subscribeOn(Schedulers.io()).subscribe(EmptyAction(), ErrorPrinterConsumer())
    }

    private fun subscribeAction(action: () -> Unit) {
        Completable.fromAction(ActionRunnable(action))
                .subscribeOn(Schedulers.io())
                .subscribe(EmptyAction(), ErrorPrinterConsumer())
    }

    /**
     * Completable.fromAction defers the lambda until subscription and runs it again on each
     * subscription.
     */
    private fun toCompletable(action: () -> Unit) = Completable.fromAction(CrossinlineActionRunnable(action))
}
