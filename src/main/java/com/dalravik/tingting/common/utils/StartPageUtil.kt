/*
 * Keeps the start page (splash) configuration cached and decides when to show it and where a tap
 * on it leads. loadStartPageData fetches the server bean and compares it with the JSON stored
 * under "StartPageBean". When the bean has changed, it stores the new one and clears the show
 * flag. In both cases it downloads the picture to a hash-named file under the app's external
 * "startPage" directory if that file is missing. Later, showStartPageIfNeeded reads that cache and
 * launches SplashActivity only when the file exists, and handleStartPageJump routes a bean by its
 * type. Being an object, it also holds process-wide state: a live room start time for
 * closeExpiredPlayerRoom and a stored 48-hour timestamp for the home permission prompt.
 */
package com.dalravik.tingting.common.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.StartPageBean
import com.dalravik.tingting.chatroom.utils.LiveRoomUtils
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.repository.StartPageRepository
import com.dalravik.tingting.ui.activity.AlbumDetailsActivity
import com.dalravik.tingting.ui.activity.AudioRecordActivity
import com.dalravik.tingting.ui.activity.HistoryChatRoomActivity
import com.dalravik.tingting.ui.activity.IntroductionRecordedVoiceActivity
import com.dalravik.tingting.ui.activity.PlayerActivity
import com.dalravik.tingting.ui.activity.PlayerRoomActivity
import com.dalravik.tingting.ui.activity.ProgramDetailsActivity
import com.dalravik.tingting.ui.activity.RadioPlayerActivity
import com.dalravik.tingting.ui.activity.ReleasedAudioActivity
import com.dalravik.tingting.ui.activity.SplashActivity
import com.dalravik.tingting.ui.activity.webview.WebActivity
import com.google.gson.Gson
import com.liulishuo.filedownloader.FileDownloader
import com.tt.base.ui.activity.ActivityStack
import com.tt.base.utils.ToastUtils
import com.tt.common.CommonEnvironment
import com.tt.common.prefs.PreferenceStore
import com.tt.common.utils.NetworkUtils
import com.tt.common.utils.HashUtils
import com.tt.player.audio.CommonAudioRequest
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 启动页数据的缓存、图片下载与跳转
 */
object StartPageUtil {
    /**
     * One repository instance, shared by every loadStartPageData call, including the retry.
     */
    private val startPageLoader = StartPageRepository()

    /**
     * showTime and showDate are written only by saveShowTimeRecord and read only by
     * closeExpiredPlayerRoom, which expects showTime as "H:m" and showDate as "y-M-d".
     */
    private var showTime: String? = ""
    private var showDate: String? = ""
    /**
     * 0 means saveShowTimeRecord has not run yet, and closeExpiredPlayerRoom then does nothing.
     */
    private var lastShowTime: Long = 0 //记录 showTime 时的时间戳

    /**
     * The first matching branch shows its own toast and returns true. The specific classes are
     * checked before the last branch, which blocks any page while a PlayerRoomActivity is anywhere
     * in the stack. Returns false only when no branch matches.
     */
    private fun handleBlockedActivity(context: Context, activityClass: Class<*>): Boolean {
        when {
            activityClass == RadioPlayerActivity::class.java  || activityClass == PlayerActivity::class.java ->{
                ToastUtils.showResourceToast(context, R.string.play_audio_now_do_not_enter_chat_room)
                return true
            }
            activityClass == PlayerRoomActivity::class.java -> {
                ToastUtils.showInteractionActiveToast()
                return true
            }
            activityClass == ReleasedAudioActivity::class.java -> {
                ToastUtils.showResourceToast(context, R.string.the_sound_is_currently_being_released)
                return true
            }
            activityClass == AudioRecordActivity::class.java || activityClass == IntroductionRecordedVoiceActivity::class.java -> {
                ToastUtils.showResourceToast(context, R.string.audio_cur_recording)
                return true
            }
            activityClass == HistoryChatRoomActivity::class.java ->{
                ToastUtils.showResourceToast(context, R.string.history_chat_room_tips)
                return true
            }
            ActivityStack.getInstance().hasActivity(PlayerRoomActivity::class.java) -> {
                ToastUtils.showInteractionActiveToast()
                return true
            }
        }
        return false
    }

    /**
     * Returns null both when the stack is empty and when the top activity is already finishing, so
     * callers never get a closing page.
     */
    private fun getTopActivityContext(): Context? {
        val activity = ActivityStack.getInstance().getTopActivity()
        if (null == activity || activity.isFinishing) {
            return null
        }
        return activity
    }

    /**
     * isHomePermissionExpired treats -1 from this read as "never saved".
     */
    private fun getHomePermissionShowTime(): Long {
        return PreferenceStore.getLong("TTFM:HOME_PERMISSION_SHOW_TIME_FLAG")
    }

