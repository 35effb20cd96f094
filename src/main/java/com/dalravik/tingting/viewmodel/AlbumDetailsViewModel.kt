/*
 * Backs an album detail screen by building request parameters, running network calls through
 * ServerResultFunction and ErrorResultFunction, and publishing results or ApiException2 errors to
 * LiveData fields that the screen observes. Every sort flag is sent as 0 when descending and 1
 * otherwise. Two methods write local download state into AudioInfo items in place and then push
 * them to an AlbumAudiosAdapter. setupAdapterUsingLocalInfo appends a new page using stored
 * download records. updateLatestStateOfDownload reads active download tasks by each item's
 * parentId, so it matches only after parentId has been set.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.bean.AlbumDetails
import com.tt.common.bean.AudioDbBean
import com.tt.base.bean.AudioInfo
import com.dalravik.tingting.bean.BatchDownBean
import com.tt.player.bean.PlayAudioBean
import com.dalravik.tingting.common.download.TTDownloadManager
import com.dalravik.tingting.common.net.RequestEntities
import com.dalravik.tingting.common.net.exception.ApiException2
import com.dalravik.tingting.common.net.exception.ErrorResultFunction
import com.dalravik.tingting.common.net.exception.ServerResultFunction
import com.dalravik.tingting.common.utils.switchThreadScheduler
import com.dalravik.tingting.core.ApiPaths
import com.dalravik.tingting.repository.AlbumRepository
import com.dalravik.tingting.ui.adapter.AlbumAudiosAdapter
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable

class AlbumDetailsViewModel(app: Application) : PlayerViewModel(app) {

    private val albumRepository = AlbumRepository()

    val albumDetailsLiveData = MutableLiveData<AlbumDetails>()
    val albumAudiosLiveData = MutableLiveData<List<AudioInfo>>()
    val playAudioLiveData = MutableLiveData<PlayAudioBean>()
    val batchDownLiveData = MutableLiveData<BatchDownBean>()
    val errorLiveData = MutableLiveData<ApiException2>()

    /**
     * Returns the Disposable so the caller can cancel the request. The error branch casts to
     * ApiException2, so it expects ErrorResultFunction to have turned every failure into that
     * type.
     */
    fun loadAlbumAudios(id: String, isDescending: Boolean, apt: String): Disposable? {
        val entity = RequestEntities(ApiPaths.ALBUM_AUDIOS)
        entity.addParam("h_album_id", id)
        entity.addParam("apt", apt)
        // For example, isDescending = true sends sort=0.
        entity.addParam("sort", (if (isDescending) 0 else 1).toString())
        return albumRepository.service.getAlbumAudios(entity.url, entity.paramsMap)
                .switchThreadScheduler()
                .map(ServerResultFunction())
                .onErrorResumeNext(ErrorResultFunction())
                .subscribe({ albumAudiosLiveData.value = it }, { errorLiveData.value = it as ApiException2 })
    }

    /**
     * The repository receives the same 0/1 sort mapping and reports results through the two
     * callbacks, one for the batch list and one for the error.
     */
    fun loadAllDownloadableAudios(id: String, isDescending: Boolean, apt: String): Disposable? {
        return albumRepository.loadAllDownloadableAudios(id, if (isDescending) 0 else 1, apt, {
            batchDownLiveData.value = it
        }, {
            errorLiveData.value = it
        })
    }

    /**
     * Only builds the Single; nothing is queried until the caller subscribes.
     */
    fun queryAudioDbBeans(parentId: String): Single<List<AudioDbBean>> = downloadRepository.queryAudioDbBeanList(parentId)

    fun loadAlbumInfo(id: String) {
        val entity = RequestEntities(ApiPaths.ALBUM_INFO)
        entity.addParam("h_album_id", id)
        // The subscription is handed to enqueueOperation instead of being returned, so callers get
        // no Disposable for this request.
        enqueueOperation { albumRepository.service.getAlbumInfo(entity.url, entity.paramsMap)
                .switchThreadScheduler()
                .map(ServerResultFunction())
                .onErrorResumeNext(ErrorResultFunction())
                .subscribe({ albumDetailsLiveData.value = it }, { errorLiveData.value = it as ApiException2 }) }
    }

    fun loadPlayAudios(parentId: String, audioId: String, isDescending: Boolean) {
        // The type argument is fixed at 1 and the sort flag uses the same descending-to-0 mapping.
        albumRequestHelper.playAudios(parentId, 1, audioId, if (isDescending) 0 else 1,
                { playAudioLiveData.value = it }, { errorLiveData.value = it })
    }

    fun subscribeAlbum(isSubscribe: Boolean, id: String) {
        val repository = subscribeRepository
        if (isSubscribe) {
            // The same code 1 is passed for both subscribing and unsubscribing.
            repository.subscribe(1, id)
        } else {
            repository.unsubscribe(1, id)
        }
    }

    /**
     * 初始专辑数据
     */
    fun setupAdapterUsingLocalInfo(list: List<AudioInfo>, albumId: String, adapter: AlbumAudiosAdapter, isDescending: Boolean) {
        // Mutates the items of list in place. The adapter sees them only after the stream
        // completes, in one batch.
        launchIO {
            //添加进Adapter之前的Adapter的item数量
            val itemSizeBeforeOp = adapter.itemCount
            Observable.fromIterable(list).map {
                //对当前的列表进行设置，当前无任何正在播放或加载
                val audioDbBean = downloadRepository.queryAudioDbBean(it.audioId)
                // Items with no stored record keep their itemId and download fields unchanged.
                if (audioDbBean != null) {
                    //排序。取正确的序大的值
                    it.proId = it.itemId
                    // proId keeps the old itemId. For example, with totalNum 50 and playNum 3,
                    // descending gives 50 - 3 + 1 = 48 and ascending gives 3.
                    it.itemId = if (isDescending) it.totalNum - it.playNum + 1 else it.playNum

                    it.downState = audioDbBean.downState
                    it.downloadProgress = audioDbBean.progress
                    it.downloadText = it.downState.getText()
                    //将当前专辑对应的节目显示进度移除，解决原先是正在缓存，或下载等待，下次再进来打开时，但当前的状态是已下载，文本未能更新的情况
                    downloadRepository.removeDownloadInfo(albumId, audioDbBean.audioId)
                }
                return@map it
            }.switchThreadScheduler()
                    .subscribe({
                        //这个次序，转为的是当前list的完全次序，就根据服务器返回的次序来确定最终次序
                    }, Throwable::printStackTrace, {
                        //对当前循环加载进来的数据，增加进adapter实现刷新, 否则，无法显示当前专辑的下载状态
                        list.forEach {
                            // Runs only on completion, so if any mapping step throws, onError
                            // prints the trace and nothing is appended.
                            it.parentId = albumId
                        }
                        // Inserting without a notify and then issuing one range notification
                        // refreshes only the new rows. For example, 20 rows before and 10 new
                        // items gives notifyItemRangeInserted(20, 10).
                        adapter.appendItemsNoNotify(list)
                        //更新当前adapter的刷新
                        adapter.notifyItemRangeInserted(itemSizeBeforeOp, adapter.itemCount - itemSizeBeforeOp)
                    })
        }
    }

    /**
     * 加载专辑数据之后，查看本地节目是否有正在下载等状态
     */
    fun updateLatestStateOfDownload(list: List<AudioInfo>, adapter: AlbumAudiosAdapter) {
        launchIO {
            val downManager = TTDownloadManager.getInstance()
            Observable.fromIterable(list).map {
                // Looks up tasks by parentId and audioId, so items whose parentId is unset find no
                // task.
                val downTaskItem = downManager.getCurDownTaskItem(it.parentId, it.audioId)
                if (downTaskItem != null) {
                    //当前节目的下载状态更新
                    it.downloadProgress = (downTaskItem.targetProgress * 100).toInt()
                    it.downState = downTaskItem.downloadState
                    it.downloadText = it.downState.getText()
                }
                return@map it
            }.switchThreadScheduler()
                    .subscribe({
                        //更新下载状态
                        it.updateDownload(adapter)
                    }, Throwable::printStackTrace)
        }
    }
}
