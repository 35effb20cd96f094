/*
 * Keeps the player's play queue as an ordered list of session queue items, with a map from media
 * id to metadata, and tracks which index is current. setQueue replaces both under a lock and finds
 * the current index again by matching the id that was playing before. Navigation, reversal,
 * appends and metadata edits (duration, favorite, local path, album art) rebuild entries and
 * report them to the QueueListener. The queue and the last played id are saved to preferences,
 * with the queue serialized on the io scheduler. An album-ordered flag comes from the first item's
 * album type and from whether the sticky album's ad is available.
 */
package com.tt.player.audio.playback

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.text.TextUtils
import com.google.gson.Gson
import com.tt.base.utils.AlbumArtCache
import com.tt.common.bean.AdAudio
import com.tt.common.bean.CacheMedia
import com.tt.common.bean.CacheMediaRecord
import com.tt.common.media.MediaItem
import com.tt.common.media.toMediaMetadataCompat
import com.tt.common.media.toQueueItem
import com.tt.common.prefs.PreferenceStore
import com.tt.common.prefs.RuntimeState
import com.tt.common.utils.RxPreferencesUtil
import com.tt.player.audio.AudioMetadataUtils
import com.tt.player.bean.WeeklyProgramBean
import com.tt.player.bean.eventbus.convert
import com.tt.player.event.PlayerEventBus
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

/**
 * Manages player's queue.
 */
