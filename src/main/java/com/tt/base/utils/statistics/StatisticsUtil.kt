/*
 * Collects app analytics in three ways: counting and timing events posted to the app's own
 * statistics backend through DataRepository, Umeng events sent with MobclickAgent, and OpenInstall
 * install or register reports. It also sends websocket join and leave commands for live rooms,
 * programs and radios. Counting events are posted at once and, if the post fails, stored in the
 * local event table; uploadRecordsIfIdle later posts that whole table and deletes the rows that
 * went through. A timing event needs a Begin call, which stores a start row, before the matching
 * End call, which reads and deletes that row and posts the start and end seconds. Each RxJava
 * subscription is kept in disposables under a string key until its own callback disposes it.
 */
package com.tt.base.utils.statistics

import android.content.pm.PackageManager
import com.fm.openinstall.OpenInstall
import com.fm.openinstall.listener.AppInstallAdapter
import com.fm.openinstall.model.AppData
import com.tt.base.repo.DataRepository
import com.tt.common.CommonEnvironment as TTCommon
import com.tt.common.bean.StatisticsEventBean
import com.tt.common.bean.StatisticsEventBean.TTStatisticsEventType
import com.tt.common.bean.StatisticsEventBean.TTStatisticsUmengEvent
import com.tt.common.bean.StatisticsTimeEventBean
import com.tt.common.log.Logger
import com.tt.common.net.exception.ApiException2
import com.tt.common.prefs.PreferenceStore
import com.tt.common.prefs.RuntimeState
import com.tt.common.user.UserSession
import com.tt.common.websocket.WebSocketManager
import com.umeng.analytics.MobclickAgent
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONObject
import java.util.Date

/**
 * Kotlin object, so the uploading flag, the subscription map and the lock below are shared by
 * every caller in the process.
 */
object StatisticsUtil {

    /**
     * The name that Kotlin and Java callers use for this object.
     */
    @JvmField
    val instance: StatisticsUtil = this

    /**
     * Sends a JSON command with t, id and act fields over the shared websocket. The id is
     * concatenated without escaping, so it must not contain a double quote or a backslash. The
     * other join and leave methods differ only in their t value and act.
     */
    fun joinLiveRoom(live_id: String) {
        val command = "{\"t\":\"1\",\"id\":\"" + live_id + "\",\"act\":\"join\"}"
        WebSocketManager.getInstance().send(command)
    }

    fun leaveLiveRoom(live_id: String) {
        val command = "{\"t\":\"1\",\"id\":\"" + live_id + "\",\"act\":\"leave\"}"
        WebSocketManager.getInstance().send(command)
    }

    fun joinProgram(program_id: String) {
        val command = "{\"t\":\"4\",\"id\":\"" + program_id + "\",\"act\":\"join\"}"
        WebSocketManager.getInstance().send(command)
    }

    fun leaveProgram(program_id: String) {
        val command = "{\"t\":\"4\",\"id\":\"" + program_id + "\",\"act\":\"leave\"}"
        WebSocketManager.getInstance().send(command)
    }

    fun joinRadio(radio_id: String) {
        val command = "{\"t\":\"2\",\"id\":\"" + radio_id + "\",\"act\":\"join\"}"
        WebSocketManager.getInstance().send(command)
    }

    fun leaveRadio(radio_id: String) {
        val command = "{\"t\":\"2\",\"id\":\"" + radio_id + "\",\"act\":\"leave\"}"
        WebSocketManager.getInstance().send(command)
    }

    /**
     * Returns at once while a previous batch upload has not yet reached its success or error
     * callback, so the same cached rows are not posted twice at the same time.
     */
    fun uploadRecordsIfIdle() {
        if (uploading) {
            return
        }
        uploadRecords()
    }

    /**
     * Logger tag, built on first use, for the OpenInstall logging further down.
     */
    private val mTAG by lazy { Logger.getTag(StatisticsUtil::class.java) }

    /**
     * 数据仓库
     */
    private val statisticsRepo: DataRepository = DataRepository(TTCommon.getAppContext())