    /**
     * @param isPlayAudio 为 true 时，请求失败后以 false 重新请求一次
     */
    fun loadStartPageData(isPlayAudio: Boolean? = false) {
        // When the environment isn't ready, it returns without fetching and without calling either
        // callback.
        if (!CommonEnvironment.isReady())
            return
        // The first lambda receives the fetched bean. The second runs on failure and retries once
        // with false only when isPlayAudio is true, so the retry itself never retries.
        startPageLoader.fetchStartPage({ pageBean ->
            var cacheBean = loadCachedStartPageBean()
            Log.i("-loadStartPageData", "cacheBean=${cacheBean}")
            Log.i("-loadStartPageData", "it=${pageBean}")
            // The bean counts as unchanged only when pic, content, type and etime all equal the
            // cached values. With no cache, every left side is null, so the else branch runs
            // unless all four fetched fields are null too.
            if (cacheBean?.pic == pageBean.pic  &&
                cacheBean?.content == pageBean?.content &&
                cacheBean?.type == pageBean?.type &&
                cacheBean?.etime == pageBean?.etime){
                val pic = pageBean.pic
                if (!pic.isNullOrEmpty()) {
                    var path: String = getCachedPicturePath(TTApplication.getAppContext(), pic)
                    var saveImageFile = File(path)
                    // getCachedPicturePath may return an empty string. File("") does not exist, so
                    // downloadPicture is called, and it then skips the empty path itself.
                    if (!saveImageFile.exists()) {
                        downloadPicture(pic)
                    }
                }
            } else {
                // Only these four fields are stored; loadCachedStartPageBean parses this JSON back
                // with Gson, so other bean fields are not kept.
                var jsonObj = JSONObject()
                jsonObj.put("pic", pageBean.pic)
                jsonObj.put("content", pageBean.content)
                jsonObj.put("etime", pageBean.etime)
                jsonObj.put("type", pageBean.type)
                val jsonStr: String = jsonObj.toString()
                Log.i("-loadStartPageData", "jsonStr=${jsonStr}")
                PreferenceStore.putString("StartPageBean", jsonStr)

                // Clearing the flag lets showStartPageIfNeeded show the new page, because it shows
                // nothing while this flag is true.
                PreferenceStore.putBoolean("TTFM:START_PAGE_SHOW_FLAG", false)
                if (pageBean.pic != null && pageBean.pic.length > 0) {
                    downloadPicture(pageBean?.pic!!)
                }
            }
        }, {

            if (isPlayAudio == true) {
                loadStartPageData(false)
            }

        })
    }


    /**
     * Falls back to the top activity when the context is null or not an Activity, and returns true
     * when there is no usable activity. A false result comes from handleBlockedActivity, which has
     * already shown a toast.
     */
    fun isStartPageAllowed(context: Context?): Boolean {
        var activityContext = context ?: getTopActivityContext()
        if (activityContext !is Activity)
            activityContext = getTopActivityContext()
        if (activityContext == null)
            return true
        val activityClass = activityContext.javaClass

        return !handleBlockedActivity( activityContext,activityClass)
    }

