/*
 * Drives a search results screen: a keyword plus a search type starts a request for matching ids,
 * and the observers here turn each reply into calls on the screen callback. The first reply may
 * carry ids (apts), ready rows, both or neither. Ids are then fetched twenty per page through
 * requestSearchResult and appended to searchResultList; with neither, the screen is sent to
 * recommendations or to an empty view. Failures of the search requests and of album details all
 * arrive on one LiveData and are sorted by url. A second part decides whether a tapped item
 * resumes, toggles or starts playback, and whether an album is played at once or opened.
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
import com.dalravik.tingting.bean.SearchKeyBean
import com.dalravik.tingting.bean.SearchModelBean
import com.dalravik.tingting.bean.SearchRecommendBean
import com.dalravik.tingting.bean.SearchResultBean
import com.dalravik.tingting.common.utils.AnalyticsTracker
import com.dalravik.tingting.common.utils.dismissProgressDialogOnTop
import com.dalravik.tingting.common.utils.showProgressDialogOnTop
import com.dalravik.tingting.repository.AlbumRepository
import com.dalravik.tingting.repository.SearchRepository
import com.tt.base.repo.AudioRecordRepository
import com.tt.base.repo.UrlErrorConsumer
import com.tt.base.utils.RxUtils
import com.tt.base.utils.ToastUtils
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

class SearchResultNewViewModel(app: Application) : BaseMediaViewModel<SearchResultCallback>(app) {

    private val searchRepository = SearchRepository()
    private val albumRepository = AlbumRepository()
    private val albumApi = ApiClient.create(AlbumApi::class.java)

    /**
     * -1 means not set; setKeyword sends no request until setSearchType has been called.
     */
    private var searchType = -1
    private var sourceType = -1
    /**
     * Ids from the latest key reply that carried any; requestSearchResult cuts it into pages of
     * twenty.
     */
    private var aptList = mutableListOf<String>()
    /**
     * Rows handed to the screen: emptied on each key reply, then extended by ready rows and by
     * every page of results.
     */
    private var searchResultList = mutableListOf<SearchModelBean>()
    private var keyword = ""

    /**
     * Besides the search requests, requestAlbumDetails also posts its failures here, so
     * exceptionObserver sees them all.
     */
    fun getExceptionLiveData(): MutableLiveData<ApiException2> {
        return searchRepository.errorLiveData
    }

    fun getSearchKeyLiveData(): MutableLiveData<SearchKeyBean> {
        return searchRepository.searchKey
    }


    fun getSearchRecommendLiveData(): MutableLiveData<SearchRecommendBean> {
        return searchRepository.recommend
    }

    fun getSearchResultLiveData(): MutableLiveData<SearchResultBean> {
        return searchRepository.searchResult
    }

    fun setSearchType(searchType: Int) {
        this.searchType = searchType
    }

    fun setSourceType(sourceType: Int) {
        this.sourceType = sourceType
    }

    /**
     * The progress dialog opened here is closed by whichever observer ends the flow, or by
     * onExceptionChanged.
     */
    fun setKeyword(keyword: String) {
        this.keyword = keyword
        if (this.searchType != -1) {
            showProgressDialogOnTop()
            this.searchRepository.fetchSearchIds(keyword, searchType)
        }
    }

    fun requestSearchRecommend(keyword: String) {
        // Uses the searchType currently stored, not one passed in.
        this.searchRepository.fetchRecommend(keyword, searchType)
    }

    /**
     * Page 1 or lower starts at index 0, page n at (n - 1) * 20. With 45 ids, page 3 covers
     * indexes 40 to 59 but stops at 44, so five ids are sent. A page past the end builds nothing
     * and calls isNotHaveDataMethod instead.
     */
    fun requestSearchResult(page: Int, isNotHaveDataMethod: () -> Unit) {
        val stringBuffer = StringBuffer()
        var index = if (page > 1) {
            (page - 1) * 20
        } else 0
        val max = index + 20
        while (index < max) {
            if (index > (aptList.size - 1)) {
                break
            }
            stringBuffer.append(aptList[index] + ",")
            // index++ + 1 equals the new index, so the loop ends right after the twentieth id of
            // the page is appended.
            if ((index++ + 1) >= max) {
                break
            }
        }

        if (stringBuffer.isNotEmpty()) {
            // Drops the trailing comma, so "a,b," becomes "a,b".
            val ids = stringBuffer.substring(0, stringBuffer.lastIndex)
            this.searchRepository.fetchInfoByIds(ids)
        } else isNotHaveDataMethod.invoke()
    }

    /**
     * The observers are fields, so the screen can register these same instances on the LiveData
     * from the getters above.
     */
    val searchKeyObserver: Observer<SearchKeyBean> = Observer {
        onSearchKeyChanged(it)
    }

    private fun onSearchKeyChanged(searchKeyBean: SearchKeyBean?) {
        if (searchKeyBean != null) {
            searchResultList.clear()
            var isHasData = booleanArrayOf(false, false)
            //判断Apt是否存在
            if (searchKeyBean.apts.isNotEmpty()) {
                // New apts replace the previous id list. Rows in list replace the previous
                // contents of searchResultList.
                if (aptList.isNotEmpty()) aptList.clear()
                aptList.addAll(searchKeyBean.apts)
                isHasData[0] = true
            }
            //判断Array是否存在
            if (searchKeyBean.list.isNotEmpty()) {
                searchResultList.addAll(searchKeyBean.list)
                isHasData[1] = true
                // The search start is tracked only for searchType 1, flagged with whether the
                // reply held ready rows.
                if (searchType == 1) {
                    AnalyticsTracker.trackSearchStart(keyword, sourceType, true)
                }
            } else {
                if (searchType == 1) {
                    AnalyticsTracker.trackSearchStart(keyword, sourceType, false)
                }
            }

            when {
                (isHasData[0] || isHasData[1]) -> when {
                    // When ids exist, the screen is asked to load the first page. Ready rows stay
                    // in searchResultList and pages are appended after them, so the dialog stays
                    // open until onSearchResultChanged.
                    isHasData[0] -> getReference()?.requestSearchResultContent()
                    else -> {
                        getReference()?.apply {
                            if (searchResultList.isNotEmpty()) {
                                responseSearchResultData(searchResultList)
                            } else {
                                showNoDataView()
                            }
                        }
                        dismissProgressDialogOnTop()
                    }
                }
                else -> when (searchType) {
                    // With no ids and no rows, types 1 and 3 ask the screen to fetch
                    // recommendations, and that observer closes the dialog. Other types show the
                    // empty view at once.
                    1, 3 -> getReference()?.requestSearchRecommendContent()
                    else -> {
                        getReference()?.showNoDataView()
                        dismissProgressDialogOnTop()
                    }

                }
            }
        }
    }

    val searchRecommendObserver: Observer<SearchRecommendBean> = Observer {
        onSearchRecommendChanged(it)
    }

    private fun onSearchRecommendChanged(searchRecommendBean: SearchRecommendBean?) {
        if (searchRecommendBean != null) {
            getReference()?.apply {
                if (searchRecommendBean.recommend.isNotEmpty()) {
                    showNoDataAndRecommendView(searchRecommendBean.recommend)
                } else {
                    showNoDataView()
                }
            }
        }
        // Runs even when the value is null, unlike the other steps.
        dismissProgressDialogOnTop()
    }

    val searchResultObserver: Observer<SearchResultBean> = Observer {
        onSearchResultChanged(it)
    }

    private fun onSearchResultChanged(searchResultBean: SearchResultBean?) {
        if (searchResultBean != null) {
            if (searchResultBean.list.isNotEmpty()) {
                // Appending at the end means each callback receives every row loaded so far, not
                // only the new page.
                searchResultList.addAll(searchResultList.size, searchResultBean.list)
            }
            dismissProgressDialogOnTop()
            getReference()?.apply {
                if (searchResultList.isNotEmpty()) {
                    responseSearchResultData(searchResultList)
                } else {
                    showNoDataView()
                }
            }
        }
    }

    /**
     * Returns the list itself, so the caller's changes show up in later callbacks.
     */
    fun getSearchResultList(): MutableList<SearchModelBean> {
        return searchResultList
    }

    val exceptionObserver: Observer<ApiException2> = Observer {
        onExceptionChanged(it)
    }

    private fun onExceptionChanged(exception: ApiException2?) {
        if (exception != null) {
            val url = exception.url
            when (url) {
                this.searchRepository.searchIdsUrl -> getReference()?.showNetWorkException()
                this.searchRepository.infoByIdsUrl -> getReference()?.let {
                    // If rows are already on screen, a failed page only shows a toast and calls
                    // dismissListViewLoading; with none, the network error view is shown.
                    if (searchResultList.size != 0) {
                        ToastUtils.showErrorCodeToast(exception.apiException.errorMessage, exception.apiException.code)
                        it.dismissListViewLoading()
                    } else {
                        it.showNetWorkException()
                    }
                }
                // A failed recommendation request is answered with an empty result list rather
                // than an error view.
                this.searchRepository.recommendUrl -> getReference()?.responseSearchResultData(mutableListOf())
            }
            // Runs for every non-null error, including urls that match none of the branches above.
            dismissProgressDialogOnTop()
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes the subscriptions held by both repositories when the ViewModel ends.
        this.searchRepository.clearDisposables()
        this.albumRepository.clearDisposables()
    }

    private val audioRecordRepository = AudioRecordRepository()
    private var currentAudioId = ""
    /**
     * Keeps the audio id of the latest playback record; playAlbumOrPrograms compares it with
     * playingMediaId.
     */
    val audioRecordObserver: Observer<AudioRecord> = Observer {
        onAudioRecordChanged(it)
    }

    private fun onAudioRecordChanged(audioRecord: AudioRecord?) {
        if (audioRecord != null) {
            currentAudioId = audioRecord.audioId
        }
    }

    private var playingMediaId = ""
    val mediaMetadataObserver: Observer<MediaMetadataCompat> = Observer {
        onMediaMetadataChanged(it)
    }

    private fun onMediaMetadataChanged(metadataCompat: MediaMetadataCompat?) {
        if (metadataCompat != null) {
            // A null media id is stored as an empty string.
            playingMediaId = metadataCompat.description.mediaId ?: ""
        }
    }

    /**
     * In mode 3 every tap goes to the supplied method. Otherwise only a tap on the item the player
     * already holds, with the stored player style other than -1, is handled here; every other tap
     * also goes to the supplied method.
     */
    fun playAlbumOrPrograms(mediaId: String, belongId: String, position: Int, playAlbumOrProgramsWithMethod: (mediaId: String, belongId: String, position: Int) -> Unit) {
        if (RuntimeState.instance.mode == 3) {
            playAlbumOrProgramsWithMethod(mediaId, belongId, position)
        } else {
            if (android.text.TextUtils.equals(playingMediaId, mediaId) && PreferenceStore.getInt("com.dalravik.tingtingfm.FINAL_PLAYER_STYLE") != -1) {
                if (android.text.TextUtils.equals(currentAudioId, playingMediaId)) {
                    // When the record matches the playing item and playback is paused, it resumes
                    // from the record's saved progress instead of toggling.
                    if (mediaController?.playbackState?.let { isPausedState(it) } == true) {
                        getRecordMediaAudioId(mediaId) { re ->
                            sendPreparedProgress(re.progress)
                        }
                    } else {
                        togglePlayback()
                    }
                } else {
                    val state = mediaController?.playbackState?.state
                    // When the record belongs to another audio, a stopped or failed player
                    // restarts from the saved progress, and any other state is toggled.
                    if (state == PlaybackStateCompat.STATE_ERROR || state == PlaybackStateCompat.STATE_STOPPED) {
                        getRecordMediaAudioId(mediaId) { re ->
                            sendPreparedProgress(re.progress)
                        }
                    } else {
                        togglePlayback()
                    }
                }
            } else {
                playAlbumOrProgramsWithMethod(mediaId, belongId, position)
            }
        }
    }

    /**
     * Loads the record on the io scheduler and calls method on the main thread. A null record is
     * skipped and errors are only printed, so method may never run.
     */
    private fun getRecordMediaAudioId(mediaId: String, method: (audioRecord: AudioRecord) -> Unit) {
        this.addDisposable {
            this.audioRecordRepository.getAudioRecord(mediaId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                it?.let {
                    method(it)
                }
            }, { exception ->
                exception.printStackTrace()
            })
        }
    }

    private val albumDetailsLiveData = MutableLiveData<AlbumDetails>()

    fun getAlbumDetails(): MutableLiveData<AlbumDetails> {
        return albumDetailsLiveData
    }

    fun requestAlbumDetails(id: String, audioId: String) {
        // Kept for onAlbumDetailsChanged, which plays this audio when the album turns out to be
        // playable.
        this.audioId = audioId
        val entity = RequestEntity(ApiUrls.ALBUM_DETAILS)
        entity.addParam("h_album_id", id)
        val url = entity.url
        addDisposable(RxUtils.applySchedulers(albumApi.getAlbumDetails(entity.url, entity.paramsMap))
                .map(ServerResultFunction<AlbumDetails>())
                .onErrorResumeNext(ErrorHandlingTransformer<AlbumDetails>())
                .subscribe({
                    // A reply without data leaves albumDetailsLiveData unchanged, so no callback
                    // follows.
                    if (it.data != null) {
                        albumDetailsLiveData.value = it.data
                    }
                }, object : UrlErrorConsumer(url) {
                    override fun onError(url: String, exception: ApiException) {
                        // Posting to the search error LiveData sends album failures through
                        // onExceptionChanged as well.
                        searchRepository.errorLiveData.value = ApiException2(url, exception)
                    }
                }))
    }

    val albumDetailsObserver: Observer<AlbumDetails> = Observer {
        onAlbumDetailsChanged(it)
    }

    private var audioId = ""
    private fun onAlbumDetailsChanged(albumDetails: AlbumDetails?) {
        dismissProgressDialogOnTop()
        val callback = getReference()
        if (callback != null && albumDetails != null) {
            val info = albumDetails.info
            if (info != null) {
                // Plays at once when the album is bought, or when any of the three VIP flags is 1
                // and its matching vip object is present with is_free == 1. Otherwise the album
                // page opens. Nothing happens when info is null.
                if (info.is_buy == 1 || (info.is_vip == 1 && (info.vip != null && info.vip.is_free == 1)) || (info.is_literary_vip == 1 && (info.literary_vip != null && info.literary_vip.is_free == 1)) || (info.is_story_vip == 1 && (info.story_vip != null && info.story_vip.is_free == 1))) {
                    callback.playAlbumAudio(audioId, info.h_album_id)
                } else {
                    callback.openAlbumDetailActivity(info.h_album_id)
                }
            }
        }
    }

}