    /**
     * 是否正在上传
     */
    private var uploading: Boolean = false

    /***
     * 统计事件同一时间只能处理一个，所以加此锁
     */
    private val lock = Any()

    /**
     * Live subscriptions, keyed by the strings that uploadRecords and the buildKey callers create;
     * each subscription's callback removes its own entry through disposeByKey. Access is
     * synchronized on this map itself, not on lock.
     */
    private val disposables = HashMap<String, Disposable>()

    /**
     * 上传事件记录
     */
    private fun uploadRecords() {
        // Sets uploading before subscribing; every exit clears it again, whether through success,
        // error, or an exception while the chain is built.
        try {
            uploading = true
            // The key carries the current second, so each batch run gets its own entry in
            // disposables.
            val key = "uploadRecordsImp_${currentTimeSeconds()}"
            // Reads every cached event on the io scheduler. A non-empty list is posted as one JSON
            // array, and on success that same list is passed on, so exactly those rows can be
            // deleted.
            val disposable = statisticsRepo
                .eventDao
                .getAllEvents()
                .subscribeOn(Schedulers.io())
                .flatMap { records ->
                    if (records.isNotEmpty()) {
                        statisticsRepo.requestJson(records.toJsonArray())
                            .flatMap {
                                // The value that requestJson returns is dropped; only its success
                                // matters, and records is emitted in its place.
                                Maybe.create<List<StatisticsEventBean>> { emitter ->
                                    emitter.onSuccess(records)
                                }
                            }
                            .toFlowable()
                    } else {
                        // An empty table is turned into an error, so the error callback runs and
                        // clears uploading without touching the DAO.
                        Flowable.create<List<StatisticsEventBean>>(
                            {
                                it.onError(Throwable("records is empty"))
                                it.onComplete()
                            },
                            BackpressureStrategy.BUFFER
                        )
                    }
                }
                .subscribe(
                    {
                        // Rows inserted after the read are not in this list, so they stay cached
                        // for the next run.
                        if (it.isNotEmpty()) {
                            // 上传成功后移除缓存的事件
                            statisticsRepo.eventDao.deleteEvents(it)
                        }
                        disposeByKey(key)

                        uploading = false
                    },
                    {
                        disposeByKey(key)
                        uploading = false
                    }
                )
            // Tracked only after subscribing; trackDisposable handles the case where the stream
            // has already finished by this point.
            trackDisposable(key, disposable)
        } catch (ex: Exception) {
            ex.printStackTrace()
            uploading = false
        }

    }


    /**
     * Stores a subscription under key unless it is already disposed. That happens when its stream
     * finished and its callback called disposeByKey before this point; storing it then would leave
     * an entry that nothing removes. The same disposable is never stored under two keys.
     */
    private fun trackDisposable(key: String, disposable: Disposable) {
        synchronized(disposables) {
            if (disposable.isDisposed) {
                return
            }
            if (!disposables.containsValue(disposable)) {
                disposables[key] = disposable
            }
        }
    }

    /**
     * 把事件列表转换为上传用的json数组字符串
     */
    private fun List<StatisticsEventBean>.toJsonArray(): String {
        // Each bean becomes one object with the keys evt, cid, s_t, e_t and ext; an empty list
        // gives the string "[]".
        val jsonArray = JSONArray()
        for (bean in this) {
            val jsonObject = JSONObject()
            jsonObject.put("evt", bean.event)
            jsonObject.put("cid", bean.content_id)
            jsonObject.put("s_t", bean.record_start_time)
            jsonObject.put("e_t", bean.record_end_time)
            val extJSON = bean.getExtJSON()
            // getChannel is called once per bean, and its result is written into the object that
            // getExtJSON returned, replacing any channel key already there.
            extJSON.put("channel", getChannel())
            jsonObject.put("ext", extJSON)
            jsonArray.put(jsonObject)
        }
        return jsonArray.toString()
    }