    /**
     * 开始时间超过60分钟后关闭直播间
     */
    fun closeExpiredPlayerRoom(){
        // With no recorded showTime there is no room start to check.
        if (showTime == null || showTime == ""){
            return
        }
        lastShowTime?.let {
            if (it != 0L) {
                try {
                    val date = Date(it)
                    // The default year, month and day come from the recorded timestamp read in
                    // the device's time zone, the zone showTime is written in.
                    val calendar = Calendar.getInstance(Locale.CHINA)
                    calendar.time = date
                    var year = calendar.get(Calendar.YEAR)
                    var month = calendar.get(Calendar.MONTH) + 1
                    var day = calendar.get(Calendar.DATE)
                    // 根据showTime重新计算
                    val split = showTime?.split(":")
                    var hourOfDay = 0
                    var minute = 0
                    // A showTime without a colon leaves the start at 0:0. A non-numeric part
                    // throws NumberFormatException, which is caught below, so nothing is closed.
                    if (split != null && split.size >= 2) {
                        hourOfDay = split[0].toInt()
                        minute = split[1].toInt()
                    }
                    // showDate 不是 年-月-日 时沿用记录时的日期
                    val dateSplit: List<String>? = showDate?.split("-")
                    if (dateSplit != null && dateSplit.size == 3) {
                        year = dateSplit[0].toInt()
                        month = dateSplit[1].toInt()
                        day = dateSplit[2].toInt()
                    }
                    // The fields are not zero-padded (for example 9:5:0); the pattern parses
                    // unpadded numbers. With showTime "20:30", the room counts as expired after
                    // 21:30 on the chosen day.
                    val startTimeStr: String = "$year-$month-$day $hourOfDay:$minute:0"
                    // The string is parsed in the device's time zone, the same zone the default
                    // date comes from.
                    val sdf = SimpleDateFormat("yyyy-MM-dd H:m:s", Locale.CHINA)
                    val startTimeDate: Date? = sdf.parse(startTimeStr)
                    // A null parse result is treated as time 0. One hour (3,600,000 ms) is added
                    // to the start time.
                    val startTime = (startTimeDate?.time ?: 0) + (60 * 60 * 1000)
                    var currentTimeMillis = System.currentTimeMillis()
                    // The room is closed only when more than 60 minutes have passed since its
                    // start, and only if a PlayerRoomActivity is in the stack.
                    if (startTime < currentTimeMillis) {
                        if (ActivityStack.getInstance().hasActivity(PlayerRoomActivity::class.java)) {
                            ActivityStack.getInstance().finishActivity(PlayerRoomActivity::class.java)
                        }
                    }
                } catch (e: Exception) {
                    // Any parse or number error is printed and ignored, leaving the room open.
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Does nothing when external storage is not mounted or there is no network. A given URL maps
     * to one hashed path, which showStartPageIfNeeded checks with File.exists.
     */
    fun downloadPicture(picUrl: String) {
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED)
            return
        if (NetworkUtils.isNetworkAvailable(TTApplication.getAppContext())) {
            val context = TTApplication.getAppContext()
            val path = getCachedPicturePath(context, picUrl)
            if (path.isNotEmpty()) {
                FileDownloader.setup(TTApplication.getAppContext())
                FileDownloader.getImpl().create(picUrl).setPath(path).start()
            }
        }
    }

    /**
     * Returns "" when the external files directory is unavailable; otherwise the file name is
     * HashUtils.hash(picUrl) inside the "startPage" directory.
     */
    fun getCachedPicturePath(context: Context, picUrl: String): String {
        val externalFilesDir = context.getExternalFilesDir("startPage")
        val pathDir = externalFilesDir?.canonicalPath
        if (pathDir.isNullOrEmpty())
            return ""
        val hashName = HashUtils.hash(picUrl)
        return "$pathDir${File.separator}$hashName"
    }

    /**
     * 返回预请求成功的bean
     */
    fun loadCachedStartPageBean(): StartPageBean? {
        // A missing or empty entry gives null; otherwise Gson parses the JSON that
        // loadStartPageData wrote and throws if it is malformed.
        val jsonStr = PreferenceStore.getString("StartPageBean")
        if (TextUtils.isEmpty(jsonStr))
            return null
        return Gson().fromJson(
            jsonStr,
            StartPageBean::class.java
        )
    }

    /**
     * Routes the cached bean using whatever activity is currently on top of the stack.
     */
    fun openStartPageFromCache(context: Context) {
        val bean = loadCachedStartPageBean()
        val activity = ActivityStack.getInstance().getTopActivity()
        handleStartPageJump(context,bean,activity)
    }

    /**
     *
     * 页面按类型跳转规则
     *
     * 1-专辑
     *
     * 2-播放音频
     *
     * 3-电台
     *
     * 4-节目
     *
     * 5-H5
     *
     * 6-聊天室
     */
    fun handleStartPageJump(context: Context, bean: StartPageBean?, activity: Activity) {
        // A null bean does nothing. content carries an ID, a playback key or a URL depending on
        // type.
        bean?.let {
            when (it.type) {
                1 -> {
                    context.startActivity(
                        Intent(context, AlbumDetailsActivity::class.java)
                            .putExtra(
                                "ALBUM_CLASS_TITLE_KEY",
                                context.resources.getString(R.string.back)
                            )
                            .putExtra("ALBUM_CLASS_ID_KEY", it.content)
                    )
                }
                // The player opens only after the playback request succeeds, sliding in from the
                // top, with an empty CACHE_AUDIO_ID.
                2 -> {
                    CommonAudioRequest.playAlbumOrProgramsWithListener(
                        it.content,
                        listener = object : CommonAudioRequest.DefaultAudioRequestListener() {
                            override fun onSuccess() {
                                context.startActivity(
                                    Intent(activity, PlayerActivity::class.java)
                                        .putExtra("CACHE_AUDIO_ID", "")
                                )
                                activity.overridePendingTransition(R.anim.slide_in_top, 0)
                            }
                        }
                    )
                }
                // As with type 2, RadioPlayerActivity opens only from the request's onSuccess.
                3 -> {
                    CommonAudioRequest.loadRadioPrograms(
                        it.content, true,
                        object : CommonAudioRequest.DefaultAudioRequestListener() {
                            override fun onSuccess() {
                                context.startActivity(
                                    Intent(activity, RadioPlayerActivity::class.java)
                                )
                                activity.overridePendingTransition(R.anim.slide_in_top, 0)
                            }
                        }
                    )
                }
                4 -> {
                    context.startActivity(
                        Intent(activity, ProgramDetailsActivity::class.java)
                            .putExtra(
                                "ALBUM_CLASS_TITLE_KEY",
                                context.resources.getString(R.string.back)
                            )
                            .putExtra("ALBUM_CLASS_ID_KEY", it.content)
                    )
                }
                5 -> {
                    context.startActivity(
                        Intent(activity, WebActivity::class.java)
                            .putExtra(
                                "netUrl",
                                it.content
                            )
                    )
                }
                // Starts no activity here; content is passed to LiveRoomUtils.fetchLiveInfo.
                6 -> {
                    LiveRoomUtils().fetchLiveInfo(it.content)
                }
                else -> {
                    // Any other type, including one missing from the cache, shows the
                    // not_support_tips message.
                    ToastUtils.showMessageWithNetCheck(
                        activity.applicationContext,
                        context.resources.getString(R.string.not_support_tips)
                    )
                }
            }

        }
    }


    /**
     * For a value saved at time T, it is expired once now exceeds T + 172,800,000 ms (48 hours);
     * at exactly T + 48 h it is still not expired.
     */
    fun isHomePermissionExpired(): Boolean {
        val time = getHomePermissionShowTime()
        return when {
            time == -1L -> {
                // 以前未设置
                true
            }

            time + 48 * 60 * 60 * 1000 < System.currentTimeMillis() -> {
                // 本地存储的时间点+48 * 60 * 60 * 1000 < 当前时间
                true
            }
            else -> {
                false
            }
        }
    }

    /**
     * Saving the current time restarts the 48-hour window checked by isHomePermissionExpired.
     */
    fun saveHomePermissionShowTime() {
        PreferenceStore.putLong("TTFM:HOME_PERMISSION_SHOW_TIME_FLAG", System.currentTimeMillis())
    }

    /**
     * Both fields are overwritten. Omitting showDate stores null, so closeExpiredPlayerRoom then
     * uses the date of this call, taken from lastShowTime.
     */
    fun saveShowTimeRecord(showTime: String?, showDate: String? = null) {
        this.showTime = showTime
        this.showDate = showDate
        lastShowTime = System.currentTimeMillis()
    }

    /**
     * 返回值代表是否显示启动页
     */
    fun showStartPageIfNeeded(context: Activity): Boolean {
        // 获取当前 Activity
        val activity = ActivityStack.getInstance().getTopActivity()
        // Without a top activity, no start page is shown.
        if (activity == null)
            return false

        // Compares simple class names as strings, so renaming one of these pages means it is no
        // longer matched; the start page is never shown over them.
        when (activity.javaClass.simpleName) {
            "PlayerActivity",
            "LoginActivity",
            "RadioPlayerActivity",
            "PlayerRoomChoiceActivity",
            "PlayerRoomActivity" -> {
                return false
            }
            else -> {
            }
        }

        val startPageBean = loadCachedStartPageBean()
        // Only a cached bean with a non-empty picture can be shown.
        if (startPageBean != null && startPageBean.pic != null && startPageBean.pic.length > 0) {
            val canShop = PreferenceStore.getBoolean("TTFM:START_PAGE_SHOW_FLAG")

            Log.i("-shouldShowAdPage", "isShow=$canShop")
            // While the stored flag is true, nothing is shown; loadStartPageData sets it to false
            // whenever a changed bean is cached.
            if (canShop) {
                return false
            }
            // etime is compared in seconds. With etime 1000, a current time of 1,000,500 ms gives
            // end 1000, which still shows the page; at 1,001,000 ms, end is 1001 and the page has
            // expired.
            val conf = startPageBean.etime
            val end = System.currentTimeMillis() / 1000
            if (end > conf) {
                return false
            }
            val picturePath = getCachedPicturePath(context, startPageBean.pic)
            val saveImageFile = File(picturePath)
            // The Intent is built from the top activity but started through the context parameter.
            if (saveImageFile.exists()) {
                // 启动欢迎页
                context.startActivity(
                    Intent(activity, SplashActivity::class.java)
                        .putExtra("START_PAGE_STYLE", true)
                )
                return true
            } else {
                // 下载文件到本地
                downloadPicture(startPageBean.pic)
            }
        }
        return false
    }

    /** The page the start page may show over; a closing page clears it. */
    private var currentPage: Activity? = null

    /**
     * Replaces any earlier page, or clears it with null. The object keeps this reference until the
     * next call.
     */
    fun setCurrentPage(page: Activity?) {
        currentPage = page
    }
}