class QueueManager(
        private var listener: QueueListener) {

    /**
     * 获取当前广告
     */
    private fun fetchCurrentAd() = PlayerEventBus.getStickyAlbum()?.ad

    /**
     * Ad read at the last setQueue for an album of type 1 or 2; wasAdAvailableChanged compares
     * against it, and it is cleared when a queue of any other type arrives.
     */
    private var lastAdAudio: AdAudio? = null
    private var isAlbumOrdered = false

    /**
     * onQueueClearing fires inside setQueue before the old queue is replaced; the other callbacks
     * report each change as it is made.
     */
    interface QueueListener {

        fun onQueueChanged(reason: String, queue: List<MediaSessionCompat.QueueItem>)

        fun onMetadataChanged(metadata: MediaMetadataCompat)

        fun onIconUpdated()

        fun onQueueClearing()
    }

    /**
     * Set by setQueue; the same tag is also the reason passed to onQueueChanged there.
     */
    private var currentTag = "DEFAULT"

    /**
     * 正在播放的Item的索引
     */
    private var currentIndex = Int.MAX_VALUE
    /**
     * One record is reused: each saveQueueAsync replaces its playList and serializes the whole
     * record.
     */
    private val cacheRecord = CacheMediaRecord()
    private val gson = Gson()
    /**
     * 存已选中的class
     */
    private var selectedMediaIds: ArrayList<String> = ArrayList()
    private var disposables = ArrayList<Disposable>()
    /**
     * Queue order is playback order, and currentIndex points into it; metadataMap is keyed by
     * mediaId, so items with duplicate ids share one metadata entry.
     */
    private var queue: ArrayList<MediaSessionCompat.QueueItem>? = ArrayList()
    private var metadataMap: ConcurrentHashMap<String, MediaMetadataCompat>? = ConcurrentHashMap()

    /**
     * 删除已选择的class
     */
    fun removeSelected(mediaId: String) {
        if (selectedMediaIds.contains(mediaId)) {
            selectedMediaIds.remove(mediaId)
        }
    }

    /**
     * 反转播放列表
     */
    fun reverseQueue() {
        val queue = queue ?: return
        queue.reverse()
        // Mirrors the index so the same item stays current, e.g. size 5, index 1 gives 5 - 2 = 3;
        // the "none" value Int.MAX_VALUE fails checkIndex and is kept.
        if (checkIndex(currentIndex, queue)) {
            currentIndex = queue.size - (currentIndex + 1)
        }
        listener.onQueueChanged("", queue)
    }

    fun setQueue(tag: String, data: List<MediaItem>) {

        // An empty list leaves the existing queue, index and flags untouched and fires no
        // callbacks.
        if (data.isEmpty()) {
            return
        }

        synchronized(this) {
            currentTag = tag

            listener.onQueueClearing()

            //从当前 metadata 获取相关信息
            val metadataCompat = getCurrentMetadata()
            // The metadata is read before the queue and map are replaced, so this is the id from
            // the previous queue.
            val currentPlayingId = metadataCompat?.description?.mediaId ?: ""
            val currentPlayingAlbumId = AudioMetadataUtils.getAlbumId(metadataCompat)

            val newPlayListIdList = ArrayList<String>()
            data.forEach {
                newPlayListIdList.add(it.mediaID)
            }

            val firstItemAlbumId = data[0].albumId
            val clickItemAlbumType = data[0].albumType
            isAlbumOrdered = clickItemAlbumType == 1
                    || clickItemAlbumType == 2
            if (isAlbumOrdered) {
                // On the same album the flag is true only if the ad went from unavailable to
                // available since the last check; on a new album it is just whether the new ad is
                // available.
                if (firstItemAlbumId == currentPlayingAlbumId) {
                    isAlbumOrdered = wasAdAvailableChanged()
                } else {//切换专辑
                    isAlbumOrdered = updateAdAvailability()
                }
            } else {
                lastAdAudio = null
            }

            //更新 selectedMediaIds，去除不包含在 newPlayListIdList 的元素
            selectedMediaIds.retainAll(newPlayListIdList)
            // The map is refilled from scratch; with duplicate mediaIDs the last item's metadata
            // wins.
            metadataMap?.run {
                clear()
                data.forEach {
                    put(it.mediaID, it.toMediaMetadataCompat())
                }
            }

            queue = ArrayList<MediaSessionCompat.QueueItem>(data.map {
                it.toQueueItem()
            })

            //此处可能会有更新索引
            currentIndex = when {
                // Example: "b" was playing and the new queue is [a, b, c], which gives index 1; if
                // "b" is absent the result is Int.MAX_VALUE, and getCurrentItem then returns null.
                currentPlayingId.isNullOrEmpty() -> Int.MAX_VALUE
                else -> queue!!.indexOfFirst {
                    it.description.mediaId == currentPlayingId
                }.takeIf { it != -1 } ?: Int.MAX_VALUE
            }

            listener.onQueueChanged(tag, queue!!)
        }
    }

    fun setAlbumOrdered(albumOrdered: Boolean) {
        this.isAlbumOrdered = albumOrdered
    }

    fun isAlbumOrderedFlag() = isAlbumOrdered

    /**
     * An unknown id makes firstOrNull return null, indexOf gives -1 and setCurrentIndex ignores
     * it, so the old item stays current but its metadata is still re-sent.
     */
    fun selectByMediaId(mediaID: String) {
        queue?.let {
            setCurrentIndex(it.indexOf(
                    it.firstOrNull { it.description.mediaId == mediaID }))
        }
        notifyCurrentMetadata()
    }

    private fun setCurrentIndex(index: Int) {

        // Out-of-range indexes are dropped silently; queue!! throws if the queue is null.
        if (index >= 0 && index < queue!!.size) {
            this.currentIndex = index
        }
    }

    fun setDuration(id: String, duration: Long) {
        // Ids not in the map are ignored.
        metadataMap?.get(id)?.let {
            val newMetadata = MediaMetadataCompat.Builder(it)
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
                    .build()
            metadataMap?.put(id, newMetadata)
            listener.onMetadataChanged(newMetadata)
        }
    }

    /**
     * 设置收藏状态
     */
    fun setFavorite(id: String, isFavorite: Boolean) {
        metadataMap?.get(id)?.let {
            val newMetadata = MediaMetadataCompat.Builder(it)
                    .putLong("com.dalravik.tingting.AUDIO_IS_FAVORITE", if (isFavorite) 1L else 0L)
                    .build()
            metadataMap?.put(id, newMetadata)
            listener.onMetadataChanged(newMetadata)
            // Type 4 updates the stored weekly program entry, type 3 persists nothing, and every
            // other type re-saves the whole queue.
            when (AudioMetadataUtils.getAlbumType(newMetadata)) {
                4 -> {
                    updateFavoriteInProgram(id, isFavorite, RuntimeState.maxItems)
                }
                3 -> {
                }
                else -> {
                    saveQueueAsync()
                }
            }
        }
    }

    fun notifyCurrentMetadata() {
        synchronized(this) {
            // The index is captured here so the async art callback can check that the same item is
            // still at that position.
            val currentIndexA = this.currentIndex
            getCurrentItem()?.description?.mediaId.orEmpty().let {
                val metadataCompat = metadataMap?.get(it)
                if (metadataCompat != null) {
                    listener.onMetadataChanged(metadataCompat)
                    // Art is fetched only when metadata has a URI but no bitmap; the cached
                    // metadata has already been sent, so listeners get the text first and the icon
                    // later.
                    if (checkIndex(currentIndexA, queue) && metadataCompat.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART) == null
                            && metadataCompat.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI) != null) {
                        AlbumArtCache.getInstance().loadBitmap(metadataCompat.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI)) { uri, bitmap ->
                            queue ?: return@loadBitmap

                            val newMetadata = MediaMetadataCompat.Builder(metadataCompat)
                                    .putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, bitmap)
                                    .build()
                            // Applies the bitmap only if the snapshot index still holds the same
                            // media id, so a skip during loading does not attach art to a
                            // different track.
                            if (checkIndex(currentIndexA, queue) && TextUtils.equals(queue?.get(currentIndexA)?.description?.mediaId, newMetadata.description.mediaId)) {
                                metadataMap?.set(newMetadata.description.mediaId!!, newMetadata)
                                listener.onMetadataChanged(newMetadata)
                                listener.onIconUpdated()
                            }
                        }
                    }
                    // The last played id is stored on the calling thread, and only when its
                    // metadata exists.
                    saveCacheMediaId(it)
                }
            }
        }
    }

    fun getCurrentMetadata(): MediaMetadataCompat? {
        metadataMap ?: return null
        val item = getCurrentItem() ?: return null
        return metadataMap?.get(item.description.mediaId)
    }

    fun getCurrentItem(): MediaSessionCompat.QueueItem? {
        // Int.MAX_VALUE always exceeds size - 1, so "no current item" returns null here.
        if (queue == null || queue!!.size == 0 || currentIndex > queue!!.size - 1) {
            return null
        }
        return queue?.get(currentIndex)
    }

    private fun checkIndex(index: Int, queue: List<MediaSessionCompat.QueueItem>?) = queue != null && index >= 0 && index < queue.size

    fun isFirst() = currentIndex == 0

    /**
     * With no current item (Int.MAX_VALUE) this is false; it throws if queue is null.
     */
    fun isLast() = currentIndex == getQueueSize()!! - 1

    private fun getQueueSize() = queue?.size

    fun setLocalPath(mediaId: String, localPath: String) {
        val m = metadataMap?.get(mediaId) ?: return
        val metadata = MediaMetadataCompat.Builder(m)
                .putString("com.dalravik.tingting.LOCAL_PATH", localPath)
                .build()
        metadataMap?.set(mediaId, metadata)
        // Storing a local path also marks the media id as selected.
        selectedMediaIds.add(mediaId)
    }

    fun addItems(isAddFirst: Boolean, data: List<MediaItem>) {
        data.forEach {
            metadataMap!![it.mediaID] = it.toMediaMetadataCompat()
        }
        val queueItemList = data.map {
            it.toQueueItem()
        }
        queue?.let {
            it.addAll(if (isAddFirst) 0 else it.size, queueItemList)
        }
        // Prepending shifts the current item, e.g. index 2 plus 3 new items gives 5; from
        // Int.MAX_VALUE the sum wraps negative, and setCurrentIndex rejects it.
        setCurrentIndex(if (isAddFirst) currentIndex + queueItemList.size else currentIndex)
        listener.onQueueChanged("", queue!!)
    }

    /**
     * 切换专辑时获取当前广告，返回其是否可用
     */
    private fun updateAdAvailability(): Boolean {
        val newAdAudio = fetchCurrentAd()
        lastAdAudio = newAdAudio
        return newAdAudio?.isAvailable ?: false
    }

    /**
     * 当前广告是否由不可用变为可用
     */
    private fun wasAdAvailableChanged(): Boolean {
        val newAdAudio = fetchCurrentAd()
        val isNewAdAvailable = newAdAudio?.isAvailable ?: false
        val isOldAdAvailable = lastAdAudio?.isAvailable ?: false
        val adAvailableChanged = !isOldAdAvailable && isNewAdAvailable
        lastAdAudio = newAdAudio
        return adAvailableChanged
    }

    fun clearQueue() {
        currentIndex = Int.MAX_VALUE
        queue?.clear()
        metadataMap?.clear()
    }

    /**
     * 根据传进来的 mediaId 判断该专辑在播放列表中是否已选中
     */
    fun isSelected(mediaId: String): Boolean {
        return selectedMediaIds.contains(mediaId)
    }

    /**
     * There is no wrap-around at the end: with size 5, index 3 and value 2, newIdx is 5 and this
     * returns false; a negative target clamps to 0, e.g. index 1 with value -3 gives 0.
     */
    fun skipBy(value: Int): Boolean {
        val newIdx = currentIndex + value
        if (newIdx >= queue!!.size)
            return false

        val queueSize = queue!!.size
        // Since newIdx is already below queueSize here, the modulo leaves it unchanged; an empty
        // queue fails checkIndex and returns false.
        val index = if (newIdx > 0) newIdx % queueSize else 0
        if (checkIndex(index, queue)) {
            setCurrentIndex(index)
            return true
        }
        return false
    }

    /**
     * 保存当前播放列表
     */
    fun saveQueueAsync() {
        val fullMediaItems = ArrayList<CacheMedia>()
        // The returns inside the inline forEach leave saveQueueAsync itself, so an item without a
        // mediaId or metadata means nothing is saved.
        queue?.forEach { sourceItem ->
            val sourceMetaData = metadataMap?.get(sourceItem.description.mediaId
                    ?: return)
                    ?: return
            val fullMediaItem = sourceMetaData.convert()
            fullMediaItems.add(fullMediaItem)
        }

        cacheRecord.playList = fullMediaItems
        saveCacheRecordAsync(cacheRecord)
    }

    /**
     *  保存缓存记录
     */
    private fun saveCacheRecordAsync(cacheMedia: CacheMediaRecord) {
        // Finished subscriptions are pruned before each add so the list holds only pending work.
        disposables.removeAll { it.isDisposed }
        disposables.add(
                Completable.fromAction {
                    // The record is serialized to JSON on the io scheduler, not on the caller's
                    // thread.
                    val cacheMediaRecordJson = gson.toJson(cacheMedia)
                    PreferenceStore.putString("AUDIO_CACHE", cacheMediaRecordJson)
                }.subscribeOn(Schedulers.io())
                        .subscribe {
                        })
    }

    /**
     *  保存最后播放的 mediaId
     */
    private fun saveCacheMediaId(mediaId: String) {
        PreferenceStore.putString("AUDIO_CACHE_ID", mediaId)
    }

    /**
     * Reads the stored weekly program, takes the entry at maxIndex, flips is_favorite on the child
     * with this mediaId and writes the bean back.
     */
    private fun updateFavoriteInProgram(mediaId: String, isFavorite: Boolean, maxIndex: Int) {
        val disposable =
                RxPreferencesUtil.readObject("NewSevenRadioProgramBean", WeeklyProgramBean::class.java)
                        .subscribeOn(Schedulers.io())
                        .flatMap {
                            // An empty list or an out-of-range index ends with Unit and writes
                            // nothing; so does a missing child below.
                            if (it.list.isEmpty() || maxIndex >= it.list.size) {
                                return@flatMap Single.fromCallable {
                                    Unit
                                }
                            }
                            val item = it.list[maxIndex]
                            val target = item.list.firstOrNull { child ->
                                return@firstOrNull TextUtils.equals(child.mediaID, mediaId)
                            } ?: return@flatMap Single.fromCallable {
                                Unit
                            }
                            // The flag is stored as 1 or 0, not as a boolean.
                            target.is_favorite = if (isFavorite) 1 else 0
                            return@flatMap RxPreferencesUtil.writeObject("NewSevenRadioProgramBean", it).toSingle {
                                Unit
                            }
                        }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({

                        }, {

                        })
        disposables.removeAll { it.isDisposed }
        disposables.add(disposable)
    }
}