    /**
     * 生成订阅的key：前缀_事件_内容id_开始时间
     */
    private fun buildKey(prefix: String, bean: StatisticsTimeEventBean): String {
        // Example: prefix p, event audio_play_time, content id 42 and start time 1000 give
        // p_audio_play_time_42_1000.
        return prefix + "_" + bean.event + "_" + bean.content_id + "_" + bean.record_start_time
    }

    /**
     * 立即上传事件
     */
    private fun uploadEventImmediately(
        event: StatisticsEventBean,
        success: (() -> Unit)? = null,
        error: ((ApiException2) -> Unit)? = null,
    ) {
        // Wraps the single event in a list so toJsonArray can be reused. The post is asynchronous,
        // both callbacks are optional, and the error callback receives the ApiException2.
        val eventJsonArray = arrayListOf(event).toJsonArray()
        if (eventJsonArray.isEmpty()) {
            return
        }
        statisticsRepo.requestJsonAsync(eventJsonArray, { success?.invoke() }, { error?.invoke(it) })
    }

    /**
     * Builds a count event stamped with the current second as its start time, sets no end time,
     * adds the ext object when jsonObjectFunc is given, and posts it at once. Empty content ids
     * are dropped. A failed post is saved to the local event table, so the next uploadRecords run
     * retries it; success needs no further step.
     */
    private fun uploadNumEventImmediately(
        contentId: String,
        eventType: TTStatisticsEventType,
        jsonObjectFunc: (() -> JSONObject)? = null,
    ) {
        if (contentId.isEmpty()) {
            return
        }
        val beanImp = StatisticsEventBean()
        beanImp.content_id = contentId
        beanImp.event = eventType.toString()
        beanImp.record_start_time = currentTimeSeconds()
        jsonObjectFunc?.let {
            val ext = jsonObjectFunc()
            beanImp.setExtJSON(ext)
        }
        uploadEventImmediately(beanImp, success = null) {
            // 若上传失败则存到本地数据库
            statisticsRepo.eventDao.insertEvent(beanImp)
        }
    }

    /**
     * Same as uploadNumEventImmediately but under lock. The lock only covers building and starting
     * the request, because the post itself runs asynchronously.
     */
    private fun recordNumEvent(contentId: String, eventType: TTStatisticsEventType) {
        if (contentId.isEmpty()) {
            return
        }
        synchronized(lock) {
            uploadNumEventImmediately(contentId, eventType)
        }
    }

    /**
     * Stores a start row for this event type and content id, stamped with the current second, on
     * the io scheduler; recordTimeEndEventAndUpload reads it back later. The row id that the
     * insert emits is not used.
     */
    private fun recordTimeBeginEvent(contentId: String, eventType: TTStatisticsEventType) {
        val numEvent = StatisticsTimeEventBean()
        numEvent.content_id = contentId
        numEvent.event = eventType.toString()
        numEvent.record_start_time = currentTimeSeconds()

        val key = buildKey("recordTimeBeginEventImp", numEvent)

        val disposable = Observable.create<Long> {
            val id: Long = statisticsRepo.eventDao.insertTimeEvent(numEvent)
            it.onNext(id)
            it.onComplete()
        }
            .subscribeOn(Schedulers.io())
            .subscribe({
                disposeByKey(key)
            }, {
                disposeByKey(key)
            })

        trackDisposable(key, disposable)
    }

    /**
     * Empty ids are dropped before the lock is taken.
     */
    private fun recordTimeBeginSync(contentId: String, eventType: TTStatisticsEventType) {
        if (contentId.isEmpty()) {
            return
        }
        synchronized(lock) {
            recordTimeBeginEvent(contentId, eventType)
        }
    }

