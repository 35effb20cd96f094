/*
 * Tracks the item the media session is currently playing and exposes it to the player screen.
 * onMetadataUpdated copies the current metadata into private fields and into albumTypeData.
 * buildClipsAudioBean and saveDownloadedAudio then read those fields, so until the first metadata
 * update they hold empty strings and zero. Between onActivityStarted and onActivityStopped the
 * model is registered on the default EventBus, and the last sticky AlbumEvent lands in
 * albumEventData. updateAudioList copies that album onto audio entries and posts them to
 * CurrentAlbumHolder's bus.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.support.v4.media.MediaMetadataCompat
import android.text.TextUtils
import com.dalravik.tingting.bean.AlbumDbBean
import com.dalravik.tingting.bean.AlbumEvent
import com.dalravik.tingting.bean.AudioDbBean
import com.dalravik.tingting.bean.AudioInfo
import com.dalravik.tingting.bean.ClipsAudioBean
import com.dalravik.tingting.common.utils.LiveResource
import com.dalravik.tingting.common.utils.PermissionDialogHelper
import com.dalravik.tingting.event.bus.CurrentAlbumHolder
import com.dalravik.tingting.event.model.AudioInfoListEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AudioPlayerViewModel(app: Application) : PlayerViewModel(app) {
    private var favorite: Long = 0
    var audioId = ""
    var albumId = ""
    private var audioName = ""
    var albumType: Int = 0
        /**
         * Set only from inside this class: by each metadata update and by setAlbumTypeValue,
         * whichever runs last.
         */
        private set
    private var coverUrl = ""
    var audioDuration: Long = 0
    private var programName = ""
    private var anchor = ""
    private var audioUrl: String = ""
    val albumEventData = MutableLiveData<AlbumEvent>()
    /**
     * Given a new value on every metadata update, even when the type has not changed.
     */
    val albumTypeData = MutableLiveData<Int>()

    fun getAudioList(): LiveResource<List<AudioInfo>?> {
        return downloadTaskRepository.fetchAudioList()
    }

    fun loadAudioList() {
        saveProgress(audioId, 4)
    }

    /**
     * Copies the fields last taken from metadata, so it describes the current track only after
     * onMetadataUpdated has run. The broadcast name is always blank.
     */
    fun buildClipsAudioBean() : ClipsAudioBean{
        val audioBean = ClipsAudioBean()
        audioBean.setAudio_name(audioName)
        audioBean.setProgram_name(programName)
        audioBean.setBroadcast_name("")
        audioBean.setAudio_duration(audioDuration)
        audioBean.setAnchor(anchor)
        audioBean.setAudio_id(audioId)
        audioBean.setAudio_url(audioUrl)
        // 0 for remote urls, 1 for local files
        audioBean.setAudio_type(if (audioUrl.startsWith("http")) 0 else 1)
        audioBean.setAudio_cover_url(coverUrl)
        return audioBean
    }

    fun saveDownloadedAudio() {
        // Without a pending download event nothing is built or saved.
        val downloadInfo = getDownloadEvent().value ?: return
        val albumDbBean = AlbumDbBean()
        albumDbBean.setCover(coverUrl)
        albumDbBean.setH_album_id(albumId)
        albumDbBean.setTitle(programName)
        albumDbBean.setType(albumType)
        albumDbBean.setIs_subscribe(0)
        albumDbBean.setAnchor(anchor)
        albumDbBean.setSort(downloadInfo.album_sort)
        val audioDbBean = AudioDbBean()
        audioDbBean.setH_audio_id(audioId)
        audioDbBean.setCover(coverUrl)
        audioDbBean.setMFileSize(downloadInfo.audio_size)
        // Duration is stored as text, for example 180000 becomes "180000".
        audioDbBean.setMDuration(downloadInfo.duration.toString())
        audioDbBean.setIs_favorite(favorite.toInt())
        audioDbBean.setMMediaUri(downloadInfo.url)
        audioDbBean.setTitle(audioName)
        audioDbBean.setMAlbumId(albumId)
        audioDbBean.setAlbum_title(programName)
        audioDbBean.setAnchor(anchor)
        audioDbBean.setType(albumType)
        audioDbBean.setSortNum(downloadInfo.sort_value)
        // The album row and the audio row share albumId, programName, anchor and albumType, so
        // both come from the same metadata snapshot.
        downloadAudio(albumDbBean, audioDbBean)
    }

    fun deleteAudio() {
        requestDownload(audioId)
    }

    fun loadAudioPage() {
        restoreProgress(audioId, 4)
    }

    fun loadMoreAudio(parentId: String, apt: String, pageSize: Int, num: Int) {
        enqueueOperation { downloadTaskRepository.loadMoreAudio(parentId, apt, pageSize, num) }
    }

    private fun loadAudioCommentCount(audioId: String) {
        enqueueOperation { downloadTaskRepository.loadCommentCount(audioId) }
    }

    /**
     * The metadata refresh is requested before the parent class handles the ready session.
     */
    override fun onSessionReady() {
        refreshMetadata()
        super.onSessionReady()
    }
    override fun onActivityStarted() {
        super.onActivityStarted()
        // This pairs with the unregister in onActivityStopped. Registering twice without stopping
        // in between would make EventBus throw.
        EventBus.getDefault().register(this)
    }

    override fun onActivityStopped() {
        super.onActivityStopped()
        EventBus.getDefault().unregister(this)
    }
    override fun onResume() {
        super.onResume()
        // Comment counts are fetched only for album type 1 and only once a track id is known.
        if (!TextUtils.isEmpty(audioId) && albumType == 1) {
            loadAudioCommentCount(audioId)
        }
        loadSleepTimer()
    }

    override fun onMetadataUpdated(metadata: MediaMetadataCompat) {
        super.onMetadataUpdated(metadata)
        val id = metadata.description.mediaId
        audioName = metadata.description.title.toString()
        audioUrl = metadata.description.mediaUri.toString()
        albumType = metadata.getLong("com.dalravik.tingting.ALBUM_TYPE_KEY").toInt()
        albumTypeData.value = albumType
        audioDuration = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
        programName = metadata.getString("com.dalravik.tingting.ALBUM_TITLE_KEY")
        anchor = if (metadata.description.subtitle == null) "" else metadata.description.subtitle.toString()
        val albumId = metadata.getString("com.dalravik.tingting.ALBUM_ID_KEY")
        // For example, if audioId is "" and the metadata id is "a7", the track is newer and
        // audioId becomes "a7". If the same id arrives again, no second comment-count request is
        // made.
        val isNewer = !TextUtils.equals(audioId, id)
        if (isNewer) {
            audioId = id!!
        }
        if (isNewer && albumType == 1) {
            loadAudioCommentCount(audioId)
        }
        // The cover is replaced only when the album changes, so tracks within one album keep the
        // cover read for the first track.
        if (albumId != this.albumId) {
            coverUrl = metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI) ?: ""
            this.albumId = albumId
        }
    }

    fun setAlbumTypeValue(type: Int) {
        albumType = type
    }
    /**
     * Because the subscription is sticky, registration delivers the last posted AlbumEvent at
     * once. ThreadMode.MAIN allows the direct LiveData value assignment.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onAlbumEvent(event: AlbumEvent) {
        albumEventData.value = event
    }

    fun updateAudioList(id: Int, list: List<AudioInfo>) {
        // Before any AlbumEvent has arrived, the list is neither changed nor posted.
        val album = albumEventData.value ?: return
        val anchors = PermissionDialogHelper.formatAnchor(album.anchor)
        // The entries are changed in place, so the caller's list objects carry the album fields
        // afterwards.
        for (audioInfo in list) {
            audioInfo.type = albumType
            audioInfo.anchors = anchors
            audioInfo.cover = album.cover
            audioInfo.album_title = album.title
            audioInfo.album_id = album.h_album_id
        }
        // An id of 1 becomes true in the event, and any other id becomes false.
        CurrentAlbumHolder.eventBus.post(AudioInfoListEvent(id == 1, list))
    }
}
