/*
 * Extends PlayerViewModel with state for the audio that is currently playing. onMetadataUpdated
 * copies the title, URL, album type, duration, album and anchor from media metadata into fields.
 * saveAlbum, buildClipsBean and applyAlbumToList later reuse those fields. Download progress and
 * failures reach the UI through LiveData, fed by a listener attached in onResume and removed in
 * onPause. EventBus registration spans onActivityStarted to onActivityStopped, so sticky album
 * events land in albumEventLive. Album type 1 loads a comment count and type 2 a history chat-room
 * entry.
 */
package com.tt.player.viewmodel

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.support.v4.media.MediaMetadataCompat
import android.text.TextUtils
import com.liulishuo.filedownloader.BaseDownloadTask
import com.tt.base.bean.AudioInfo
import com.tt.base.repo.HistoryChatRoomRepository
import com.tt.base.utils.ListJoinUtils
import com.tt.base.utils.download.DownloadListener
import com.tt.base.utils.download.TTDownloadManager
import com.tt.common.bean.AlbumDbBean
import com.tt.common.bean.AudioDbBean
import com.tt.common.bean.ClipsAudioBean
import com.tt.common.utils.PageLiveData
import com.tt.player.bean.eventbus.AlbumEvent
import com.tt.player.bean.eventbus.PlaylistEvent
import com.tt.player.event.PlayerEventBus
import kotlin.math.ceil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AudioPlayerViewModel(app: Application) : PlayerViewModel(app) {

    val historyRepo = HistoryChatRoomRepository()

    /**
     * Filled by onAlbumEvent; applyAlbumToList does nothing until this holds a value.
     */
    val albumEventLive = MutableLiveData<AlbumEvent>()

    val albumTypeLive = MutableLiveData<Int>()
    /**
     * Holds the tag of the task that last reported block completion, and is reset to "" whenever
     * any task goes pending.
     */
    val currentAudioLive = MutableLiveData<String>()

    val progressLive = MutableLiveData<Int>()
    val errorLive = MutableLiveData<Throwable>()


    var albumType = 0

    private var audioName = ""
    private var programName = ""
    private var anchorName = ""
    private var coverUrl = ""
    private var favoriteFlag = 0L

    /**
     * Compared with the incoming media id to tell whether the track changed, and with download
     * task tags to decide which progress to show.
     */
    var audioId = ""
    var audioUrl = ""
        private set
    var albumId = ""

    var durationMs = 0L

    private val downloadListener = object : DownloadListener {
        override fun onPending(task: BaseDownloadTask) {
            currentAudioLive.value = ""
        }

        override fun onStarted(task: BaseDownloadTask) {
        }

        override fun onBlockComplete(task: BaseDownloadTask, totalDownloaded: Int, totalSize: Int) {
            // Untagged tasks are skipped; a tag that is present must be a String id for the cast
            // below to succeed.
            if (task.tag == null) return
            val id = task.tag as String
            currentAudioLive.value = id
            if (id == audioId) {
                // Share of bytes downloaded, rounded up: 3 of 8 gives ceil(37.5) = 38.
                progressLive.value = ceil(totalDownloaded * 100f / totalSize).toInt()
            }
        }

        override fun onProgress(task: BaseDownloadTask, totalDownloaded: Int, totalSize: Int) {
        }

        override fun onResume(task: BaseDownloadTask, totalDownloaded: Int, totalSize: Int) {
        }

        override fun onFailed(task: BaseDownloadTask, e: Throwable) {
            errorLive.value = e
        }
    }

    val audioList: PageLiveData<List<AudioInfo>>
        get() = getDownloadRequestRepo().audioListData

    fun saveAlbum() {
        // downloadResponseLiveData comes from PlayerViewModel. Its size, duration, URL and sort
        // values fill the beans, while names, cover and ids come from the last metadata update.
        val audioInfo = downloadResponseLiveData.value ?: return
        val album = AlbumDbBean().apply {
            cover = coverUrl
            h_album_id = albumId
            title = programName
            type = albumType
            is_subscribe = 0
            anchor = anchorName
            sort = audioInfo.album_sort
        }

        val audio = AudioDbBean().apply {
            h_audio_id = audioId
            cover = coverUrl
            mFileSize = audioInfo.audio_size.toLong()
            mDuration = audioInfo.duration.toString()
            is_favorite = favoriteFlag.toInt()
            mMediaUri = audioInfo.url
            title = audioName
            mAlbumId = this@AudioPlayerViewModel.albumId
            album_title = programName
            anchor = anchorName
            type = this@AudioPlayerViewModel.albumType
            sortNum = audioInfo.sort_value
        }

        downloadAudio(album, audio)

    }


    override fun onMediaConnected() {
        refreshMetadata()
        super.onMediaConnected()
    }

    override fun onActivityStarted() {
        super.onActivityStarted()
        // Sticky subscription: on registration EventBus immediately delivers the last posted
        // AlbumEvent, so the album state is filled even if it was posted earlier.
        EventBus.getDefault().register(this)
    }

    override fun onActivityStopped() {
        super.onActivityStopped()
        EventBus.getDefault().unregister(this)
    }

    override fun onCleared() {
        super.onCleared()
        historyRepo.clearDisposables()
    }

    fun reloadAudio() {
        requestDownload(audioId)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onAlbumEvent(event: AlbumEvent) {
        albumEventLive.value = event
    }

    override fun onPause() {
        super.onPause()
        // Detached while paused, so download callbacks stop writing to the LiveData fields.
        TTDownloadManager.getInstance().removeListener(downloadListener)
    }

    override fun onResume() {
        super.onResume()

        // Repeats the per-type load from onMetadataUpdated when returning to the screen, but only
        // once an audio id is known.
        if (!TextUtils.isEmpty(audioId)) {
            when (albumType) {
                2 -> addToHistory(audioId)
                1 -> loadThisAudioCommentCount(audioId)
            }
        }

        loadSleepTimer()
        TTDownloadManager.getInstance().addListener(downloadListener)
    }

    private var listener: HistoryUpdateListener? = null

    fun setHistoryUpdateListener(listener: HistoryUpdateListener) {
        this.listener = listener
    }

    private fun loadThisAudioCommentCount(id: String) = addDisposable {
        getDownloadRequestRepo().loadCommentCount(id)
    }

    private fun addToHistory(id: String) {
        listener?.updateHistoryEnter()
        historyRepo.loadHistoryChatRoom(id)
    }

    override fun onMetadataUpdated(metadataCompat: MediaMetadataCompat) {
        super.onMetadataUpdated(metadataCompat)

        val id = metadataCompat.description.mediaId
        audioName = metadataCompat.description.title.toString()
        audioUrl = metadataCompat.description.mediaUri.toString()
        albumType = metadataCompat.getLong("com.dalravik.tingting.ALBUM_TYPE_KEY").toInt()
        albumTypeLive.value = albumType
        durationMs = metadataCompat.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
        programName = metadataCompat.getString("com.dalravik.tingting.ALBUM_TITLE_KEY")
        anchorName = metadataCompat.description.subtitle?.toString() ?: ""
        val aid = metadataCompat.getString("com.dalravik.tingting.ALBUM_ID_KEY")

        // The comment count and history are reloaded only when the media id differs from the
        // stored one, so repeated metadata for the same track does not trigger them again.
        val updateHistory = !TextUtils.equals(audioId, id)
        if (updateHistory) {
            audioId = id!!
        }

        if (updateHistory) {
            when (albumType) {
                1 -> loadThisAudioCommentCount(audioId)
                2 -> addToHistory(audioId)
            }
        }

        // The cover is re-read only when the album id changes; within the same album the earlier
        // cover is kept.
        if (aid != albumId) {
            coverUrl = metadataCompat.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI) ?: ""
            albumId = aid
        }
    }

    fun replayAudio() {
        updateAudioPosition(audioId, 4)
    }

    fun applyAlbumToList(playMode: Int, list: List<AudioInfo>) {
        val albumInfo = albumEventLive.value ?: return
        val names = ListJoinUtils.join(albumInfo.anchor)

        // Each item is changed in place, stamped with the current album type and the details of
        // the last AlbumEvent, before the list is posted.
        for (aInfo in list) {
            aInfo.type = albumType
            aInfo.anchors = names
            aInfo.cover = albumInfo.cover
            aInfo.album_title = albumInfo.title
            aInfo.album_id = albumInfo.h_album_id
        }

        // playMode 1 sets the event's boolean flag; any other value clears it.
        var event = PlaylistEvent(playMode == 1, list)
        PlayerEventBus.postPlaylist(event)
    }

    fun loadMoreAudio(parentId: String, apt: String, sort: Int, type: Int) = addDisposable {
        getDownloadRequestRepo().loadMoreAudio(parentId, apt, sort, type)
    }

    fun replayCurrent() {
        saveAudioProgress(audioId, 4)
    }

    fun buildClipsBean(): ClipsAudioBean {
        val bean = ClipsAudioBean()
        bean.audio_name = audioName
        bean.program_name = programName
        bean.broadcast_name = ""
        bean.audio_duration = durationMs
        bean.anchor = anchorName
        bean.audio_id = audioId
        bean.audio_url = audioUrl

        // Any URL starting with "http", https included, gives 0; a value such as a file path gives
        // 1.
        bean.audio_type = if (audioUrl.startsWith("http")) 0 else 1

        bean.audio_cover_url = coverUrl
        return bean
    }
}