    /**
     * Finishes a timing started by recordTimeBeginEvent. The stored start row is looked up by
     * event type only, and beanImp serves only to build the key. The chain emits 0 when there is
     * nothing left to save, and emits the start second when the post failed.
     */
    private fun recordTimeEndEventAndUpload(
        id: String,
        type: TTStatisticsEventType,
        recordEndTime: Long,
    ) {
        val beanImp = StatisticsTimeEventBean()
        beanImp.content_id = id
        beanImp.event = type.toString()
        beanImp.record_start_time = currentTimeSeconds()

        val key = buildKey("recordTimeEndEventAndUploadImmediatelyImp", beanImp)

        // The lookup runs on io; an empty result, meaning no start row, becomes 0 through
        // switchIfEmpty below.
        val disposable = statisticsRepo.eventDao
            .getTimeEvent(type.toString())
            .subscribeOn(Schedulers.io())
            .flatMap { beginEvent ->
                if (beginEvent.record_start_time <= 0) {
                    // A start time of 0 or less counts as no valid start, so nothing is deleted or
                    // posted.
                    Maybe.create<Long> { it.onSuccess(0L) }
                } else {
                    // 删除记录的开始时间
                    statisticsRepo.eventDao.deleteTimeEvent(beginEvent)
                    // The start row is already deleted before the post. If the post fails, the
                    // pair survives only as the full event that the subscriber below saves.
                    val record = StatisticsEventBean()
                    record.content_id = id
                    record.event = type.toString()
                    record.record_start_time = beginEvent.record_start_time
                    record.record_end_time = recordEndTime
                    // 立即上传，失败时返回开始时间
                    statisticsRepo.requestJson(arrayListOf(record).toJsonArray())
                        .flatMap { Maybe.create<Long> { emitter -> emitter.onSuccess(0L) } }
                        .onErrorResumeNext(Maybe.create<Long> { it.onSuccess(beginEvent.record_start_time) })
                }
            }
            .switchIfEmpty(Maybe.create<Long> { it.onSuccess(0L) })
            .subscribe({
                // Example: start 1000, end 1060, and the post fails. Then 1000 arrives here, and
                // an event with s_t 1000 and e_t 1060 is stored for uploadRecords to retry. On
                // success 0 arrives and nothing is stored.
                if (it > 0) {
                    // 上传失败则保存到本地
                    val record = StatisticsEventBean()
                    record.content_id = id
                    record.event = type.toString()
                    record.record_start_time = it
                    record.record_end_time = recordEndTime
                    statisticsRepo.eventDao.insertEvent(record)
                }
                disposeByKey(key)
            }, {
                disposeByKey(key)
            })

        trackDisposable(key, disposable)
    }

    /**
     * The end time is taken by the public End methods before lock is entered, so time spent
     * waiting for the lock is not counted.
     */
    private fun recordTimeEndEventSync(
        contentId: String,
        eventType: TTStatisticsEventType,
        recordEndTime: Long,
    ) {
        if (contentId.isEmpty()) {
            return
        }
        synchronized(lock) {
            recordTimeEndEventAndUpload(contentId, eventType, recordEndTime)
        }
    }

    /**
     * Disposes and forgets the subscription under key; an unknown key does nothing. Callbacks call
     * this on their own subscription after their work is done.
     */
    private fun disposeByKey(key: String) {
        synchronized(disposables) {
            val disposable = disposables[key]
            disposable?.dispose()
            disposables.remove(key)
        }
    }

    /**
     * 当前时间的秒级别
     */
    fun currentTimeSeconds(): Long {
        // Integer division truncates, e.g. 1,234,999 ms gives 1234 s; every stored start and end
        // time uses this unit.
        return System.currentTimeMillis() / 1000
    }

    /**
     * The count methods below that go through recordNumEvent take lock. The space, ad, fx001 and
     * zb024 ones, and the upload methods, call uploadNumEventImmediately directly without it.
     */
    fun recordAudioPlayNum(id: String) {
        recordNumEvent(id, TTStatisticsEventType.audio_play_num)
    }

    /**
     * Must be followed by recordAudioPlayTimeEnd. The End call finds the start row by event type
     * alone, so a Begin for another audio id in between is what that End call reads.
     */
    fun recordAudioPlayTimeBegin(id: String) {
        recordTimeBeginSync(id, TTStatisticsEventType.audio_play_time)
    }

