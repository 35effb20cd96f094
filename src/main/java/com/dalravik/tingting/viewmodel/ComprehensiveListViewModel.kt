/*
 * Backs a waterfall-style list and an album-play shortcut. It fetches an ordered id list for a
 * box, sends out the ids one page of 20 at a time, and forwards the results and errors to the
 * attached callback. It also loads album details to decide whether to play at once or open the
 * album page. It resumes, toggles or restarts playback by comparing the media that is playing with
 * the last playback record. The shared state works in pairs: waterfallIds is filled by the ids
 * observer and read by requestIds, playAudioId is set by loadAlbumDetails and read by
 * albumDetailsObserver, and the two id fields are set by observers and read by playMediaOrAlbum.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import com.dalravik.tingting.api.AlbumApi
import com.dalravik.tingting.bean.AlbumDetails
import com.dalravik.tingting.bean.ModelMoreDataBean
import com.dalravik.tingting.common.utils.dismissProgressDialogOnTop
import com.dalravik.tingting.repository.AlbumRepository
import com.dalravik.tingting.repository.ChannelRepository
import com.tt.base.repo.AudioRecordRepository
import com.tt.base.repo.UrlErrorConsumer
import com.tt.base.utils.applyIoMainObservable
import com.tt.common.bean.AudioRecord
import com.tt.common.bean.Response
import com.tt.common.net.ApiClient
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2
import com.tt.common.net.exception.ErrorHandlingTransformer
import com.tt.common.net.exception.ServerResultFunction
import com.tt.common.prefs.PreferenceStore
import com.tt.common.prefs.RuntimeState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Reads from getReference() can be null, so every UI call is guarded with ?. and is skipped when no
 * callback is attached.
 */
