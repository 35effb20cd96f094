/*
 * Backs the home page by fetching channels, hot search words, small activity popups, gray mode
 * settings and album details, then passing results to the HomePageCallback held in `reference`.
 * The ViewModel never observes its own LiveData, so the host must attach the Observer fields
 * returned by the getters to the matching LiveData for any callback to fire. When `reference` is
 * null, those observers do nothing. The playing media id and the last recorded audio id are both
 * fed in by observers, and playMediaOrPrograms uses them to choose between starting an item,
 * toggling playback or resuming from saved progress. Channel and class type data can also come
 * from JSON cached in PreferenceStore.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import com.dalravik.tingting.api.AlbumApi
import com.dalravik.tingting.bean.ActivitySmallBean
import com.dalravik.tingting.bean.AlbumDetails
import com.dalravik.tingting.bean.ChannelBean
import com.dalravik.tingting.bean.ChannelInfo
import com.dalravik.tingting.bean.ClassTypeBean
import com.dalravik.tingting.bean.GrayBean
import com.dalravik.tingting.common.utils.dismissProgressDialogOnTop
import com.dalravik.tingting.repository.AlbumRepository
import com.dalravik.tingting.repository.ChannelRepository
import com.dalravik.tingting.repository.GrayRepository
import com.dalravik.tingting.repository.RecommendRepository
import com.dalravik.tingting.repository.SearchRepository
import com.google.gson.Gson
import com.tt.base.repo.AudioRecordRepository
import com.tt.base.repo.UrlErrorConsumer
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.applyIoMainObservable
import com.tt.common.bean.AudioRecord
import com.tt.common.net.ApiClient
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2
import com.tt.common.net.exception.ErrorHandlingTransformer
import com.tt.common.net.exception.ServerResultFunction
import com.tt.common.prefs.PreferenceStore
import com.tt.common.prefs.RuntimeState
import com.tt.player.bean.ProgramsInDay
import com.tt.player.bean.RadioInfo
import com.tt.player.bean.eventbus.RadioEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HomePageViewModel(application: Application) :
    BaseMediaViewModel<HomePageCallback>(application) {
    private val channelRepository = ChannelRepository()
    private val hotWordRepository = SearchRepository()
    private val activitySmallRepository = RecommendRepository()
    private val grayRepository = GrayRepository()
    private val albumRepository = AlbumRepository()
    /**
     * Album details are requested straight through this API, and albumRepository supplies only the
     * error LiveData for that request.
     */
    private val albumApi = ApiClient.create(AlbumApi::class.java)
    private val audioRecordRepository = AudioRecordRepository()
    /**
     * Holds the gray mode state last reported to the callback, so showGrayModel fires only when
     * DisplayUtils.isGrayMode() differs from it.
     */
    private var grayModelEnabled: Boolean = false
    /**
     * programsInDay and radioInfo are written by radioEventObserver or the setters, and are only
     * read back through their getters.
     */
    private var programsInDay: List<ProgramsInDay>? = null
    private var radioInfo: RadioInfo? = null

    /**
     * Null values are ignored, and a channel list with no entries goes to callbackChannelEmptyData
     * instead of callbackChannelBean.
     */
    private val channelObserver = Observer<ChannelBean> {
        it?.let { channelBean ->
            reference?.let {callback->
                if (channelBean.list.isNotEmpty()) {
                    callback.callbackChannelBean(channelBean)
                } else {
                    callback.callbackChannelEmptyData()
                }
            }
        }
    }

    private val hotWordObserver = Observer<List<String>> {
        it?.let {
            reference?.let { callback->
                callback.callbackHotWordData(it)
            }
        }
    }

    /**
     * Data arriving here is always tagged INTERFACE_DATA because it comes from the repository's
     * request.
     */
    private val activitySmallObserver = Observer<ActivitySmallBean> { bean ->
        if (bean != null) {
            reference?.onActivitySmallPopupData(bean,HomePageDataSourcesEnum.INTERFACE_DATA)
        }
    }

    /**
     * A non-null event replaces both the schedule and the radio info, and a null event keeps the
     * previous values.
     */
    private val radioEventObserver = Observer<RadioEvent?> {
        if (it != null) {
            setProgramsInDay(it.event.list)
            setRadioInfo(it.event.info)
        }
    }


    /**
     * Only type 1 is handled, and any other type or a null bean leaves the preference and the gray
     * state untouched.
     */
    private val grayObserver = Observer<GrayBean> {
        if (it != null && it.type == 1) {//1表示有灰色模式
            // Saves type, start and end joined by underscores; for example, s_time 100 and e_time
            // 200 give "1_100_200", stored before isGrayMode() is checked.
            val spTime: String = it.type.toString() + "_" + it.s_time + "_" + it.e_time
            PreferenceStore.putString("grayInfo", spTime)
            if (DisplayUtils.isGrayMode() != grayModelEnabled) {
                grayModelEnabled = DisplayUtils.isGrayMode()
                reference?.showGrayModel()
            }
        }
    }

    /**
     * Errors are routed by request URL: channel and album errors reach the callback with a null
     * message replaced by "", while hot search and all other URLs produce no callback.
     */
    private val errorObserver = Observer<ApiException2> {
        it?.let { apiException2 ->
            if (apiException2.url == ApiUrls.channelListUrl) {
                reference?.apply {
                    onChannelExceptionCallBack(apiException2.exception.code, apiException2.exception.errorMessage ?: "")
                }
            }else if (apiException2.url == ApiUrls.hotSearchUrl){
                //搜索框推荐搜索词错误
            }else if (apiException2.url == ApiUrls.albumInfoV38Url){
                // The progress dialog opened around an album request is closed here too, so a
                // failed request does not leave it showing.
                dismissProgressDialogOnTop()
                //当提示错误时，提示错误信息
                reference?.apply {
                    onAlbumInfoExceptionCallBack(apiException2.exception.code, apiException2.exception.errorMessage ?: "")
                }
            }
        }
    }

    private var albumDetailsLiveData = MutableLiveData<AlbumDetails>()
    /**
     * Overwritten by each loadAlbumDetails call, so a response is paired with the audio id of the
     * most recent request.
     */
    private var currentAudioId: String = ""
    private val albumDetailsObserver = Observer<AlbumDetails> {
        // The dialog is dismissed before the null checks, so it closes even when there is no
        // callback or no album info.
        dismissProgressDialogOnTop()
        val callback = reference ?: return@Observer
        if (it == null) {
            return@Observer
        }
        val albumInfo = it.info ?: return@Observer
        // Plays only if the album is bought, or it belongs to one of the three VIP kinds and that
        // kind's is_free is 1. For example, is_buy 0, is_vip 1 and vip.is_free 1 plays the audio,
        // while is_vip 1 with a null vip opens the detail page.
        if (albumInfo.is_buy != 1 &&
            !(albumInfo.is_vip == 1 && albumInfo.vip?.is_free == 1) &&
            !(albumInfo.is_literary_vip == 1 && albumInfo.literary_vip?.is_free == 1) &&
            !(albumInfo.is_story_vip == 1 && albumInfo.story_vip?.is_free == 1)
        ) {
            callback.openAlbumDetailActivity(albumInfo.h_album_id)
        } else {
            callback.playAlbumAudio(currentAudioId, albumInfo.h_album_id)
        }
    }


    /**
     * recordAudioId and playingMediaId are compared in playMediaOrPrograms to tell whether the
     * playing item matches the last recorded one.
     */
    private var recordAudioId: String = ""
    private var playingMediaId: String = ""
    private val audioRecordObserver = Observer<AudioRecord> {
        it?.let {
           recordAudioId = it.audioId
        }
    }



    private val mediaMetadataObserver = Observer<MediaMetadataCompat?> {
        it?.let { metadata ->
            playingMediaId = metadata.description.mediaId ?: ""

        }
    }

    fun reloadMedia() {
        togglePlayback()
    }

    fun loadChannelBean() {
        channelRepository.fetchChannelBean()
    }

    fun getAlbumErrorLiveData(): MutableLiveData<ApiException2> {
        return albumRepository.errorLiveData
    }

    fun setProgramsInDay(programsInDay: List<ProgramsInDay>?) {
        this.programsInDay = programsInDay
    }

    fun setRadioInfo(radioInfo: RadioInfo?) {
        this.radioInfo = radioInfo
    }

    /**
     * Wraps request failures as ApiException2 carrying the URL and posts them to
     * albumRepository.errorLiveData, where errorObserver can pick them up if the host attaches it.
     */
    class AlbumDetailsRequestCallback(url: String, private val model: HomePageViewModel):UrlErrorConsumer(url){
        override fun onError(url: String, e: ApiException) {
            model.albumRepository.errorLiveData.value = ApiException2(url, e)
        }
    }

    fun loadAlbumDetails(id: String, audioId: String) {
        // Set before the request starts, so albumDetailsObserver reads the id belonging to this
        // call.
        currentAudioId = audioId
        val request = RequestEntity(ApiUrls.albumInfoV38Url)
        request.addParam("h_album_id", id)
        addDisposable {
        albumApi
            .getAlbumDetails(request.url, request.paramsMap)
            .applyIoMainObservable()
            .map(ServerResultFunction())
            .compose(ErrorHandlingTransformer())
            .subscribe({
                // A response with null data leaves albumDetailsLiveData unchanged, so its observer
                // is not triggered.
                if (it.data != null) {
                    albumDetailsLiveData.value = it.data
                }
            },
                AlbumDetailsRequestCallback(request.url, this))
        }
    }

    /**
     * Keeps a "<Channel>"-separated list of ids of channels flagged new, adding info.id only if it
     * is absent and is_new is 1. For example, "a<Channel>b" plus a new id "c" becomes
     * "a<Channel>b<Channel>c".
     */
    fun saveChannelCache(info: ChannelInfo) {
        val channelListStr =
            PreferenceStore.getString("Channel_New_Cache")
        if (channelListStr.isNotEmpty()) {
            /**如果存在数据,需要判断该字符串中是否存在该对象数据，如果存在不插入，没有即插入  */
            val channelList: MutableList<String> = ArrayList()
            val channelIds =
                channelListStr.split("<Channel>")
            channelList.addAll(channelIds)
            var mIsExistence = false
            // The scan does not stop at the first match, and any equal entry marks the id as
            // present.
            for (i in channelList.indices) {
                val tempId = channelList[i]
                if (tempId == info.id) {
                    mIsExistence = true
                }
            }
            //如果不存在并且是新发布，那么就加入到缓存中
            if (!mIsExistence && info.is_new == 1) {
                channelList.add(info.id)
                val sb = StringBuffer()
                for (p in channelList.indices) {
                    if (p == channelList.size - 1) {
                        sb.append(channelList[p].toString())
                    } else {
                        sb.append(channelList[p].toString() + "<Channel>")
                    }
                }
                PreferenceStore.putString("Channel_New_Cache", sb.toString())
            }
        } else {
            //如果不存在数据就直接添加
            if (info.is_new == 1) {
                PreferenceStore.putString("Channel_New_Cache", info.id)
            }
        }
    }

    fun playMediaOrPrograms(
        mediaId: String,
        belongId: String,
        program_valid_days:Int,
        playAlbumOrProgramsWithMethod: (String, String,Int) -> Unit
    ) {
        // In mode 3 the supplied method is always used, and the same-item checks below are
        // skipped.
        if (RuntimeState.mode == 3) {
            playAlbumOrProgramsWithMethod.invoke(mediaId, belongId,program_valid_days)
            return
        }
        if (TextUtils.equals(playingMediaId,mediaId)) {
            val playStyle: Int =PreferenceStore.getInt("com.dalravik.tingtingfm.FINAL_PLAYER_STYLE")
            // With a stored style of -1, the item is started again through the method even though
            // it is already playing.
            if (playStyle == -1){
                playAlbumOrProgramsWithMethod.invoke(mediaId, belongId,program_valid_days)
                return
            }

            // When the playing item is the recorded one, a paused state fetches the saved record
            // and resumes from its progress, and any other state toggles playback.
            if (TextUtils.equals(recordAudioId,playingMediaId)) {
                val pbState: PlaybackStateCompat? = mediaController?.playbackState
                if (pbState != null && isPausedState(pbState)) {
                    getRecordMediaAudioId(mediaId) {
                        audioRecord->audioRecord.apply {
                            sendPreparedProgress(progress)
                        }
                    }
                } else {
                    togglePlayback()
                }
            }else {
                // A null controller or state is neither ERROR nor STOPPED, so in that case
                // playback is toggled.
                val state = mediaController?.playbackState?.state
                if (state != PlaybackStateCompat.STATE_ERROR &&
                    state != PlaybackStateCompat.STATE_STOPPED){
                    togglePlayback()
                }else{
                    getRecordMediaAudioId(mediaId) {
                        audioRecord->audioRecord.apply {
                            sendPreparedProgress(progress)
                        }
                    }
                }
            }
        }else{
            // A different item from the one playing always goes through the supplied method.
            playAlbumOrProgramsWithMethod.invoke(mediaId, belongId,program_valid_days)
        }
    }

    /**根据mediaId确认，音频是否被播放过  */
    private fun getRecordMediaAudioId(id:String,callback:(AudioRecord)->Unit) {
        addDisposable {
            audioRecordRepository.getAudioRecord(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe ({
                it?.apply { callback.invoke(this) }
            }, {
                it.printStackTrace()
            })

        }

    }



    fun getActivitySmallLiveData(): MutableLiveData<ActivitySmallBean> {
        return activitySmallRepository.activitySmallData
    }

    fun getActivitySmallObserver(): Observer<ActivitySmallBean> {
        return activitySmallObserver
    }

    fun loadActivitySmall() {
        activitySmallRepository.fetchActivitySmall()
    }

    fun getAlbumDetailsLiveData(): MutableLiveData<AlbumDetails> {
        return albumDetailsLiveData
    }

    fun getAlbumDetailsObserver(): Observer<AlbumDetails> {
        return albumDetailsObserver
    }

    fun getErrorObserver(): Observer<ApiException2> {
        return errorObserver
    }

    fun getAudioRecordObserver(): Observer<AudioRecord> {
        return audioRecordObserver
    }

    fun getChannelObserver(): Observer<ChannelBean> {
        return channelObserver
    }

    /**
     * The cached "Channel_Bean" JSON takes priority, and the LiveData value is used only when that
     * cache is empty.
     */
    fun getChannelBean(): ChannelBean? {
        val channelBeanJson =
            PreferenceStore.getString("Channel_Bean")
        return if (!TextUtils.isEmpty(channelBeanJson)) Gson().fromJson(
            channelBeanJson,
            ChannelBean::class.java
        ) else getChannelLiveData().value
    }

    fun getChannelLiveData(): MutableLiveData<ChannelBean> {
        return channelRepository.getChannelBean()
    }

    fun loadClassType() {
        channelRepository.fetchClassType()
    }

    /**
     * Uses the opposite order from getChannelBean: the LiveData value comes first, and the
     * "Class_Type_Bean" JSON is used only when that value is null.
     */
    fun getClassTypeBean(): ClassTypeBean? {
        val classTypeBean = channelRepository.getClassType()
            .value
        return if (classTypeBean != null) {
            classTypeBean
        } else {
            val mClassTypeJson =
                PreferenceStore.getString("Class_Type_Bean")
            if (TextUtils.isEmpty(mClassTypeJson)) {
                null
            } else {
                Gson().fromJson(mClassTypeJson, ClassTypeBean::class.java)
            }
        }
    }

    fun getGrayLiveData(): MutableLiveData<GrayBean> {
        @Suppress("UNCHECKED_CAST")
        return grayRepository.grayData as MutableLiveData<GrayBean>
    }

    fun getGrayObserver(): Observer<GrayBean> {
        return grayObserver
    }

    fun loadGray() {
        grayRepository.loadGrayData()
    }

    fun getChannelErrorLiveData(): MutableLiveData<ApiException2> {
        return channelRepository.errorLiveData
    }

    fun getHotWordListLiveData(): MutableLiveData<List<String>> {
        return hotWordRepository.keywords
    }

    override fun onCleared() {
        super.onCleared()
        channelRepository.clearDisposables()
        hotWordRepository.clearDisposables()
        activitySmallRepository.clearDisposables()
        grayRepository.clearDisposables()
        albumRepository.clearDisposables()
    }

    /**
     * Unlike getHotWordListLiveData, this returns whatever fetchKeywords() gives back rather than
     * reading the keywords field.
     */
    fun getHotWordDataLiveData(): MutableLiveData<List<String>> {
        return hotWordRepository.fetchKeywords()
    }

    fun getHotWordObserver(): Observer<List<String>> {
        return hotWordObserver
    }

    fun getProgramsInDay(): List<ProgramsInDay>? {
        return programsInDay
    }

    fun getRadioInfo(): RadioInfo? {
        return radioInfo
    }

    fun getMediaMetadataObserver(): Observer<MediaMetadataCompat?> {
        return mediaMetadataObserver
    }

    fun getRadioEventObserver(): Observer<RadioEvent?> {
        return radioEventObserver
    }

    fun getHotWordErrorLiveData(): MutableLiveData<ApiException2> {
        return hotWordRepository.errorLiveData
    }
}