    fun recordAudioPlayTimeEnd(id: String) {
        recordTimeEndEventSync(id, TTStatisticsEventType.audio_play_time, currentTimeSeconds())
    }

    fun recordAudioFavoriteNum(id: String) {
        recordNumEvent(id, TTStatisticsEventType.audio_favorite_num)
    }

    fun recordAudioShareNum(id: String) {
        recordNumEvent(id, TTStatisticsEventType.audio_share_num)
    }

    fun recordSpaceVisitNum(id: String) {
        uploadNumEventImmediately(id, TTStatisticsEventType.space_visit_num)
    }

    fun recordAlbumSubscribeNum(id: String) {
        recordNumEvent(id, TTStatisticsEventType.album_subsribe_num)
    }

    fun recordAlbumShareNum(id: String) {
        recordNumEvent(id, TTStatisticsEventType.album_share_num)
    }

    fun recordAlbumGiveShareNum(id: String) {
        recordNumEvent(id, TTStatisticsEventType.album_give_share_num)
    }

    fun recordAudioDownloadNum(id: String) {
        recordNumEvent(id, TTStatisticsEventType.audio_download_num)
    }

    fun recordAudioClipShareNum(id: String) {
        recordNumEvent(id, TTStatisticsEventType.audio_clip_share_num)
    }

    fun recordAdRadioRoomShowNum(id: String) {
        uploadNumEventImmediately(id, TTStatisticsEventType.ad_radio_room_show_num)
    }

    fun recordAdRadioRoomClickNum(id: String) {
        uploadNumEventImmediately(id, TTStatisticsEventType.ad_radio_room_click_num)
    }

    fun recordAdAudioPlayNum(id: String) {
        uploadNumEventImmediately(id, TTStatisticsEventType.ad_audio_play_num)
    }

    fun recordProgramLiveNum(id: String) {
        recordNumEvent(id, TTStatisticsEventType.program_live_num)
    }

    fun recordProgramSubscribeNum(id: String) {
        recordNumEvent(id, TTStatisticsEventType.program_subsribe_num)
    }

    fun recordProgramShareNum(id: String) {
        recordNumEvent(id, TTStatisticsEventType.program_share_num)
    }

    fun recordProgramLiveTimeBegin(id: String) {
        recordTimeBeginSync(id, TTStatisticsEventType.program_live_time)
    }

    fun recordProgramLiveTimeEnd(id: String) {
        recordTimeEndEventSync(id, TTStatisticsEventType.program_live_time, currentTimeSeconds())
    }

    fun recordRadioPlayNum(id: String) {
        recordNumEvent(id, TTStatisticsEventType.radio_play_num)
    }

    fun recordRadioFavoriteNum(id: String) {
        recordNumEvent(id, TTStatisticsEventType.radio_favorite_num)
    }

    fun recordRadioPlayTimeBegin(id: String) {
        recordTimeBeginSync(id, TTStatisticsEventType.radio_play_time)
    }

    fun recordRadioPlayTimeEnd(id: String) {
        recordTimeEndEventSync(id, TTStatisticsEventType.radio_play_time, currentTimeSeconds())
    }

    fun recordRadioShareNum(id: String) {
        recordNumEvent(id, TTStatisticsEventType.radio_share_num)
    }

    fun recordRadioRoomShareNum(id: String) {
        recordNumEvent(id, TTStatisticsEventType.radio_room_share_num)
    }

    @Suppress("unused")
    fun recordLiveBackShareNum(id: String) {
        recordNumEvent(id, TTStatisticsEventType.live_back_share_num)
    }

    @Suppress("unused")
    fun recordLiveBackPlayNum(id: String) {
        recordNumEvent(id, TTStatisticsEventType.live_back_play_num)
    }

    @Suppress("unused")
    fun recordLiveIngShareNum(id: String) {
        recordNumEvent(id, TTStatisticsEventType.live_ing_share_num)
    }

    @Suppress("unused")
    fun recordLiveAnchorShareNum(id: String) {
        recordNumEvent(id, TTStatisticsEventType.live_anchor_share_num)
    }