class ComprehensiveListViewModel(application: Application) :
    BaseMediaViewModel<WaterfallFlowCallback>(application) {

    /**
     * Supplies the id-list, page-data and error LiveData that the getters below expose.
     */
    private val boxRepository = ChannelRepository()
    private val albumRepository = AlbumRepository()
    private val albumApi = ApiClient.create(AlbumApi::class.java)
    private val audioRecordRepository: AudioRecordRepository = AudioRecordRepository()

    /**
     * Holds the box's whole id list, which is replaced on each ids emission and cut into pages of
     * 20 by requestIds.
     */
    private var waterfallIds: MutableList<String> = arrayListOf()

    /**
     * A failure on the id-list URL and a failure on the page-data URL reach different callbacks.
     * Errors from any other URL only dismiss the dialog, and a null message is passed on as "".
     */
    val waterfallFlowErrorObserver = Observer<ApiException2> { t ->
        t?.let {
            when (it.url) {
                ApiUrls.sourceIdsByBoxIdUrl -> getReference()?.requestIdsException()
                ApiUrls.sourceInfoByIdsUrl -> getReference()?.requestDataException(
                    it.exception.errorMessage ?: "", it.exception.code)
            }
        }
        // Runs for every emission, including null, so the dialog never stays up after an error.
        dismissProgressDialogOnTop()
    }

    val waterfallFlowMoreDataObserver = Observer<ModelMoreDataBean> { t ->
        t?.let {
            getReference()?.responseWaterfallFlowMoreData(it.list)
        }
    }

    override fun onCleared() {
        super.onCleared()
        boxRepository.clearDisposables()
        albumRepository.clearDisposables()
    }

    val waterfallFlowIdsObserver = Observer<List<String>> { t ->
        t?.let {
            // Clearing first keeps ids from an earlier box out of the new list. An empty result
            // still asks for data, which makes requestIds call its no-data callback.
            waterfallIds.clear()
            if (it.isNotEmpty()) waterfallIds.addAll(it)
            getReference()?.requestWaterfallFlowMoreData()
        }
    }

    /**
     * This checks only the first page: 35 ids gives true and 12 gives false.
     */
    fun hasFullWaterfallPage(): Boolean = waterfallIds.size >= 20

    /**
     * Each read goes back to boxRepository for the LiveData, so the repository decides which
     * instance the observers attach to.
     */
    val requestWaterfallFlowErrorLiveData: MutableLiveData<ApiException2>
        get() = boxRepository.errorLiveData

    val responseWaterfallFlowMoreDataLiveData: MutableLiveData<ModelMoreDataBean>
        get() = boxRepository.getMoreData()

    val waterfallFlowIdsLiveData: MutableLiveData<List<String>>
        get() = boxRepository.getChannelIds()


    /**
     * Only set by loadAlbumDetails, and only when the response carries data.
     */
    val albumDetailsLiveData = MutableLiveData<AlbumDetails>()
    /**
     * Set before the request starts so the observer can pair the arriving details with the audio
     * that was asked for.
     */
    private var playAudioId = ""

    /**
     * Plays when the album is bought, or when a VIP, literary VIP or story VIP flag is 1 and that
     * VIP's is_free is 1. Otherwise it opens the detail page. Since && binds tighter than ||, the
     * unbracketed literary clause groups like the others. With null details, null info or no
     * callback, it only dismisses the dialog.
     */
    val albumDetailsObserver = Observer<AlbumDetails> { t ->
        dismissProgressDialogOnTop()
        val ui = getReference()
        if (null != t && null != ui) {
            if (null != t.info) {
                val info = t.info
                if (info.is_buy == 1 || (info.is_vip == 1 && null != info.vip && info.vip.is_free == 1) || info.is_literary_vip == 1 && null != info.literary_vip && info.literary_vip.is_free == 1 || (info.is_story_vip == 1 && null != info.story_vip && info.story_vip.is_free == 1)) {
                    ui.playAlbumAudio(playAudioId, info.h_album_id)
                } else {
                    ui.openAlbumDetailActivity(info.h_album_id)
                }
            }
        }
    }

    /**
     * Filled by audioRecordObserver and compared with playingMediaId in playMediaOrAlbum.
     */
    private var lastRecordAudioId = ""

    private var playingMediaId = ""

    val audioRecordObserver = Observer<AudioRecord> {
        it?.let { lastRecordAudioId = it.audioId }
    }

    val currentPlayingMediaIdObserver = Observer<MediaMetadataCompat> {
        // Metadata without a media id stores "", which then matches no real id.
        it?.let { playingMediaId = it.description.mediaId ?: "" }
    }

    /**
     * Page 1 covers indices 0 to 19 and page 3 covers 40 to 59. A page of 0 or below is treated as
     * page 1. Indices past the end are skipped, so with 45 ids, page 3 sends only indices 40 to
     * 44.
     */
    fun requestIds(boxId: String, listType: String, page: Int, isNotHaveDataMethod: () -> Unit) {
        val stringBuilder = StringBuffer()
        // 每页20条，拼接当前页的id
        var start = 0
        var end = 20
        if (page > 1) {
            start = (page - 1) * 20
            end = start + 20
        }

        for (index in start until end) {
            if (index <= waterfallIds.size - 1) stringBuilder.append("${waterfallIds[index]},")
        }

        if (stringBuilder.isNotEmpty()) {
            // Drops the trailing comma, turning "a,b," into "a,b".
            val ids = stringBuilder.substring(0, stringBuilder.lastIndex)
            boxRepository.updateBoxList(boxId, ids, listType)
        } else {
            isNotHaveDataMethod.invoke()
        }
    }


    /**
     * The list comes back through waterfallFlowIdsLiveData and is then stored by
     * waterfallFlowIdsObserver.
     */
    fun requestSourceIdsByBoxId(boxId: String) {
        boxRepository.fetchComprehensiveIds(boxId)
    }


    fun loadAlbumDetails(id: String, audioId: String) {
        playAudioId=audioId
        val requestEntity =
            RequestEntity(ApiUrls.albumInfoV38Url).add("h_album_id", id)
        // Captured so that the error consumer can tag failures with the request URL.
        val url = requestEntity.url
        // A success with null data leaves albumDetailsLiveData unchanged. Failures go to
        // albumRepository.errorLiveData, tagged with the URL.
        addDisposable {
        albumApi.getAlbumDetails(requestEntity.url, requestEntity.paramsMap)
            .applyIoMainObservable()
            .map(ServerResultFunction())
            .onErrorResumeNext(ErrorHandlingTransformer())
            .subscribe({ t: Response<AlbumDetails> ->
                if (null != t.data) {
                    albumDetailsLiveData.value = t.data
                }
            }, object : UrlErrorConsumer(url) {
                override fun onError(url: String, e: ApiException) {
                    albumRepository.errorLiveData.value =
                        ApiException2(url, e)
                }

            })
        }

    }

    //查询该媒体的播放记录，查到后回调
    private fun loadAudioRecord(mediaId: String, success: (AudioRecord) -> Unit) {
        // Reads on the io scheduler and calls back on the main thread. A null record skips the
        // callback, and errors are only printed.
        addDisposable {
            audioRecordRepository.getAudioRecord(mediaId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    it?.let { success(it) }
                },
                    {
                        it.printStackTrace()
                    })

        }

    }

    /*播放专辑和节目*/
    fun playMediaOrAlbum(mediaId: String,belongId: String, i: Int, playAlbumOrProgramsWithMethod: (mediaId: String,albumId:String?, row: Int?) -> Unit) {
        // In mode 3 the caller always handles playback.
        if (RuntimeState.mode == 3)
            playAlbumOrProgramsWithMethod.invoke(mediaId,belongId, i)
        else if (TextUtils.equals(playingMediaId, mediaId) && PreferenceStore.getInt("com.dalravik.tingtingfm.FINAL_PLAYER_STYLE") != -1) {
            if (TextUtils.equals(lastRecordAudioId, playingMediaId)) {
                // A paused player resumes from the recorded progress; with no playback state it
                // toggles.
                val pbState: PlaybackStateCompat? = mediaController?.playbackState
                if (pbState != null && isPausedState(pbState)) {
                    loadAudioRecord(mediaId) { sendPreparedProgress(it.progress) }
                } else {
                    togglePlayback()
                }
            } else {
                // When the playing media has no matching record, an error or stopped state reloads
                // the saved progress. Any other state, including no state, toggles playback.
                val state = mediaController?.playbackState?.state
                if (state != null && state == PlaybackStateCompat.STATE_ERROR || state != null && state == PlaybackStateCompat.STATE_STOPPED) {
                    loadAudioRecord(mediaId) { sendPreparedProgress(it.progress) }
                } else {
                    togglePlayback()
                }
            }
        } else {
            playAlbumOrProgramsWithMethod.invoke(mediaId,belongId, i)
        }
    }

}
