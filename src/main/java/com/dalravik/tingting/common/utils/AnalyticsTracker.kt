/*
 * Sends app usage events to the analytics SDK (SensorsDataAPI), and every event goes out through
 * track. Most public helpers build a HashMap of properties and pass it to track, which copies it
 * into a JSONObject, or sends the bare event name when the map is null or empty. init configures
 * and starts the SDK. The device-id identity and the super properties are registered either in
 * init or later in enableDataCollect, depending on whether the privacy hint was shown. The
 * playback helpers share object state: the replay programme stored through setCurrentProgram, and
 * a listening start time that a start state in trackAudioEvent must set before a later end state
 * can report a duration.
 */
package com.dalravik.tingting.common.utils

import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.text.TextUtils
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.AlbumDetail
import com.dalravik.tingting.bean.ChannelInfo
import com.dalravik.tingting.bean.ProgramInfoBean
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.event.AdClickEvent
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.tt.base.utils.ListJoinUtils
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.CommonEnvironment as TTCommon
import com.tt.common.log.Logger

import com.tt.common.net.api.ApiConfig
import com.tt.common.user.UserSession
import com.tt.common.utils.ConfigUtils
import com.tt.player.audio.CommonAudioRequest
import com.tt.player.bean.ProgramInfo
import com.tt.player.bean.ProgramsInDay
import com.tt.player.bean.RadioInfo
import com.tt.player.bean.eventbus.AudioPlayEvent
import com.tt.player.bean.eventbus.convert
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import javax.net.ssl.SSLContext
import org.json.JSONException
import org.json.JSONObject

/**
 * A Kotlin object, so the date formatter, the replay programme and the listening timer below are
 * single instances shared process-wide by every caller.
 */
object AnalyticsTracker {
    // region login
    const val LOGIN_SUCCESS = "LoginSuccess"
    /**
     * The string values, not the constant names, reach the SDK as event keys. Changing a value
     * changes the event name recorded in the reports, while renaming a constant only affects the
     * Kotlin callers.
     */
    const val GET_CODE_RESULT = "GetCodeResult"
    const val GET_CODE = "GetCode"
    const val REGISTER_LOGIN_BUTTON_CLICK = "RegisterloginButtonClick"
    const val PHONE_NUMBER_REGISTER = "PhoneNumberRegister"
    const val THIRD_PARTY_REGISTER = "ThirdPartyRegister"
    // endregion

    // region 专辑
    const val ALBUM_AUDIO_SHOW = "AlbumAudioShow"
    const val ALBUM_AUDIO_CLICK = "AlbumAudioClick"
    const val ALBUM_DETAILS_SHOW = "AlbumDetailsShow"
    const val ALBUM_DETAILS_CLICK = "AlbumDetailsClick"
    const val ALBUM_AUDIO_COLLECT = "AlbumAudioCollect"
    // endregion

    // region 专栏
    const val COLUMN_AUDIO_SHOW = "ColumnAudioShow"
    const val COLUMN_AUDIO_CLICK = "ColumnAudioClick"
    const val COLUMN_DETAILS_SHOW = "ColumnDetailsShow"
    const val COLUMN_DETAILS_CLICK = "ColumnDetailsClick"
    const val COLUMN_AUDIO_COLLECT = "ColumnAudioCollect"
    // endregion

    // region 页面
    const val HOME_PAGE_SHOW = "HomePageShow"
    const val BROADCAST_PAGE_SHOW = "BroadcastPageShow"
    const val INTERACT_PAGE_SHOW = "InteractPageShow"
    const val MY_PAGE_SHOW = "MyPageShow"
    const val MY_PAGE_CLICK = "MyPageClick"
    // endregion

    // region 区块
    const val HOME_PAGE_BLOCK_SHOW = "HomePageBlockShow"
    const val BROADCAST_BLOCK_SHOW = "BroadcastBlockShow"
    const val INTERACT_BLOCK_SHOW = "InteractBlockShow"
    // endregion

    // region 播放
    const val AUDIO_PLAY = "AudioPlay"
    const val AUDIO_PAUSE_STOP = "AudioPauseStop"
    const val PLAYER_SWITCH = "PlayerSwitch"
    // endregion

    // region 订阅
    const val COLUMN_BOOK = "ColumnBook"
    const val ALBUM_BOOK = "AlbumBook"
    // endregion

    // region 分享
    const val COLUMN_AUDIO_SHARE_CLICK = "ColumnAudioShareClick"
    const val COLUMN_AUDIO_SHARE_SUCCESS = "ColumnAudioShareSuccess"
    const val ALBUM_AUDIO_SHARE_CLICK = "AlbumAudioShareClick"
    const val ALBUM_SHARE_SUCCESS = "AlbumShareSuccess"
    const val BROADCAST_SHARE_CLICK = "BroadcastShareClick"
    const val BROADCAST_SHARE_SUCCESS = "BroadcastShareSuccess"
    const val CHATROOM_SHARE_CLICK = "ChatroomShareClick"
    const val CHATROOM_SHARE_SUCCESS = "ChatroomShareSuccess"
    // endregion

    // region 收藏
    const val BROADCAST_COLLECT = "BroadcastCollect"
    // endregion

    // region 聊天室
    const val IN_CHATROOM = "InChatroom"
    const val LEAVE_CHATROOM = "LeaveChatroom"
    const val GIFT_BUTTON_CLICK = "GiftButtonClick"
    const val CHATROOM_BUTTON_CLICK = "ChatroomButtonClick"
    // endregion

    // region 搜索
    const val SEARCH_CLICK = "SearchClick"
    const val SEARCH_START = "SearchStart"
    const val SEARCH_RESULT = "SearchResult"
    const val SEARCH_RESULT_CLICK = "SearchResultClick"
    // endregion

    const val MESSAGE_LOADING = "MessageLoading"

    const val HOME_PAGE_BANNER_SHOW = "HomePageBannerShow"
    const val HOME_PAGE_BANNER_CLICK = "HomePageBannerClick"
    const val HOME_PAGE_ENTRANCE_SHOW = "HomePageEntranceShow"
    const val HOME_PAGE_ENTRANCE_CLICK = "HomePageEntranceClick"
    const val BROADCAST_ENTRANCE_SHOW = "BroadcastEntranceShow"
    const val BROADCAST_ENTRANCE_CLICK = "BroadcastEntranceClick"
    const val BLOCK_SUBJECT_CLICK = "BlockSubjectClick"
    const val CHATROOM_AD_CLICK = "ChatroomAdClick"
    //推荐入口点击
    const val RECOMMEND_ENTRANCE_CLICK = "RecommendEntranceClick"
    //推送消息点击
    const val PUSH_MESSAGE_CLICK = "PushMessageClick"
    // 弹窗显示
    const val POP_WINDOW_SHOW = "PopWindowShow"
    // 弹窗点击
    const val POP_WINDOW_CLICK = "PopWindowClick"