    fun recordFx001LivewindowExposure(id: String) {
        uploadNumEventImmediately(id, TTStatisticsEventType.fx001_livewindow_exposure)
    }
    fun recordFx001LivewindowClick(id: String) {
        uploadNumEventImmediately(id, TTStatisticsEventType.fx001_livewindow_click)
    }

    fun recordZb024LivePlay(id: String) {
        uploadNumEventImmediately(id, TTStatisticsEventType.zb024_live_play_frlivewindow)
    }
    fun recordZb024LivehistoryPlay(id: String) {
        uploadNumEventImmediately(id, TTStatisticsEventType.zb024_livehistory_play_frlivewindow)
    }

    /**
     * The ext object gets share_platform and share_user_id; userId defaults to an empty string,
     * which is still sent.
     */
    fun uploadHeadlineShareClickNumber(id: String, platform:String,userId:String = "") {
        uploadNumEventImmediately(id, TTStatisticsEventType.headline_share_click_num,{
            JSONObject().put("share_platform",platform)
                       .put("share_user_id",userId)
        })
    }

    fun uploadTimelineShareClickNumber(id: String, platform:String,userId:String = "") {
        uploadNumEventImmediately(id, TTStatisticsEventType.timeline_share_click_num,{
            JSONObject().put("share_platform",platform)
                .put("share_user_id",userId)
        })
    }

    fun uploadUserShareClickNumber(id: String, platForm:String,userId:String = "") {
        uploadNumEventImmediately(id, TTStatisticsEventType.user_share_num,{
            JSONObject().put("share_platform",platForm)
                .put("share_user_id",userId)
        })
    }

    /**
     * list_type is sent in ext as the given integer.
     */
    fun uploadTimeLineShowInHostList(id: String, listType: Int) {
        uploadNumEventImmediately(id, TTStatisticsEventType.timeline_show_in_host_list,{
            JSONObject().put("list_type",listType)
        })
    }



    /**
     * Reads the integer UMENG_CHANNEL meta-data from this app's own manifest entry. It returns 0
     * if the package lookup fails, and also when the key is absent, because Bundle.getInt defaults
     * to 0. toJsonArray calls it for every event.
     */
    fun getChannel():Int{
        try {
            val info = TTCommon.getAppContext().packageManager
                .getApplicationInfo(
                    TTCommon.getAppContext().packageName, PackageManager.GET_META_DATA)
            return info.metaData.getInt("UMENG_CHANNEL")
        }catch (e: PackageManager.NameNotFoundException){
            e.printStackTrace()
            return 0
        }

    }


    /**
     * 记录友盟事件
     */
    fun recordUmengEvent(type: TTStatisticsUmengEvent) {
        // Goes through recordUmengEventByName, so nothing is sent before the privacy hint has been
        // shown.
        recordUmengEventByName(type.toString())
    }

    /**
     * 记录友盟事件：user_Id
     */
    fun recordUmengEventWithUser(type: TTStatisticsUmengEvent) {
        // user_id is the logged-in user's h_user_id, or an empty string when nobody is logged in.
        val userId = (if (UserSession.isLoggedIn()) UserSession.loadUser()?.h_user_id else "") as String
        val map = mutableMapOf<String, Any>(
            "user_id" to userId
        )
        recordMobclickEvent(type.toString(), map)
    }

    /**
     * 记录友盟事件：rank
     */
    fun recordUmengEventWithRank(type: TTStatisticsUmengEvent, rank: Int) {
        // rank is sent as a string, e.g. 3 becomes "3".
        val userId = (if (UserSession.isLoggedIn()) UserSession.loadUser()?.h_user_id else "") as String
        val map = mutableMapOf<String, Any>(
            "user_id" to userId,
            "rank" to rank.toString()
        )
        recordMobclickEvent(type.toString(), map)
    }

