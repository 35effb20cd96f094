/*
 * View model for a radio and album player screen, built on PlayerViewModel. Once the media
 * controller connects, it plays any queued media id, then restores state from sticky EventBus
 * events. A cached media record takes precedence over a weekly radio program. Results reach the
 * screen through LiveData fields and sticky RadioEvent posts. Its EventBus subscribers only run
 * between onActivityCreated and onActivityDestroy. Metadata updates keep currentMediaId and
 * albumType current, and these decide when play history is recorded.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.content.Intent
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.text.TextUtils

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.ApptDoneProgramInfo
import com.dalravik.tingting.common.manager.ApptAlarmManager
import com.dalravik.tingting.common.utils.postAppointmentEvent
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.repository.AppointmentRepository
import com.tt.base.repo.AudioRecordRepository
import com.tt.base.repo.HistoryChatRoomRepository
import com.tt.base.repo.UrlErrorConsumer
import com.tt.base.utils.ListJoinUtils
import com.tt.base.utils.RxUtils
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.ToastUtils
import com.tt.common.bean.AudioRecord
import com.tt.common.bean.CacheMediaRecord
import com.tt.common.bean.ClipsAudioBean
import com.tt.common.bean.RecordProgramAppointment
import com.tt.common.eventbus.BaseEvent
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2
import com.tt.common.net.exception.ErrorHandlingTransformer
import com.tt.common.net.exception.ServerResultFunction
import com.tt.common.media.MediaItem as IMediaData
import com.tt.common.prefs.PreferenceStore
import com.tt.common.prefs.RuntimeState
import com.tt.common.user.UserSession
import com.tt.common.utils.PositionLiveData
import com.tt.common.utils.RxPreferencesUtil
import com.tt.player.audio.AudioMetadataUtils
import com.tt.player.bean.ProgramAudio
import com.tt.player.bean.ProgramInfo
import com.tt.player.bean.ProgramInteractInfo
import com.tt.player.bean.ProgramsInDay
import com.tt.player.bean.RadioInfo
import com.tt.player.bean.RadioLivingSource
import com.tt.player.bean.WeeklyProgramBean
import com.tt.player.bean.eventbus.AudioEvent
import com.tt.player.bean.eventbus.RadioEvent
import com.tt.player.event.PlayerEventBus
import com.tt.player.repository.ProgramRepository
import com.tt.player.service.MusicService
import com.tt.player.viewmodel.HistoryUpdateListener
import com.tt.player.viewmodel.PlayerViewModel

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray

open class RadioPlayerVM(app: Application) : PlayerViewModel(app) {
    /**
     * Error consumer for URL requests. It wraps the failure together with the request URL in an
     * ApiException2 and shows that wrapper's display message through the toast that checks the
     * network.
     */
    class UrlErrorCallback(private val capturedUrl: String) : UrlErrorConsumer(capturedUrl) {
        override fun onError(url: String, apiException: ApiException) {
            ToastUtils.showMessageWithNetCheckGlobal(ApiException2(url, apiException).getApiException().getDisplayMessage())
        }
    }

    val appContext: Application = app

    /**
     * Read from the ALBUM_TYPE_KEY long in each metadata update. The value 4 gates play-history
     * recording, both in onMetadataUpdated and in onResume.
     */
    var albumType: Int = 0

    /**
     * Holds the id from a playFromMediaId call made before the controller exists. An empty string
     * means nothing is queued.
     */
    private var pendingMediaId: String = ""
    /**
     * Filled only by onRadioEvent. It stays null until a RadioEvent arrives, and
     * findProgramInteract searches it.
     */
    private var todayProgramInteracts: List<ProgramInteractInfo>? = null

    var currentMetadata: MediaMetadataCompat? = null
    /**
     * Empty until the first metadata update. After that it changes only when the metadata carries
     * a different id.
     */
    var currentMediaId = ""
    val weeklyProgramLiveData = MutableLiveData<WeeklyProgramBean>()
    val radioEventLiveData = MutableLiveData<RadioEvent>()
    val errorLiveData = MutableLiveData<ApiException2>()
    val programAudiosLiveData = PositionLiveData<List<ProgramAudio>>()
    val updateFlagLiveData = MutableLiveData<Boolean>()
    val recordLiveData = MutableLiveData<AudioRecord>()
    val appointmentRepo = AppointmentRepository(app)
    var historyListener: HistoryUpdateListener? = null
    val programRepo = ProgramRepository()
    private val recordRepo = AudioRecordRepository()
    val historyRepo = HistoryChatRoomRepository()
    private val eventBus = EventBus.getDefault()


    /**
     * Prepares playback for a cached record. The queue is reposted only when the player holds a
     * different item. The saved progress is loaded either way.
     */
    private fun loadCacheMedia(cacheMediaRecord: CacheMediaRecord) {
        val mediaId = cacheMediaRecord.h_audio_id
        val lastMedia = metadata.value
        // If the current item already has this id, the album and queue are left as they are. This
        // avoids rebuilding the same playlist.
        if (lastMedia == null || lastMedia.description.mediaId != mediaId) {
            val savedEvent = PlayerEventBus.getSavedAlbum()
            if (savedEvent != null) {
                // The saved album is reposted with its ad cleared before the cached playlist
                // replaces the queue.
                savedEvent.ad = null
                PlayerEventBus.postAlbum(savedEvent)
            }
            val allAudios = cacheMediaRecord.playList as List<IMediaData>
            PlayerEventBus.postAudio(AudioEvent("", allAudios))
        }

//                  无论什么情况下都应该加载进度,加载进度的时候就加到了播放队列里
        addDisposable {
            recordRepo.getAudioRecord(mediaId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        // A found record is published and played from its saved progress, with
                        // autoplay set to false. A null record leaves playback untouched.
                        if (it != null) {
                            recordLiveData.value = it
                            playFromMediaId(mediaId, AudioMetadataUtils
                                    .putAutoPlay(AudioMetadataUtils.createProgressBundle(it.progress), false))
                        }
                    }, Consumer {
                        // If the read fails, the item is still played, but from an empty bundle
                        // with autoplay false, so no progress is restored.
                        it.printStackTrace()
                        playFromMediaId(mediaId, AudioMetadataUtils
                                .putAutoPlay(Bundle(), false))
                    })
        }
    }

    /**
     * Starts live radio from a weekly program. It publishes the program, queues a live source
     * built from its info and plays it without autoplay. It then loads the program interacts and
     * finally sends a command to MusicService.
     */
    private fun handleWeeklyProgram(weeklyProgram: WeeklyProgramBean) {
        val radioProgramData = weeklyProgram.info

        PreferenceStore.instance.putInt(
                "com.dalravik.tingtingfm.FINAL_PLAYER_STYLE",
                3)
        weeklyProgramLiveData.value = weeklyProgram
        eventBus.postSticky(RadioEvent(weeklyProgram))

        // Every nullable text field falls back to an empty string. The stream URLs come from the
        // four play_urls groups in the order the RadioLivingSource constructor takes them.
        val dataPack = RadioLivingSource(
                radioProgramData.h_radio_id ?: "",
                radioProgramData.fm ?: "",
                radioProgramData.cover ?: "",
                radioProgramData.play_urls.play_url ?: "",
                radioProgramData.play_urls_ld.play_url ?: "",
                radioProgramData.play_urls_sd.play_url ?: "",
                radioProgramData.play_urls_hd.play_url ?: "",
                radioProgramData.name ?: "",
                radioProgramData.is_favorite
        )
        eventBus.post(AudioEvent("", listOf(dataPack)))

        playFromMediaId(radioProgramData.h_radio_id,
                AudioMetadataUtils.putAutoPlay(Bundle(), false))

        // When isSavedTimeValid is true, the program is fetched again by radio id. Otherwise the
        // given program is used directly. Both paths end in loadProgramInteracts.
        if (isSavedTimeValid()) {
            loadProgramById(radioProgramData.h_radio_id)
        } else {
            loadProgramInteracts(weeklyProgram)
        }

        // The service command carries CMD_NAME 4008 under the shared ACTIONS action.
        val intent = Intent(appContext, MusicService::class.java)
        intent.action = "com.dalravik.tingting.command.ACTIONS"
        intent.putExtra("CMD_NAME", 4008)
        appContext.startService(intent)
    }

    /**
     * 是否已经购买了指定专辑 , 如果是付费专辑并且已经购买了，需要更新当前媒体列表
     */
    private fun markAlbumBought() {
        // Runs on BaseEvent 3001. It stops early when there is no sticky album, the album is free,
        // there is no current metadata, the album type is not 1, or there is no media id.
        val album = PlayerEventBus.getStickyAlbum() ?: return
        // 免费的专辑不需要更新
        if (album.is_free == 1) return
        album.is_buy = 1
        val controller = mediaController
        val metadata = controller?.metadata ?: return
        val albumType = AudioMetadataUtils.getAlbumType(metadata)
        if (albumType != 1) return
        val audioId = metadata.description?.mediaId ?: return
        // A sort of -11 is turned into -1 before the album is reposted and used as the reload
        // parameter.
        if (album.sort == -11) {
            album.sort = -1
        }
        PlayerEventBus.postAlbum(album)
        loadAlbumAudio(album.h_album_id, audioId, album.sort)
    }

    /**
     * Returns false when no save time is stored, which reads as -1. Otherwise it returns whatever
     * TimeUtils.isPastDay reports for that time.
     */
    private fun isSavedTimeValid(): Boolean {
        val lastTime = PreferenceStore.instance
                .getLong("com.dalravik.tingting.preferences.LAST_PROGRAM_SAVE_TIME")
        if (lastTime == -1L) return false
        return TimeUtils.isPastDay(lastTime)
    }

    /**
     * Requests the album's audio list with type 4 and the given sort. On success it refreshes the
     * sticky album and the queue.
     */
    private fun loadAlbumAudio(albumId: String, audioId: String, sort: Int) {
        val requestEntity = RequestEntity(ApiUrls.PLAY_AUDIO)
        requestEntity.addParam("type", 4.toString())
        requestEntity.addParam("parent_id", albumId)
        requestEntity.addParam("audio_id", audioId)
        requestEntity.addParam("sort", sort.toString())
        addDisposable {
        getPlayerRepo().service
                .getPlayAudio(requestEntity.url, requestEntity.paramsMap)
                .run { RxUtils.applyIoMainObservable(this) }
                .map(ServerResultFunction())
                .onErrorResumeNext(ErrorHandlingTransformer())
                .subscribe(Consumer {
                    val data = it.data
                    val parentBean = data.info
                    val audios = data.list
                    // An empty list changes nothing. The album and the queue keep their current
                    // state.
                    if (audios.isEmpty()) return@Consumer
                    // 将专辑合并到audioBean里
                    AudioMetadataUtils.applyParentBean(audios, parentBean)
                    val album = PlayerEventBus.getStickyAlbum()
                    if (album != null) {
                        // Sort, ad, is_free and is_buy are copied from the server's parent bean.
                        // This keeps the sticky album in line with the freshly merged audios.
                        album.sort = parentBean.sort
                        album.ad = data.ad
                        album.is_free = parentBean.is_free
                        album.is_buy = parentBean.is_buy
                        PlayerEventBus.postAlbum(album)
                    }
                    PlayerEventBus.postAudio(AudioEvent("", audios))
                    // Asks for a playback state update so that observers see the new queue.
                    requestPlaybackStateUpdate()
                }, UrlErrorCallback(requestEntity.url))
        }
    }

    private fun restoreStickyEvents() {
        // The CacheMediaRecord sticky event is not removed here, so it is restored again on every
        // connection until clearCachedRecords runs. The weekly program is removed after it is
        // handled, so it is used only once.
        val record = eventBus.getStickyEvent(CacheMediaRecord::class.java)
        if (record != null) {
            loadCacheMedia(record)
        } else {
            // 默认加载直播
            val weeklyProgram = eventBus.getStickyEvent(WeeklyProgramBean::class.java)
            if (weeklyProgram != null) {
                handleWeeklyProgram(weeklyProgram)
                eventBus.removeStickyEvent(WeeklyProgramBean::class.java)
            }
        }
    }

    /**
     * Notifies the history listener first, then loads the history chat room for the given id.
     */
    private fun recordPlayHistory(currentMediaId: String) {
        historyListener?.updateHistoryEnter()
        historyRepo.loadHistoryChatRoom(currentMediaId)
    }

    override fun onMediaConnected() {
        super.onMediaConnected()
        // A play request made before connection is replayed here with only its id. Its extras
        // bundle was not kept.
        if (!TextUtils.isEmpty(pendingMediaId)) {
            playFromMediaId(pendingMediaId)
            pendingMediaId = ""
        }
        restoreStickyEvents()
    }

    /**
     * Collects the ids of the first refreshCount programs on the selected day that have an id but
     * no play URL, and fetches their audio. For example, with refreshCount 2 and programs p1 (no
     * URL), p2 (has a URL) and p3, only "p1" is requested.
     */
    fun refreshProgramAudios(
            daysData: List<ProgramsInDay>,
            refreshCount: Int, selectedPage: Int
    ) {
        val onAirProgramList = daysData[selectedPage].list
        val ids = StringBuilder()
        onAirProgramList.forEachIndexed { index, programInfo ->
            if (index >= refreshCount) return@forEachIndexed
            if (!TextUtils.isEmpty(programInfo.h_id) && TextUtils.isEmpty(programInfo.play_url)) {
                ids.append(programInfo.h_id).append(",")
            }
        }
        // A lastIndex above 0 means at least one id followed by a comma was appended. The trailing
        // comma is then removed, and an empty builder skips the request.
        if (ids.lastIndex > 0) {
            ids.deleteCharAt(ids.lastIndex)
            val targetIds = ids.toString()
            addDisposable {
                programRepo.fetchProgramAudios(targetIds, {
                    if (it.isNotEmpty()) {
                        // The page is set before the value, so observers can match the list to its
                        // day. An empty result is not published.
                        programAudiosLiveData.setPosition(selectedPage)
                        programAudiosLiveData.value = it
                    }
                })
            }
        }
    }

    fun cancelProgramAppointment(
            appointmentProgramInfo: ApptDoneProgramInfo,
            onFinish: () -> Unit, onSuccess: () -> Unit
    ) {
        // Sends the value 2 to subscribeProgram, where makeProgramAppointment sends 1. On success
        // it removes the local record and cancels the alarm.
        appointmentRepo.subscribeProgram(
                2, appointmentProgramInfo.program_id,
                appointmentProgramInfo.program_st,
                {
                    val appointmentBean = RecordProgramAppointment().also { appt ->
                        appt.userID = UserSession.loadUser()?.h_user_id ?: ""
                        appt.programId = appointmentProgramInfo.program_id
                        appt.programName = appointmentProgramInfo.program_name
                        appt.radioId = appointmentProgramInfo.radio_id
                        appt.startTimestamp = appointmentProgramInfo.program_st
                    }
                    appointmentRepo.deleteAppointment(appointmentBean, {}, {})
                    with(ApptAlarmManager.getOrCreate(getApplication<Application>())) {
                        appointmentProgramInfo.apply {
                            cancelProgramAppointment(
                                    program_id, radio_id, program_name,
                                    program_st.toInt()
                            )
                        }
                    }
                    postAppointmentEvent(appointmentProgramInfo, false)
                    ToastUtils.showMessageWithNetCheckGlobal(
                            TTApplication.getAppResources()
                                    .getString(R.string.broadcast_living_list_remove_appointment_success)
                    )
                    // On success, onSuccess runs before onFinish. On failure, only onFinish runs,
                    // followed by the error toast.
                    onSuccess()
                    onFinish()
                },
                {
                    onFinish()
                    ToastUtils.showMessageWithNetCheckGlobal(it.getApiException().getDisplayMessage())
                }
        )
    }


    /**
     * Blanks both stored records and drops the sticky cache record. After this, the next
     * restoreStickyEvents call falls through to the weekly program.
     */
    fun clearCachedRecords() {
        PreferenceStore.instance.putString("NewSevenRadioProgramBean", "")
        PreferenceStore.instance.putString("AUDIO_CACHE", "")
        eventBus.removeStickyEvent(CacheMediaRecord::class.java)
    }

    /**
     * Being sticky, it receives the latest RadioEvent as soon as this object registers. That
     * includes events posted by handleWeeklyProgram and loadProgramInteracts.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onRadioEvent(radioEvent: RadioEvent) {
        todayProgramInteracts = radioEvent.todayProgramInteractList
        radioEventLiveData.value = radioEvent
    }

    /**
     * Updates is_favorite on the stored weekly program only when its radio id equals objId,
     * writing 1 or 0. For any other radio id, the stream completes without a write.
     */
    fun saveRadioFavoriteState(objId: String, isFavorite: Boolean) {
        addDisposable {
            RxPreferencesUtil
                    .readObject("NewSevenRadioProgramBean", WeeklyProgramBean::class.java)
                    .subscribeOn(Schedulers.io())
                    .flatMap { weeklyProgram ->
                        if (weeklyProgram.info.h_radio_id == objId) {
                            weeklyProgram.info.is_favorite = if (isFavorite) 1 else 0
                            RxPreferencesUtil
                                    .writeObject(
                                            "NewSevenRadioProgramBean",
                                            weeklyProgram
                                    )
                                    .toSingle {}
                        } else {
                            Single.fromCallable { }
                        }
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer { }, Consumer { })
        }
    }

    /**
     * Builds a clip from a program. The broadcast name comes from the radio's name and FM text,
     * and the play duration is widened to Long.
     */
    fun buildClipsAudioBean(radioBean: RadioInfo, program: ProgramInfo, playDuration: Int): ClipsAudioBean {
        val clipsAudioBean = ClipsAudioBean()
        clipsAudioBean.audio_name = program.audio_name
        clipsAudioBean.program_name = program.title
        clipsAudioBean.broadcast_name = getApplication<TTApplication>()
                .resources.getString(R.string.radio_name_with_fm_text, radioBean.name, radioBean.fm)
        clipsAudioBean.audio_duration = playDuration.toLong()
        clipsAudioBean.anchor = ListJoinUtils.join(program.anchor)
        clipsAudioBean.audio_id = program.h_audio_id
        clipsAudioBean.audio_url = program.play_url
        // A URL that begins with "http", including one that begins with "https", gives type 0. Any
        // other value gives type 1.
        clipsAudioBean.audio_type =
                if (program.play_url.startsWith("http")) 0 else 1
        clipsAudioBean.audio_cover_url = program.cover
        return clipsAudioBean
    }

    /** Plays the radio's live stream, queued by the AudioEvent the screen posts just before. */
    fun playLiving(radioId: String) {
        // No extras bundle is passed here, so no autoplay flag is set. Before connection the id is
        // queued through the playFromMediaId override.
        playFromMediaId(radioId, null)
    }

    /**
     * A successful fetch goes on to load interacts. A failure is published to errorLiveData.
     */
    fun loadProgramById(radioId: String) {
        addDisposable {
            programRepo.fetchWeeklyProgram(radioId, {
                loadProgramInteracts(it)
            }, {
                errorLiveData.value = it
            })
        }
    }

    private fun loadProgramInteracts(weeklyProgram: WeeklyProgramBean) {
        // Uses the day at index RuntimeState pageLimit of the weekly list and sends its program
        // ids as a JSON array string.
        val daysProgram = weeklyProgram.list[RuntimeState.instance.pageLimit].list
        val programIds = JSONArray()
        for (program in daysProgram) programIds.put(program.h_program_id)
        addDisposable {
            programRepo.fetchProgramInteracts(programIds.toString(), 1,
                    {
                        // Both outcomes post a sticky RadioEvent. A failure posts a null interact
                        // list, so subscribers still get the program.
                        eventBus.postSticky(RadioEvent(weeklyProgram, it))
                    }, {
                eventBus.postSticky(RadioEvent(weeklyProgram, null))
            })
        }
    }

    fun findProgramInteract(programId: String): ProgramInteractInfo? {
        // Elements may be null and are skipped by the safe call. The first entry whose h_id
        // matches is returned.
        return todayProgramInteracts?.find { it?.h_id == programId }
    }

    fun hasProgramInteract(programId: String): Boolean {
        return findProgramInteract(programId) != null
    }

    /**
     * Mirrors cancelProgramAppointment, but sends 1, inserts the local record and sets the alarm.
     * The program start time is passed to the alarm manager as an Int.
     */
    fun makeProgramAppointment(
            appointmentProgramInfo: ApptDoneProgramInfo,
            onFinish: () -> Unit, onSuccess: () -> Unit
    ) {
        appointmentRepo.subscribeProgram(
                1, appointmentProgramInfo.program_id,
                appointmentProgramInfo.program_st,
                {
                    val appointmentBean = RecordProgramAppointment().also { appt ->
                        appt.userID = UserSession.loadUser()?.h_user_id ?: ""
                        appt.programId = appointmentProgramInfo.program_id
                        appt.programName = appointmentProgramInfo.program_name
                        appt.radioId = appointmentProgramInfo.radio_id
                        appt.startTimestamp = appointmentProgramInfo.program_st
                    }
                    appointmentRepo.insertAppointment(appointmentBean, {}, {})
                    with(ApptAlarmManager.getOrCreate(getApplication<Application>())) {
                        appointmentProgramInfo.apply {
                            makeProgramAppointment(
                                    program_id, radio_id, program_name,
                                    program_st.toInt()
                            )
                        }
                    }
                    postAppointmentEvent(appointmentProgramInfo, true)
                    ToastUtils.showMessageWithNetCheckGlobal(
                            TTApplication.getAppResources()
                                    .getString(R.string.broadcast_program_add_appointment_success_01)
                    )
                    onSuccess()
                    onFinish()
                },
                {
                    onFinish()
                    ToastUtils.showMessageWithNetCheckGlobal(it.getApiException().getDisplayMessage())
                })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommandEvent(event: BaseEvent) {
        // Only event 3001 is handled. Any other value is ignored. This subscriber is not sticky,
        // so events posted while unregistered are missed.
        when (event.what) {
            3001 -> {
                markAlbumBought()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // History is recorded again on each resume while an item of album type 4 is current.
        if (!TextUtils.isEmpty(currentMediaId) && albumType == 4) {
            recordPlayHistory(currentMediaId)
        }
        // The flag is reset before it is signalled, so each stored true value sets
        // updateFlagLiveData only once.
        if (PreferenceStore.instance.getBoolean("UpdateWeeklyProgram")) {
            PreferenceStore.instance.putBoolean(
                    "UpdateWeeklyProgram", false
            )
            updateFlagLiveData.value = true
        }
    }

    /**
     * Stores the metadata and reads the album type, which is 0 when the key is absent. History is
     * recorded only on an id change with type 4. For example, a move from "a" to "b" records once,
     * and repeated metadata for "b" does not.
     */
    override fun onMetadataUpdated(metadata: MediaMetadataCompat) {
        super.onMetadataUpdated(metadata)
        val mediaId = metadata.description.mediaId
        currentMetadata = metadata
        albumType = metadata.getLong(
                "com.dalravik.tingting.ALBUM_TYPE_KEY"
        ).toInt()
        val isChanged = !TextUtils.equals(currentMediaId, mediaId)
        // 更新当前正在播放的id
        if (isChanged) currentMediaId = mediaId!!
        // 更新历史记录
        if (isChanged && albumType == 4) {
            recordPlayHistory(currentMediaId)
        }
    }

    override fun onActivityCreated() {
        super.onActivityCreated()
        // Registration here starts the sticky onRadioEvent delivery and the command subscriber.
        // onActivityDestroy undoes it.
        eventBus.register(this)
    }

    override fun onActivityDestroy() {
        super.onActivityDestroy()
        eventBus.unregister(this)
    }

    override fun onCleared() {
        super.onCleared()
        // The two repositories hold their own subscriptions outside addDisposable, so they are
        // cleared here.
        historyRepo.clearDisposables()
        appointmentRepo.clearDisposables()
    }

    override fun playFromMediaId(mediaId: String, extras: Bundle?) {
        // Without a controller, the call only stores the id, and a later call overwrites an
        // earlier one. The extras are dropped. onMediaConnected plays the stored id.
        if (mediaController == null) {
            pendingMediaId = mediaId
        } else {
            super.playFromMediaId(mediaId, extras)
        }
    }
}