    //关注听听号
    const val TINGTING_ACCOUNT_FOLLOW = "TingtingAccountFollow"
    const val TINGTING_ACCOUNT_FOLLOW_CANCEL = "TingtingAccountFollowCancel"

    //VIP会员中心
    const val VIP_CHANNEL_ENTRANCE_CLICK = "VIPChannelEntranceClick"
    //VIP支付成功
    const val VIP_PAY_SUCCESS = "VIPPaySuccess"

    /**
     * Turns SDK collection on after init disabled it, then does the identify and super-property
     * registration that init skipped. Calling it again identifies with the same device id and
     * registers the same keys once more, with is_login read afresh.
     */
    fun enableDataCollect(){
        // Logged at error level under the same tag init uses when it disables collection, so both
        // ends of the switch show up together in the log.
        Logger.error("sensorsDataUtilsInit", "enableDataCollect")
        SensorsDataAPI.sharedInstance().enableDataCollect()
        registerSuperProperties()
    }

    /**
     * Copies each entry into a JSONObject before sending. JSONObject.put with a null value removes
     * that key, so a property whose value is null is left out of the event rather than sent as
     * null.
     */
    fun track(key: String, map: Map<String, Any?>?) {
        // A null or empty map takes the else branch and sends the event with no custom properties.
        // trackSearchClick and trackVipChannelEntranceClick rely on this.
        if (map != null && map.isNotEmpty()) {
            try {
                val json = JSONObject()
                for (entry in map.entries) {
                    json.put(entry.key, entry.value)
                }
                SensorsDataAPI.sharedInstance()
                    .track(key, json)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } else {
            SensorsDataAPI.sharedInstance().track(key)
        }
    }

    /**
     * Registers only is_login, read when this runs, so events sent after a login-state change
     * carry the new value. Unlike registerSuperProperties, it does not call identify or touch
     * user_source.
     */
    private fun registerLoginSuperProperties() {
        try {
            val json = JSONObject()
            json.put("is_login", UserSession.isLoggedIn())
            SensorsDataAPI.sharedInstance()
                .registerSuperProperties(json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun registerSuperProperties() {
        // The distinct id is set from the device id before the super properties are registered.
        SensorsDataAPI.sharedInstance()
            .identify(ConfigUtils.getDeviceId())
        // user_source is the channel from StatisticsUtil turned into a string, and is_login is the
        // state at registration time. As super properties, both are attached by the SDK to later
        // events until they are registered again.
        try {
            val json = JSONObject()
            json.put("user_source", StatisticsUtil.getChannel().toString())
            json.put("is_login", UserSession.isLoggedIn())
            SensorsDataAPI.sharedInstance()
                .registerSuperProperties(json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Only HH:mm:ss is read and written, so every parsed time falls on the same base date and
     * times can be compared by their millisecond values. This single SimpleDateFormat instance is
     * shared by every method here that parses or formats a time.
     */
    private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.CHINA)

    // 回听时当前播放的节目
    private var currentProgramInfo: ProgramInfo? = null

    // 开始计算播放时长的时间点（秒），0 表示未开始
    private var playStartSeconds = 0.0

    /**
     * Returns the replay programme last stored by setCurrentProgram. The replay branches of the
     * play, pause and player-switch events read it instead of a schedule.
     */
    fun getCurrentProgram(): ProgramInfo? {
        return currentProgramInfo
    }

    /**
     * Replay events report whatever was stored here last. When it is null, they fall back to empty
     * strings and a content_duration of 0.
     */
    fun setCurrentProgram(info: ProgramInfo?) {
        currentProgramInfo = info
    }

    /**
     * ApiConfig.isDev is checked first, so a build flagged as both dev and test still gets the
     * empty server URL. Test builds and all other builds get the test or production project on the
     * same host.
     */
    private fun getSensorsServerUrl():String{
        if (ApiConfig.isDev) {
            return ""
        }
        if (ApiConfig.isTest) {
            return  "https://sa.example:8106/sa?project=default"
        }
        return "https://sa.example:8106/sa?project=production"
    }

    /**
     * searchType is 1-based: 1 picks the first name in search_result_tabs_name, 2 the second, and
     * so on. A value outside 1 to the array size throws ArrayIndexOutOfBoundsException.
     */
    private fun getSearchTabName(searchType: Int): String {
        return TTCommon.getAppContext().resources.getStringArray(R.array.search_result_tabs_name)[
            searchType - 1
        ]
    }


    /**
     * Builds the SDK options from getSensorsServerUrl and starts the SDK with the application
     * context. The privacy check runs twice, before start to disable collection and after start to
     * register the super properties, so both checks read the same shown state here.
     */
    fun init() {
        val saConfigOptions = SAConfigOptions(getSensorsServerUrl())

        // Passing null for key managers, trust managers and the random source makes the TLS
        // context use the platform defaults. Its socket factory is handed to the SDK for its
        // uploads.
        var sslContext = SSLContext.getInstance("TLS")
        sslContext.init(null, null, null)
        saConfigOptions.setSSLSocketFactory(sslContext.socketFactory)
        //设置自动采集的事件
        saConfigOptions.setAutoTrackEventType(3)
        saConfigOptions.enableTrackAppCrash()
        // 16 * 1024 * 1024L is 16,777,216 bytes, the limit set on the SDK's local event cache.
        saConfigOptions.setMaxCacheSize(16 * 1024 * 1024L)
        // Collection is disabled before the SDK starts when the privacy hint has not been shown
        // yet. enableDataCollect turns it on later and registers the super properties at that
        // point.
        if(!(TTCommon.isPrivacyHintShown())){
            saConfigOptions.disableDataCollect()
            Logger.error("sensorsDataUtilsInit", "disableDataCollect")
        }
        // Turns on the SDK's JavaScript bridge for web content shown in the app.
        saConfigOptions.enableJavaScriptBridge(true)
        SensorsDataAPI.startWithConfigOptions(TTApplication.getAppContext(), saConfigOptions)
        // Super properties are registered only after the privacy hint has been shown. Otherwise
        // enableDataCollect registers them.
        if (TTCommon.isPrivacyHintShown()) {
            registerSuperProperties()
        }
    }

    /**
     * Status 1 links the SDK's distinct id to the stored user's h_user_id through login. This
     * happens only when the session reports logged in and a user record loads. Status 2 refreshes
     * the is_login super property, and any other status does nothing.
     */
    fun onLoginStatusChanged(status: Int) {
        when (status) {
            1 -> if (UserSession.isLoggedIn()) {
                val loginUser = UserSession.loadUser()
                if (loginUser != null) {
                    SensorsDataAPI.sharedInstance().login(loginUser.h_user_id)
                }
            }
            2 -> registerLoginSuperProperties()
        }
    }

    /**
     * Returns the list position of the first programme whose start-inclusive, end-exclusive window
     * holds the current wall-clock time. It returns -1 for an empty list or when nothing matches.
     * s_time and e_time must be non-null because of the !!, and a string that is not in HH:mm:ss
     * form throws ParseException to the caller.
     */
    @Throws(ParseException::class)
    private fun findCurrentProgramIndex(programInfos: List<ProgramInfo>): Int {
        val currentTime = currentTime()
        var index = 0
        for (programInfo in programInfos) {
            val startTime = timeFormat.parse(programInfo.s_time!!)
            val endTime = timeFormat.parse(programInfo.e_time!!)
            if (endTime != null) {
                if (startTime != null && currentTime != null) {
                    // The start time is inclusive and the end time is exclusive, so a programme
                    // ending at 10:00:00 does not match at exactly 10:00:00, and the next one
                    // starting then does. The first programme that matches wins. An end before
                    // the start (a programme ending at midnight) runs to the end of the day.
                    val endMillis = if (endTime.time < startTime.time) endTime.time + 24 * 60 * 60 * 1000L else endTime.time
                    // Example: for a programme from 23:00:00 to 00:30:00, endMillis becomes
                    // 24:30:00 on the base date, so a current time of 23:45:00 matches. A current
                    // time of 00:10:00 sits on the same base date and falls before 23:00:00.
                    if ((currentTime.getTime() >= startTime.getTime()) && (currentTime.getTime()
                            < endMillis)
                    ) {
                        return index
                    }
                }
            }
            // The index is increased for every element, including those skipped by the null
            // checks, so the returned value always lines up with the list position.
            index++
        }
        return -1
    }

    @Throws(ParseException::class)
    private fun calculateDurationSeconds(startTime: String?, endTime: String?): Int {
        val start = timeFormat.parse(startTime)
        // Both times parse to the same base date, so a programme that crosses midnight has end
        // before start and gets a day added. For example, "10:00:00" to "11:30:00" gives
        // 5,400,000 ms, which is 5400 seconds.
        var duration = timeFormat.parse(endTime).time - start.time
        if (duration < 0L) duration += 24 * 60 * 60 * 1000L
        // A difference under one day is at most 86,400,000 ms, which fits in an Int. The integer
        // division drops the fraction, so 90,500 ms gives 90.
        return if (duration > 0L) duration.toInt() / 1000 else 0
    }

    @Throws(ParseException::class)
    private fun currentTime():Date{
        val time = timeFormat.format(Date(System.currentTimeMillis()))
        return timeFormat.parse(time)
    }

    @Throws(ParseException::class)
    fun findCurrentProgram(programsInDays: List<ProgramsInDay>?): ProgramInfo? {
        if (programsInDays.isNullOrEmpty()) return null
        val todayIndex = programsInDays.lastIndex - 1
        val programInfos: List<ProgramInfo>? = programsInDays[todayIndex].list
        return if (programInfos.isNullOrEmpty()) {
            null
        } else {
            val index = findCurrentProgramIndex(programInfos)
            if (index >= 0) programInfos[index] else null
        }
    }

    /**
     * Maps a share platform code to a localized label. qq and qq_timeline both resolve to the
     * live_share_qq_send string, and an unknown code gives an empty string.
     */
    private fun getShareMethodName(sharePlatform: String): String {
        return when (sharePlatform) {
            "wx" -> TTApplication.getAppResources().getString(R.string.share_wx_send) ?: ""
            "wx_timeline" -> TTApplication.getAppResources().getString(R.string.live_share_wx_friend) ?: ""
            "qq" -> TTApplication.getAppResources().getString(R.string.live_share_qq_send) ?: ""
            "qq_timeline" -> TTApplication.getAppResources().getString(R.string.live_share_qq_send) ?: ""
            "wb" -> TTApplication.getAppResources().getString(R.string.live_share_weibo) ?: ""
            else -> ""
        }
    }

    /**
     * 一次分享流程会上报两个事件
     *
     * 一个是点击事件，一个是分享成功事件
     * sharePlatform 传 null 时，认为是点击事件
     * sharePlatform 有传值时(如 wx,qq,wb)认为是分享成功事件
     *
     * 分享渠道：
     * qq：qq 分享
     * qq_timeline：qq 空间分享
     * wx：微信好友分享
     * wx_timeline：微信朋友圈分享
     * wb：微博分享
     */
    fun reportShare(
        shareEventType: Int,
        shareLocation: String?,
        categoryName: String?,
        albumId: String?,
        albumName: String?,
        audioId: String?,
        audioName: String?,
        hostName: String?,
        radioId: String?,
        radioName: String?,
        sharePlatform: String? = null
    ) {
        // shareEventType picks the payload and event pair: 1 uses the album event names, 2 the
        // column audio event names and 3 the broadcast event names. Any other value sends nothing.
        when (shareEventType) {
            1 -> {
                val data = HashMap<String, Any?>()
                data["share_location"] = shareLocation ?: ""
                data["content_category"] = categoryName ?: ""
                data["album_id"] = albumId ?: ""
                data["album_name"] = albumName ?: ""
                // audio_id and audio_name are added only when audioId is non-empty. Without an
                // audio id, the event carries neither key, even if audioName is set.
                if (audioId.isNullOrEmpty().not()) {
                    data["audio_id"] = audioId ?: ""
                    data["audio_name"] = audioName ?: ""
                }
                data["speaker_name"] = hostName ?: ""
                if (sharePlatform.isNullOrEmpty()) {
                    track(ALBUM_AUDIO_SHARE_CLICK, data)
                } else {
                    // Only the success event carries share_method. For example, wx becomes the
                    // share_wx_send string and wb the live_share_weibo string.
                    data["share_method"] = getShareMethodName(sharePlatform ?: "")
                    track(ALBUM_SHARE_SUCCESS, data)
                }
            }

            2 -> {
                val data = HashMap<String, Any?>()
                data["share_location"] = shareLocation.orEmpty()
                data["content_category"] = categoryName.orEmpty()
                data["station_id"] = radioId.orEmpty()
                data["station_name"] = radioName.orEmpty()
                // In this branch, the album parameters carry the column: albumName is sent as
                // column_name and albumId as column_id.
                data["column_name"] = albumName.orEmpty()
                data["column_id"] = albumId ?: ""
                if (audioId.isNullOrEmpty().not()) {
                    data["audio_id"] = audioId ?: ""
                    data["audio_name"] = audioName ?: ""
                }
                data["host_name"] = hostName.orEmpty()
                if (sharePlatform.isNullOrEmpty()) {
                    track(COLUMN_AUDIO_SHARE_CLICK, data)
                } else{
                    data["share_method"] = getShareMethodName(sharePlatform ?: "")
                    track(COLUMN_AUDIO_SHARE_SUCCESS, data)
                }
            }
            // Broadcast shares send only the station, column name and host fields. shareLocation,
            // categoryName and the album and audio arguments have no effect in this branch.
            3 -> {
                val data = HashMap<String, Any?>()
                data["station_id"] = radioId.orEmpty()
                data["station_name"] = radioName.orEmpty()
                data["column_name"] = albumName.orEmpty()
                data["host_name"] = hostName.orEmpty()
                if (sharePlatform.isNullOrEmpty()) {
                    track(BROADCAST_SHARE_CLICK, data)
                } else{
                    data["share_method"] = getShareMethodName(sharePlatform ?: "")
                    track(BROADCAST_SHARE_SUCCESS, data)
                }
            }
        }
    }

    /**
     * Always reports the click event, because reportShare's sharePlatform stays at its null
     * default. The radio arguments come before the album arguments here, and the call below
     * reorders them into reportShare's positional order.
     */
    fun trackShare(
        type: Int,
        shareLocation: String? = null,
        categoryName: String? = null,
        radioId: String? = null,
        radioName: String? = null,
        albumId: String? = null,
        albumName: String? = null,
        audioId: String? = null,
        audioName: String? = null,
        hostName: String? = null,
    ) {
        reportShare(
            type,
            shareLocation,
            categoryName,
            albumId,
            albumName,
            audioId,
            audioName,
            hostName,
            radioId,
            radioName
        )
    }

    /**
     * Uses the same reordering as trackShare but forwards sharePlatform. A non-empty value reports
     * the success event with share_method, and null or empty still reports the click event.
     */
    fun trackShareWithMethod(
        type: Int,
        shareLocation: String? = null,
        categoryName: String? = null,
        radioId: String? = null,
        radioName: String? = null,
        albumId: String? = null,
        albumName: String? = null,
        audioId: String? = null,
        audioName: String? = null,
        hostName: String? = null,
        sharePlatform: String? = null
    ) {
        reportShare(
            type,
            shareLocation,
            categoryName,
            albumId,
            albumName,
            audioId,
            audioName,
            hostName,
            radioId,
            radioName,
            sharePlatform
        )
    }

    fun trackGetCode(serviceType: String) {
        val data = HashMap<String, Any?>()
        data["service_type"] = serviceType
        track(GET_CODE, data)
    }

    /**
     * fail_reason is always sent, as an empty string by default, including when isSuccess is true.
     */
    fun trackGetCodeResult(serviceType: String, isSuccess: Boolean, failStr: String = "") {
        val data = HashMap<String, Any?>()
        data["service_type"] = serviceType
        data["is_success"] = isSuccess
        data["fail_reason"] = failStr
        track(GET_CODE_RESULT, data)
    }

    /**
     * Like trackGetCodeResult, fail_reason is present on every event, and it is empty unless the
     * caller passes a reason.
     */
    fun trackLoginSuccess(loginMethod: String, isSuccess: Boolean, failStr: String = "") {
        val data = HashMap<String, Any?>()
        data["login_method"] = loginMethod
        data["is_success"] = isSuccess
        data["fail_reason"] = failStr
        track(LOGIN_SUCCESS, data)
    }

    fun trackPhoneNumberRegister(isSuccess: Boolean, failStr: String = "") {
        val data = HashMap<String, Any?>()
        data["is_success"] = isSuccess
        data["fail_reason"] = failStr
        track(PHONE_NUMBER_REGISTER, data)
    }

    /**
     * Carries no fail reason, only the method and the success flag.
     */
    fun trackThirdPartyRegister(reMethod: String, isSuccess: Boolean) {
        val data = HashMap<String, Any?>()
        data["register_method"] = reMethod
        data["is_success"] = isSuccess
        track(THIRD_PARTY_REGISTER, data)
    }

    fun trackRegisterLoginButtonClick(from: String, btnName: String) {
        val data = HashMap<String, Any?>()
        data["previous_entrance"] = from
        data["button_name"] = btnName
        track(REGISTER_LOGIN_BUTTON_CLICK, data)
    }

    /**
     * Sent with no properties through the null branch of track.
     */
    fun trackSearchClick() {
        track(SEARCH_CLICK, null)
    }

    /**
     * searchWordType sets at most one flag: 1 sets is_associate_word, 2 is_history_word and 3
     * is_hot_word. Any other value sends all three as false.
     */
    fun trackSearchStart(keyword: String, searchWordType: Int, hasResult: Boolean) {
        val data = HashMap<String, Any?>()
        data["keyword"] = keyword
        data["is_associate_word"] = searchWordType == 1
        data["is_history_word"] = searchWordType == 2
        data["is_hot_word"] = searchWordType == 3
        data["has_result"] = hasResult
        track(SEARCH_START, data)
    }

    /**
     * Uses the same word-type flags as trackSearchStart plus the tab name. searchType must be in 1
     * to the tab count for getSearchTabName.
     */
    fun trackSearchResult(keyword: String, searchType: Int, searchWordType: Int) {
        val data = HashMap<String, Any?>()
        data["keyword"] = keyword
        data["search_tab_name"] = getSearchTabName(searchType)
        data["is_associate_word"] = searchWordType == 1
        data["is_history_word"] = searchWordType == 2
        data["is_hot_word"] = searchWordType == 3
        track(SEARCH_RESULT, data)
    }

    /**
     * The payload is identical to trackSearchResult, sent under the result-click event name
     * instead.
     */
    fun trackSearchResultClick(keyword: String, searchType: Int, searchWordType: Int) {
        val data = HashMap<String, Any?>()
        data["keyword"] = keyword
        data["search_tab_name"] = getSearchTabName(searchType)
        data["is_associate_word"] = searchWordType == 1
        data["is_history_word"] = searchWordType == 2
        data["is_hot_word"] = searchWordType == 3
        track(SEARCH_RESULT_CLICK, data)
    }

    /**
     * 根据播放状态上报播放开始，或计算收听时长后上报暂停/停止
     */
    @Throws(ParseException::class)
    fun trackAudioEvent(event: AudioPlayEvent, radioInfo: RadioInfo?, programsInDays: List<ProgramsInDay>?) {
        // Events without media metadata are dropped before any state changes, so they neither
        // start nor end the listening timer.
        val mMediaData = event.mMediaData ?: return
        // States 1 and 2 report a play event. States 3 and 5 start the listening timer. States 4
        // and 6 stop it and report the pause or stop. All other states are ignored.
        when (event.mState) {
            1, 2 -> {
                Logger.error("playFunTTTLog", " 1音频播放开始  , 2电台播放开始")
                trackAudioPlay(mMediaData, radioInfo, programsInDays)
            }
            3, 5 -> {
                Logger.error("playFunTTTLog", " 3音频播放时长-开始 , 5电台播放时长-开始")
                // elapsedRealtime is monotonic and keeps counting during deep sleep, so changes to
                // the wall clock do not distort the measured time. It is stored as fractional
                // seconds.
                playStartSeconds = SystemClock.elapsedRealtime() / 1000.0
            }
            4, 6 -> {
                Logger.error("playFunTTTLog", " 4音频播放时长-结束 , 6电台播放时长-结束")
                // A value of 0.0 means no start was recorded, so an end state with no start before
                // it sends nothing. Example: a start at 1000.2 s and an end at 1063.7 s give 63.5,
                // which Math.round turns into 64.
                if (playStartSeconds > 0.0) {
                    val listenSeconds = SystemClock.elapsedRealtime() / 1000.0 - playStartSeconds
                    trackAudioPause(mMediaData, radioInfo, programsInDays, Math.round(listenSeconds), event.mCompletion)
                }
                // Reset after every end state, so a second end in a row does not report the same
                // span again.
                playStartSeconds = 0.0
            }
            else -> {}
        }
    }

    @Throws(ParseException::class)
    private fun trackAudioPlay(
        mMediaData: MediaMetadataCompat,
        radioInfo: RadioInfo?,
        programsInDays: List<ProgramsInDay>?
    ) {
        // convert() turns the metadata into the cached media model, and its type picks the branch
        // below. A type outside the four branches still sends the event, carrying only
        // previous_entrance.
        val cacheMedia = mMediaData.convert()
        val data = HashMap<String, Any?>()
        // The entrance page is read from the shared CommonAudioRequest.fromPage and cleared once
        // the event is sent.
        data["previous_entrance"] = CommonAudioRequest.fromPage
        when (cacheMedia.type) {
            // 专辑音频
            1 -> {
                data["content_category"] = cacheMedia.content_category
                data["player_type"] = TTApplication.getAppResources().getString(R.string.album_audio_player) ?: ""
                data["album_name"] = cacheMedia.parentTitle
                data["album_id"] = cacheMedia.parentId
                data["audio_id"] = cacheMedia.mediaId
                data["audio_name"] = cacheMedia.title
                data["content_duration"] = cacheMedia.audioDuration
                data["host_name"] = cacheMedia.subtitle
                data["is_book"] = cacheMedia.mSubscribe == 1
                data["is_collect"] = cacheMedia.favorite == 1
            }
            // 专栏音频
            2 -> {
                data["content_category"] = cacheMedia.content_category
                data["player_type"] = TTApplication.getAppResources().getString(R.string.program_audio_player) ?: ""
                data["column_name"] = cacheMedia.parentTitle
                data["column_id"] = cacheMedia.parentId
                data["station_id"] = cacheMedia.radio_id
                data["station_name"] = cacheMedia.radio_name
                data["audio_id"] = cacheMedia.mediaId
                data["audio_name"] = cacheMedia.title
                data["content_duration"] = cacheMedia.audioDuration
                data["host_name"] = cacheMedia.subtitle
                data["is_book"] = cacheMedia.mSubscribe == 1
                data["is_collect"] = cacheMedia.favorite == 1
            }
            // 电台直播
            3 -> {
                data["content_category"] = ""
                data["station_id"] = cacheMedia.mediaId
                data["station_name"] = cacheMedia.title
                data["player_type"] = TTApplication.getAppResources().getString(R.string.radio_player) ?: ""
                // Searches the schedule at the moment of reporting. A ParseException from a bad
                // time string propagates out through trackAudioEvent.
                var programInfo = findCurrentProgram(programsInDays)
                if (programInfo != null) {
                    data["column_name"] = programInfo.title
                    data["column_id"] = programInfo.h_program_id ?: ""
                    data["host_name"] = ListJoinUtils.getAnchor(programInfo.anchor)
                } else {
                    data["column_name"] = ""
                    data["column_id"] = ""
                    data["host_name"] = ""
                }
                data["is_collect"] = cacheMedia.favorite == 1
            }
            // 回听
            4 -> {
                data["player_type"] = TTApplication.getAppResources().getString(R.string.back_listen_player) ?: ""
                if (radioInfo != null) {
                    data["station_id"] = radioInfo.h_radio_id
                    data["station_name"] = radioInfo.name
                } else {
                    data["station_id"] = ""
                    data["station_name"] = ""
                }
                // Replay takes its programme from setCurrentProgram rather than from
                // programsInDays, which this branch does not read.
                val programInfo = getCurrentProgram()
                if (programInfo != null) {
                    data["column_name"] = programInfo.title
                    data["column_id"] = programInfo.h_program_id ?: ""
                    data["audio_id"] = programInfo.h_audio_id
                    data["audio_name"] = programInfo.audio_name
                    data["host_name"] = ListJoinUtils.getAnchor(programInfo.anchor)
                    // This is the scheduled length from s_time to e_time, not the audio length.
                    // For example, 20:00:00 to 20:45:00 gives 2700.
                    data["content_duration"] = calculateDurationSeconds(programInfo.s_time, programInfo.e_time)
                    data["content_category"] = programInfo.contentCategory
                } else {
                    data["column_name"] = ""
                    data["column_id"] = ""
                    data["audio_id"] = ""
                    data["audio_name"] = ""
                    data["host_name"] = ""
                    data["content_duration"] = 0
                    data["content_category"] = ""
                }
                data["is_collect"] = cacheMedia.favorite == 1
            }
            else -> {}
        }
        track(AUDIO_PLAY, data)
        // Clearing the entrance means a later play with no newly set fromPage reports an empty
        // previous_entrance.
        CommonAudioRequest.fromPage = ""
    }

    @Throws(ParseException::class)
    private fun trackAudioPause(
        mMediaData: MediaMetadataCompat,
        radioInfo: RadioInfo?,
        programsInDays: List<ProgramsInDay>?,
        listenDuration: Long = 0L,
        isFinish: Int = 0
    ) {
        // Builds the same per-type properties as trackAudioPlay, with two differences: the live
        // branch sends no content_category, and previous_entrance is never sent. The finish flag
        // and the listened seconds are then added for every type.
        val cacheMedia = mMediaData.convert()
        val data = HashMap<String, Any?>()
        when (cacheMedia.type) {
            1 -> {
                data["content_category"] = cacheMedia.content_category
                data["player_type"] = TTApplication.getAppResources().getString(R.string.album_audio_player) ?: ""
                data["album_name"] = cacheMedia.parentTitle
                data["album_id"] = cacheMedia.parentId
                data["audio_id"] = cacheMedia.mediaId
                data["audio_name"] = cacheMedia.title
                data["content_duration"] = cacheMedia.audioDuration
                data["host_name"] = cacheMedia.subtitle
                data["is_book"] = cacheMedia.mSubscribe == 1
                data["is_collect"] = cacheMedia.favorite == 1
            }
            2 -> {
                data["content_category"] = cacheMedia.content_category
                data["player_type"] = TTApplication.getAppResources().getString(R.string.program_audio_player) ?: ""
                data["column_name"] = cacheMedia.parentTitle
                data["column_id"] = cacheMedia.parentId
                data["station_id"] = cacheMedia.radio_id
                data["station_name"] = cacheMedia.radio_name
                data["audio_id"] = cacheMedia.mediaId
                data["audio_name"] = cacheMedia.title
                data["content_duration"] = cacheMedia.audioDuration
                data["host_name"] = cacheMedia.subtitle
                data["is_book"] = cacheMedia.mSubscribe == 1
                data["is_collect"] = cacheMedia.favorite == 1
            }
            3 -> {
                data["station_id"] = cacheMedia.mediaId
                data["station_name"] = cacheMedia.title
                data["player_type"] = TTApplication.getAppResources().getString(R.string.radio_player) ?: ""
                val programInfo = findCurrentProgram(programsInDays)
                if (programInfo != null) {
                    data["column_name"] = programInfo.title
                    data["column_id"] = programInfo.h_program_id ?: ""
                    data["host_name"] = ListJoinUtils.getAnchor(programInfo.anchor)
                } else {
                    data["column_name"] = ""
                    data["column_id"] = ""
                    data["host_name"] = ""
                }
                data["is_collect"] = cacheMedia.favorite == 1
            }
            4 -> {
                data["player_type"] = TTApplication.getAppResources().getString(R.string.back_listen_player) ?: ""
                if (radioInfo != null) {
                    data["station_id"] = radioInfo.h_radio_id
                    data["station_name"] = radioInfo.name
                } else {
                    data["station_id"] = ""
                    data["station_name"] = ""
                }
                val programInfo = getCurrentProgram()
                if (programInfo != null) {
                    data["column_name"] = programInfo.title
                    data["column_id"] = programInfo.h_program_id ?: ""
                    data["audio_id"] = programInfo.h_audio_id
                    data["audio_name"] = programInfo.audio_name
                    data["host_name"] = ListJoinUtils.getAnchor(programInfo.anchor)
                    data["content_duration"] = calculateDurationSeconds(programInfo.s_time, programInfo.e_time)
                    data["content_category"] = programInfo.contentCategory
                } else {
                    data["column_name"] = ""
                    data["column_id"] = ""
                    data["audio_id"] = ""
                    data["audio_name"] = ""
                    data["host_name"] = ""
                    data["content_duration"] = 0
                    data["content_category"] = ""
                }
                data["is_collect"] = cacheMedia.favorite == 1
            }
            else -> {}
        }
        // isFinish comes from event.mCompletion, and only 1 counts as finished. listen_duration is
        // the rounded seconds from trackAudioEvent, or 0 when the defaults are used.
        data["is_finish"] = isFinish == 1
        data["listen_duration"] = listenDuration
        track(AUDIO_PAUSE_STOP, data)
    }

    /**
     * Unlike the play and pause events, the live branch uses the programInfo argument instead of
     * searching a schedule. No duration, listening, book or collect fields are sent for any type.
     */
    fun trackPlayerSwitch(
        info: MediaMetadataCompat,
        radioInfo: RadioInfo?,
        programInfo: ProgramInfo?
    ) {
        val cacheMedia = info.convert()
        val data = HashMap<String, Any?>()
        when (cacheMedia.type) {
            1 -> {
                data["player_type"] = TTApplication.getAppResources().getString(R.string.album_audio_player) ?: ""
                data["content_category"] = cacheMedia.content_category
                data["album_name"] = cacheMedia.parentTitle
                data["album_id"] = cacheMedia.parentId
                data["audio_id"] = cacheMedia.mediaId
                data["audio_name"] = cacheMedia.title
                data["host_name"] = cacheMedia.subtitle
            }
            2 -> {
                data["player_type"] = TTApplication.getAppResources().getString(R.string.program_audio_player) ?: ""
                data["content_category"] = cacheMedia.content_category
                data["station_id"] = cacheMedia.radio_id
                data["station_name"] = cacheMedia.radio_name
                data["column_name"] = cacheMedia.parentTitle
                data["column_id"] = cacheMedia.parentId
                data["audio_id"] = cacheMedia.mediaId
                data["audio_name"] = cacheMedia.title
                data["host_name"] = cacheMedia.subtitle
            }
            3 -> {
                data["player_type"] = TTApplication.getAppResources().getString(R.string.radio_player) ?: ""
                data["station_id"] = cacheMedia.mediaId
                data["station_name"] = cacheMedia.title
                if (programInfo != null) {
                    data["column_name"] = programInfo.title
                    data["column_id"] = programInfo.h_program_id ?: ""
                    data["host_name"] = ListJoinUtils.getAnchor(programInfo.anchor)
                } else {
                    data["column_name"] = ""
                    data["column_id"] = ""
                    data["host_name"] = ""
                }
            }
            4 -> {
                data["player_type"] = TTApplication.getAppResources().getString(R.string.back_listen_player) ?: ""
                if (radioInfo != null) {
                    data["station_id"] = radioInfo.h_radio_id
                    data["station_name"] = radioInfo.name
                } else {
                    data["station_id"] = ""
                    data["station_name"] = ""
                }
                // This local shadows the programInfo parameter, so the replay branch always
                // reports the programme stored by setCurrentProgram.
                val programInfo = getCurrentProgram()
                if (programInfo != null) {
                    data["column_name"] = programInfo.title
                    data["column_id"] = programInfo.h_program_id ?: ""
                    data["audio_id"] = programInfo.h_audio_id
                    data["audio_name"] = programInfo.audio_name
                    data["host_name"] = ListJoinUtils.getAnchor(programInfo.anchor)
                    data["content_category"] = programInfo.contentCategory
                } else {
                    data["column_name"] = ""
                    data["column_id"] = ""
                    data["audio_id"] = ""
                    data["audio_name"] = ""
                    data["host_name"] = ""
                    data["content_category"] = ""
                }
            }
            else -> {}
        }
        track(PLAYER_SWITCH, data)
    }

    /**
     * isFollow defaults to false, which sends only the host name, tag and page. Passing true also
     * adds the introduction and both counts.
     */
    fun trackFollow(isFollow: Boolean = false, hostName:String, hostTag:String, page: String,
                    introduction: String = "", fansAmount: Int = 0, followAmount: Int = 0) {
        track(
            TINGTING_ACCOUNT_FOLLOW, buildFollowProperties(isFollow,
                hostName, hostTag,page, introduction,fansAmount,followAmount)
        )
    }

    /**
     * Shared by the follow and unfollow events. The introduction and the two counts are added only
     * when isFollow is true, and trackFollowCancel always passes true, so the cancel event always
     * carries them.
     */
    fun buildFollowProperties(
        isFollow: Boolean,
        hostName: String,
        hostTag: String,
        page: String,
        introduction: String,
        fansAmount: Int,
        followAmount: Int
    ): Map<String, Any?> {
        val data = HashMap<String, Any?>()
        data["host_name"] = hostName
        data["host_tag"] = hostTag
        data["present_page"] = page
        if(isFollow){
            data["host_introduction"] = introduction
            data["fans_amount"] = fansAmount
            data["follow_amount"] = followAmount
        }
        return data
    }

    fun trackFollowCancel(hostName: String, hostTag: String, page: String,
                          introduction: String, fansAmount: Int, followAmount: Int) {
        track(
            TINGTING_ACCOUNT_FOLLOW_CANCEL,
            buildFollowProperties(true, hostName, hostTag, page, introduction,fansAmount, followAmount)
        )
    }

    /**
     * The caller supplies the whole property map, and null or empty sends the bare event. The
     * three helpers below follow the same pattern.
     */
    fun trackAlbumAudioClick(properties: Map<String, Any?>?) {
        track(ALBUM_AUDIO_CLICK, properties)
    }

    fun trackAlbumAudioShow(properties: Map<String, Any?>?) {
        track(ALBUM_AUDIO_SHOW, properties)
    }

    fun trackColumnAudioClick(properties: Map<String, Any?>?) {
        track(COLUMN_AUDIO_CLICK, properties)
    }

    fun trackColumnAudioShow(properties: Map<String, Any?>?) {
        track(COLUMN_AUDIO_SHOW, properties)
    }

    // 专辑订阅时 radioName、radioId 传的是专辑名称和专辑 id
    fun trackBook(type: Int, bookLocation:String? = null, categoryName:String? = null, radioName:String? = null,
                  radioId:String? = null, artists:String? = null, albumName:String? = null, albumId: String? = null) {
        // Type 1 sends the album subscription event from radioId and radioName. Type 2 sends the
        // column event, with the station from the radio fields and the column from the album
        // fields. Any other type sends nothing.
        when(type){
            1->{
                val data = HashMap<String, Any?>()
                data["content_category"] = categoryName ?: ""
                data["book_location"] = bookLocation ?: ""
                data["album_id"] = radioId ?: ""
                data["album_name"] = radioName ?: ""
                data["speaker_name"] = artists ?: ""
                track(ALBUM_BOOK, data)
            }
            2->{
                val data = HashMap<String, Any?>()
                data["content_category"] = categoryName ?: ""
                data["book_location"] = bookLocation ?: ""
                data["station_id"] = radioId.orEmpty()
                data["station_name"] = radioName.orEmpty()
                data["column_name"] = albumName ?: ""
                data["column_id"] = albumId ?: ""
                data["host_name"] = artists ?: ""
                track(COLUMN_BOOK, data)
            }
        }
    }


    fun trackCollect(type: Int, collectLocation:String? = null, categoryName:String? = null,
                     albumId:String? = null, albumName:String? = null, audioId:String? = null,
                     audioName:String? = null, hostName:String? = null, radioId: String? = null,
                     radioName: String? = null) {
        // Types 2 and 4 both report the column audio collect event. Type 1 reports the album event
        // without collect_location or any station fields. Any other type sends nothing.
        when(type){
            1->{
                val data = HashMap<String, Any?>()
                data["content_category"] = categoryName ?: ""
                data["album_id"] = albumId ?: ""
                data["album_name"] = albumName ?: ""
                data["audio_id"] = audioId ?: ""
                data["audio_name"] = audioName ?: ""
                data["speaker_name"] = hostName ?: ""
                track(ALBUM_AUDIO_COLLECT, data)
            }
            2, 4->{
                val data = HashMap<String, Any?>()
                data["content_category"] = categoryName ?: ""
                data["collect_location"] = collectLocation ?: ""
                data["station_id"] = radioId.orEmpty()
                data["station_name"] = radioName.orEmpty()
                data["column_name"] = albumName.orEmpty()
                data["column_id"] = albumId.orEmpty()
                data["audio_id"] = audioId.orEmpty()
                data["audio_name"] = audioName.orEmpty()
                data["host_name"] = hostName.orEmpty()
                track(COLUMN_AUDIO_COLLECT, data)
            }
        }
    }
    //构造专辑详情页显示、点击埋点的公用参数
    private fun buildAlbumProperties(previousEntrance: String?, bean: AlbumDetail?): HashMap<String, Any?> {
        val data = HashMap<String, Any?>()
        // A null bean gives an empty map. In that case the show event goes out with no properties,
        // and the click event carries only element_click.
        if (bean != null) {
            data["previous_entrance"] = previousEntrance
            data["album_name"] = bean.title
            data["album_id"] = bean.h_album_id
            data["content_category"] = bean.category.orEmpty()
            data["content_source"] = bean.content_source.orEmpty()
            data["speaker_name"] = ListJoinUtils.getAnchor(bean.anchor)
            // An is_free value of 1 picks the live_gift_free label, and any other value, including
            // 0, picks audio_pay_data.
            if (bean.is_free == 1) {
                data["pay_type"] = TTApplication.getAppResources().getString(R.string.live_gift_free)
            } else {
                data["pay_type"] = TTApplication.getAppResources().getString(R.string.audio_pay_data)
            }
            data["album_price"] = bean.price
            data["content_brief"] = bean.description
            data["audio_number"] = bean.audio_num
            data["is_book"] = bean.is_subscribe == 1
        }
        return data
    }

    fun trackAlbumDetailsShow(previousEntrance: String, bean: AlbumDetail?) {
        track(ALBUM_DETAILS_SHOW, buildAlbumProperties(previousEntrance,bean))
    }

    fun trackAlbumDetailsClick(previousEntrance: String, bean: AlbumDetail?, elementClick: String) {
        val data = buildAlbumProperties(previousEntrance,bean)
        data["element_click"] = elementClick
        track(ALBUM_DETAILS_CLICK, data)
    }

    private fun buildColumnProperties(previousEntrance: String?, bean: ProgramInfoBean?): HashMap<String, Any?> {
        val data = HashMap<String, Any?>()
        // As with the album builder, a null bean leaves the map empty, including
        // previous_entrance.
        if (bean != null) {
            data["previous_entrance"] = previousEntrance
            data["station_id"] = bean.h_radio_id
            data["station_name"] = bean.belong_radio
            data["column_name"] = bean.title
            data["column_id"] = bean.h_program_id
            data["content_category"] = bean.category.orEmpty()
            data["host_name"] = ListJoinUtils.getAnchor(bean.anchor)
            data["audio_number"] = bean.audio_num
            data["content_brief"] = bean.description
            data["is_book"] = bean.is_subscribe == 1
        }
        return data

    }

    fun trackColumnDetailsShow(previousEntrance: String, bean: ProgramInfoBean?) {
        track(COLUMN_DETAILS_SHOW, buildColumnProperties(previousEntrance,bean))
    }

    fun trackColumnDetailsClick(previousEntrance: String, bean: ProgramInfoBean?, elementClick: String) {
        val data = buildColumnProperties(previousEntrance,bean)
        data["element_click"] = elementClick
        track(COLUMN_DETAILS_CLICK, data)
    }
    /**
     * location_number is 1-based and sent as a string, so index 0 becomes "1". A null channel
     * sends both channel fields as empty strings.
     */
    fun trackBlockSubjectClick(title:String, index:Int, block_type:String, url:String, channel:ChannelInfo?) {
        val data = HashMap<String, Any?>()
        data["block_name"] = title
        data["location_number"] = (index + 1).toString()
        data["block_type"] = block_type
        data["url"] = url
        data["channel_id"] = if (channel == null) "" else channel.id
        data["channel_name"] = if (channel == null) "" else channel.name
        track(BLOCK_SUBJECT_CLICK, data)
    }

    /**
     * Nothing is sent when info is null. A null programInfo omits column_name and host_name
     * instead of sending them empty, and host_name comes from artists here rather than from the
     * anchor list.
     */
    fun trackBroadcastCollect(info: RadioInfo?, programInfo: ProgramInfo?, collectLocation: String = "") {
        info?.let {
            val data = HashMap<String, Any?>()
            data["collect_location"] = collectLocation
            data["station_name"] = info.name
            data["station_id"] = info.h_radio_id
            programInfo?.let {
                data["column_name"] = it.title
                data["host_name"] = it.artists
            }
            track(BROADCAST_COLLECT,data)
        }
    }

    /**
     * radioName is the only nullable argument, and it becomes an empty string.
     */
    fun trackChatroomAdClick(adMsg: AdClickEvent, radioId:String, radioName:String?, programId:String, progName:String) {
        val data = HashMap<String, Any?>()
        data["ad_id"] = adMsg.ad_id
        data["ad_name"] = adMsg.ad_name
        data["ad_type"] = adMsg.ad_type
        data["station_id"] = radioId
        data["station_name"] = radioName.orEmpty()
        data["column_id"] = programId
        data["column_name"] = progName
        track(CHATROOM_AD_CLICK,data)
    }
    /**
     * 推荐入口点击埋点
     * eventTitle=事件标题
     * eleCLick=点击的元素
     * */
    fun trackRecommendEntranceClick(eventTitle:String,eleCLick:String){
        val data = HashMap<String, Any?>()
        data["event_title"] = eventTitle
        data["element_click"] = eleCLick
        track(RECOMMEND_ENTRANCE_CLICK,data)
    }
    /**
     * 推送消息点击埋点
     * url=推送消息页面链接地址
     * pushContent=用户接收到的推送通知内容
     * */
    fun trackPushMessageClick(url:String,pushContent:String){
        val data = HashMap<String, Any?>()
        data["url"] = url
        data["push_content"] = pushContent
        track(PUSH_MESSAGE_CLICK,data)
    }
    /**
     * 弹窗显示
     * winId=弹窗id
     * title=弹窗标题
     * type=弹窗类型
     * location=弹窗位置
     * */
    fun trackPopWindowShow(winId:String,title:String,type:String,location:String){
        // Passes an empty click string, which buildPopWindowProperties drops, so the show event
        // has no element_click key.
        track(POP_WINDOW_SHOW,buildPopWindowProperties(winId,title,type,location,""))
    }
    /**
     * 弹窗点击
     * winId=弹窗id
     * title=弹窗标题
     * type=弹窗类型
     * location=弹窗位置
     * eleCLick=元素点击
     * */
    fun trackPopWindowClick(winId:String,title:String,type:String,location:String,eleCLick:String){
        track(POP_WINDOW_CLICK,buildPopWindowProperties(winId,title,type,location,eleCLick))
    }

    /**
     * 构建弹窗显示点击所需要的公用参数
     * */
    private fun buildPopWindowProperties(winId:String,
                                         strTitle:String,strType:String,strLocation:String,strClick:String?):Map<String,String>{
        // The map is typed String to String. track still accepts it as Map<String, Any?> because
        // Kotlin's read-only Map is covariant in its value type.
        val data = HashMap<String, String>()
        data["window_id"] = winId
        data["window_title"] = strTitle
        data["window_type"] = strType
        data["window_location"] = strLocation
        // TextUtils.isEmpty is true for both null and "", so the !! below is reached only with a
        // non-null value.
        if(!TextUtils.isEmpty(strClick)){
            data["element_click"] = strClick!!
        }
        return data
    }

    /**
     * Sent with no properties through the null branch of track.
     */
    fun trackVipChannelEntranceClick(){
        track(VIP_CHANNEL_ENTRANCE_CLICK, null)
    }

    fun trackVipPaySuccess(vipCardId: String, location: String, name: String, payMoney: Float,isCoupon:Boolean){
        val data = HashMap<String, Any?>()
        // pay_method is always the live_share_wx_send string and pay_source is always the
        // tt_fm_android string. A NaN or infinite payMoney makes JSONObject.put throw, and track
        // then drops the whole event.
        data["pay_method"] = TTApplication.getAppResources().getString(R.string.live_share_wx_send)
        data["VIPcard_id"] = vipCardId
        data["location_number"] = location
        data["VIPcard_name"] = name
        data["pay_money"] = payMoney
        data["pay_source"] = TTApplication.getAppResources().getString(R.string.tt_fm_android)
        data["is_coupon"] = isCoupon
        track(VIP_PAY_SUCCESS,data)
    }
}