    fun recordUmengEventWithRankAndPair(
        type: TTStatisticsUmengEvent,
        rank: Int,
        ids: Array<String>
    ) {
        // ids must hold at least two entries: ids[0] becomes an extra key and ids[1] its value.
        // Any further entries are ignored.
        val userId = (if (UserSession.isLoggedIn()) UserSession.loadUser()?.h_user_id else "") as String
        val map = mutableMapOf<String, Any>(
            "user_id" to userId,
            "rank" to rank.toString(),
            ids[0] to ids[1]
        )
        recordMobclickEvent(type.toString(), map)
    }

    /**
     * 记录友盟事件
     * @param type 事件类型
     * @param position 上报的position值
     * @param frequency 上报的frequency值
     */
    fun recordUmengEventWithPosition(
        type: TTStatisticsUmengEvent,
        position: String? = null,
        frequency: String? = null
    ) {
        // Only non-empty values are added. When both are null or empty, the event is sent without
        // attributes through recordUmengEvent.
        val map = mutableMapOf<String, Any>()
        if (!position.isNullOrEmpty()) {
            map["position"] = position
        }
        if (!frequency.isNullOrEmpty()) {
            map["frequency"] = frequency
        }
        if (map.isNotEmpty()) {
            recordMobclickEvent(type.toString(), map)
        } else {
            recordUmengEvent(type)
        }
    }

    /**
     * 记录友盟事件
     */
    fun recordMobclickEvent(type: String, map: Map<String, Any>) {
        // Sends type with map as its attributes; an empty type is dropped. There is no
        // isPrivacyHintShown check on this path.
        if (type.isEmpty()) {
            return
        }
        MobclickAgent.onEventObject(TTCommon.getAppContext(), type, map)
    }

    /**
     * 记录友盟事件：在给定参数中加入user_id
     */
    fun recordUmengEventWithMap(type: TTStatisticsUmengEvent, eventMap: MutableMap<String, Any>) {
        // Writes user_id into the caller's own map, replacing any user_id already there, so the
        // caller sees the change.
        val userId = (if (UserSession.isLoggedIn()) UserSession.loadUser()?.h_user_id else "") as String
        eventMap["user_id"] = userId
        recordMobclickEvent(type.toString(), eventMap)
    }

    fun recordUserEvent(type: String) {
        // Same attributes as recordUmengEventWithUser, but takes a raw event name instead of a
        // TTStatisticsUmengEvent.
        val userId = (if (UserSession.isLoggedIn()) UserSession.loadUser()?.h_user_id else "") as String
        val map = mutableMapOf<String, Any>(
            "user_id" to userId
        )
        recordMobclickEvent(type, map)
    }


    /**
     * 记录友盟事件
     */
    fun recordUmengEventByName(type: String) {
        // Empty names are dropped. Events are sent only after TTCommon reports the privacy hint as
        // shown; earlier calls are lost, not queued.
        if (type.isEmpty()) {
            return
        }
        if (TTCommon.isPrivacyHintShown()) {
            MobclickAgent.onEvent(TTCommon.getAppContext(), type)
        }
    }

    /**
     * 页面统计（ 统计页面）
     */
    fun onPageStart(type: String) {
        // Pair it with onPageEnd using the same name. Both are skipped until the privacy hint has
        // been shown.
        if (type.isEmpty()) {
            return
        }
        if (TTCommon.isPrivacyHintShown()) {
            MobclickAgent.onPageStart(type)
        }
    }

    /**
     * 页面统计（结束页面）
     */
    fun onPageEnd(type: String) {
        if (type.isEmpty()) {
            return
        }
        if (TTCommon.isPrivacyHintShown()) {
            MobclickAgent.onPageEnd(type)
        }
    }

    /**
     * Asks OpenInstall for install data and hands the result to an InstallDataCallback that wraps
     * onInstall.
     */
    fun registerInstallListener(onInstall: (String, String) -> Unit) {
        OpenInstall.getInstall(InstallDataCallback(onInstall))
    }

    /**
     * Calls onInstall only when data arrives non-null. Each of the two fields is passed as given,
     * or as an empty string when it is null; the listener takes the first one as the channel code
     * and the second as the bind data.
     */
    class InstallDataCallback(val onInstall: (String, String) -> Unit) : AppInstallAdapter() {

        override fun onInstall(data: AppData?) {
            if(data != null) {
                onInstall(data.a ?: "",data.b ?: "")
            }

        }
    }
    /**
     * For type 1, RuntimeState.instance.isLocked is set before posting, so later install callbacks
     * skip the post even if the first one fails; on success the first-launch preference is set to
     * false. setISFirstInstall is then called every time, whether or not the post ran, with
     * isRecentExtra of the bind data. Any other type posts and, on success, reports a registration
     * to OpenInstall.
     */
    fun uploadFristInstallOrRegister(type:Int, setISFirstInstall: ((extraIsExisit:Boolean,channel_code:String, bind_data:String) -> Unit)?=null) {
        registerInstallListener{channelCode:String, bindData:String ->
            Logger.info(mTAG,"type:${type} ;channel_code:${channelCode} ; bind_data:${bindData}")
            if (type == 1) {
                if (!RuntimeState.instance.isLocked){
                    RuntimeState.instance.isLocked = true
                    uploadOpenInstall(bindData,channelCode,type){
                        PreferenceStore.instance.putBoolean("KEY:ting_ting_f_m_first_launch", false)
                    }
                }
                setISFirstInstall?.let {
                    it(isRecentExtra(bindData),channelCode,bindData)
                }
            }else{
                // 上报openinstall注册
                uploadOpenInstall(bindData,channelCode,type){
                    OpenInstall.reportRegister()
                    Logger.info(mTAG,"OpenInstall.reportRegister:success")
                }
            }
        }

    }
    /**
     * Null values are sent as empty strings. Failures are only logged, and onSuccess is not called
     * for them.
     */
    private fun uploadOpenInstall(bind_data:String?,channel_code:String?,first_install: Int, onSuccess: (() -> Unit)?=null){
        statisticsRepo.postData(bind_data ?: "",channel_code ?: "",first_install,{
            Logger.info(mTAG, "uploadOpenInstallStatistics:success")
            onSuccess?.invoke()
        },{
            Logger.info(mTAG, "uploadOpenInstallStatistics:error")
        })
    }


    /**
     * Returns true when bind_data is JSON whose extra field holds another JSON string, and that
     * string's ts, in seconds, is no more than ten hours (36,000,000 ms) before now. Example: ts
     * 1000 gives 1,000,000 ms; at a current time of 30,000,000 ms the gap is 29,000,000, which is
     * within the limit. A ts in the future gives a negative gap and also returns true. Null, empty
     * or unparsable JSON returns false.
     */
    fun isRecentExtra(bind_data: String?):Boolean{
        if(bind_data!= null && bind_data != ""){
            try {
                // 截取json元素extra的值
                val extraJsonObject = JSONObject(bind_data)
                val extraJsonString = extraJsonObject.getString("extra")
                // 截取json元素ts的值
                val extraJSONObject = JSONObject(extraJsonString)
                val timeStamp = extraJSONObject.getString("ts")
                // 判断获取时间是否是最近的十小时
                // 当前时间
                val date = Date()
                // 获取long型的时间
                var curren_time = date.time
                // 获取long型的时间（ts是秒级别）
                var install_time = timeStamp.toLong() * 1000
                // 获取时间的差距
                var time_num = curren_time - install_time

                if(time_num <= 10 * 60 * 60 * 1000){
                    // 近10小时
                    return true
                } else {
                    // 超出10小时
                    return false
                }
            }catch (e: org.json.JSONException) {
                // 解析错误
                return false
            }
        } else {
            return false
        }
    }

    /**
     * 记录友盟事件：带id（如频道id），并加入user_id
     */
    fun trackEvent(type: TTStatisticsUmengEvent, id: String) {
        // Sends id as an attribute, plus user_id, through recordUmengEventWithMap. It uses a fresh
        // map, so no map belonging to the caller is changed.
        recordUmengEventWithMap(type, mutableMapOf<String, Any>("id" to id))
    }
}
