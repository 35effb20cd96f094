/*
 * Records playback trouble events to a per-day text log and hands earlier days' logs to an upload
 * service. Callers pass an action code, a playback state and the current metadata to submitLog,
 * which queues the work on one background thread. There, logPlaybackError has writeLog build an
 * entry and append it, writing a header first when the day's file is new, and for album type 3
 * also forwards the event to bufferRecordHelper. uploadLogFiles gathers every log file whose name
 * lacks today's stamp and passes their paths and leading day stamps to FileUploadService.
 */
package com.tt.player.audio.error

import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.telephony.TelephonyManager
import com.tt.common.CommonEnvironment
import com.tt.common.log.LogDirectory
import com.tt.common.net.manager.NetworkManager2
import com.tt.common.prefs.PreferenceStore
import com.tt.common.user.UserSession
import com.tt.common.utils.AppInfoUtils
import com.tt.common.utils.ConfigUtils
import com.tt.player.R
import com.tt.player.audio.AudioMetadataUtils
import com.tt.player.service.FileUploadService
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors

/**
 * All fields below are set up on first access to the object, so CommonEnvironment must already
 * return a usable app context by then.
 */
object PlaybackErrorHandler {
    private const val TAG = "PlaybackErrorHandler"
    /**
     * These codes index ACTION_NAMES directly, so they must stay 0 to 7 in the same order as that
     * array; any other value makes appendLogEntry throw.
     */
    const val ACTION_STOP_RECONNECT = 0
    const val ACTION_BUFFER_10S = 1
    const val ACTION_RECONNECT_30S = 2
    const val ACTION_RECONNECT_60S = 3
    const val ACTION_RECONNECT_90S = 4
    const val ACTION_RECONNECT_FAILED = 5
    const val ACTION_FIRST_BUFFER = 6
    const val ACTION_STUTTER = 7
    private val ACTION_NAMES = arrayOf("停止重连", "10秒缓冲", "30秒重连", "60秒重连", "90秒重连", "100秒重连失败", "首播缓冲", "播放卡顿")

    /**
     * One worker thread means entries are written one at a time in submission order, so lines from
     * different events never interleave in the file.
     */
    private val executor = Executors.newSingleThreadExecutor()
    /**
     * The same stamp names today's log file and decides which files uploadLogFiles skips, so both
     * uses must keep this pattern.
     */
    private val dayFormat = SimpleDateFormat("yyyyMMdd", Locale.SIMPLIFIED_CHINESE)
    private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.SIMPLIFIED_CHINESE)
    private val application = CommonEnvironment.getAppContext()
    private val telephonyManager = application.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    private val logFileManager = LogDirectory(1)
    private val resources = CommonEnvironment.getAppContext().resources
    private val bufferRecordHelper = BufferRecordHelper(application, BufferRecordDataSource())

    /**
     * True for any name not starting with today's stamp, which keeps the file still being written
     * out of the upload.
     */
    private fun isNotTodayFile(todayFileName: String, file: File, name: String): Boolean {
        return !name.startsWith(todayFileName)
    }

    private fun appendBracketed(sb: StringBuilder, sth: String) {
        sb.append("[").append(sth).append("]")
    }

    /**
     * Builds one entry: timestamp, action name, then bracketed fields for audio type, id, network,
     * optionally the media uri, and playback state, in that order.
     */
    private fun appendLogEntry(action: Int, sb: StringBuilder, state: Int, mediaMetadata: MediaMetadataCompat?) {
        sb.append(timeFormat.format(Date(System.currentTimeMillis()))).append("> ")
        val actionName = ACTION_NAMES[action] + ":"
        sb.append(actionName)

        val radioType = resources.getString(R.string.playback_error_log_type_radio)
        val albumType = AudioMetadataUtils.getAlbumType(mediaMetadata)
        // -1 and 1 to 3 get their own labels; any other value, including 0, falls through to the
        // replay label.
        val audioTypeResId = when (albumType) {
            -1 -> R.string.playback_error_log_type_na
            1 -> R.string.playback_error_log_type_album
            2 -> R.string.playback_error_log_type_program
            3 -> R.string.playback_error_log_type_radio
            else -> R.string.playback_error_log_type_replay
        }
        val audioTypeName = resources.getString(audioTypeResId)
        appendBracketed(sb, audioTypeName)

        // 编号
        val mediaId = mediaMetadata?.description?.mediaId ?: ""
        // Type 3 is the only case that uses the radio id placeholder; a missing id is formatted as
        // an empty string.
        if (albumType == 3) {
            val audioIdPlaceHolder = resources.getString(R.string.playback_error_log_radio_id_place_holder, mediaId)
            appendBracketed(sb, audioIdPlaceHolder)
        } else {
            val audioIdPlaceHolder = resources.getString(R.string.playback_error_log_audio_id_place_holder,mediaId)
            appendBracketed(sb, audioIdPlaceHolder)
        }

        // 网络类型
        when (NetworkManager2.getNetworkState()) {
            1, 3 -> {
                val wifiString = resources.getString(R.string.playback_error_log_current_net_wifi)
                appendBracketed(sb, wifiString)
            }
            0 -> {
                val noneString = resources.getString(R.string.playback_error_log_current_net_none)
                appendBracketed(sb, noneString)
            }
            else -> {
                val netString = resources.getString(R.string.playback_error_log_current_net_cellular)
                appendBracketed(sb, netString)
                // 运营商
                try {
                    // getSimOperatorName already falls back to "获取失败", so this catch only covers a
                    // failure while formatting the string.
                    val operatorPlaceHolder = resources.getString(R.string.playback_error_log_current_operator_place_holder, getSimOperatorName())
                    appendBracketed(sb, operatorPlaceHolder)
                } catch (e: Exception) {
                    val operatorNone = resources.getString(R.string.playback_error_log_current_operator_none)
                    appendBracketed(sb, operatorNone)
                }
            }
        }
        // Only ten-second buffering entries record the uri, since that is the event where the
        // stream link matters.
        if (action == ACTION_BUFFER_10S) {
            // 播放的链接(按照当前音质)
            var uri = mediaMetadata?.description?.mediaUri?.toString() ?: ""
            if (albumType == 3) {
                // The stored quality picks the metadata key: 1 reads the LD uri, 2 the SD uri, and
                // 3 or anything else the HD uri. If the chosen key is empty or missing, the
                // description's mediaUri is used instead.
                uri = when (PreferenceStore.instance.getInt("TTFM:audio_quality_select_key", 3)) {
                    1 -> mediaMetadata?.getString("com.dalravik.tingting.MEDIA_LD_URI")
                    2 -> mediaMetadata?.getString("com.dalravik.tingting.MEDIA_SD_URI")
                    else -> mediaMetadata?.getString("com.dalravik.tingting.MEDIA_HD_URI")
                }.let {
                    if (it.isNullOrEmpty()) {
                        mediaMetadata?.description?.mediaUri?.toString() ?: ""
                    } else {
                        it
                    }
                }
            }
            val uriPlaceHolder = resources.getString(R.string.playback_error_log_media_uri, uri)
            appendBracketed(sb, uriPlaceHolder)
        }
        // 播放状态
        val stateStr = when (state) {
            PlaybackStateCompat.STATE_STOPPED -> resources.getString(R.string.playback_error_log_state_stop)
            PlaybackStateCompat.STATE_PLAYING -> resources.getString(R.string.playback_error_log_state_playing)
            // Code 12 gets the same buffering label as STATE_BUFFERING. STATE_ERROR reuses the
            // stop label, and unlisted states are printed as their number.
            12, PlaybackStateCompat.STATE_BUFFERING -> resources.getString(R.string.playback_error_log_state_buffering)
            PlaybackStateCompat.STATE_ERROR -> resources.getString(R.string.playback_error_log_state_stop)
            else -> state.toString()
        }
        val statePlaceHolder = resources.getString(R.string.playback_error_log_state_place_holder, stateStr)
        appendBracketed(sb, statePlaceHolder)
        // For these two actions, together with the newline writeLog adds after each entry, this
        // leaves a blank line that closes off a reconnect sequence in the file.
        if (action == ACTION_STOP_RECONNECT || action == ACTION_RECONNECT_FAILED) {
            sb.append("\n")
        }
    }

    private fun appendHeader(sb: StringBuilder) {
        val appVersionName = ConfigUtils.getAppVersionName()
        val appChannel = ConfigUtils.getAppChannel()
        val appVersionCode = AppInfoUtils.getAppVersionCode(CommonEnvironment.getAppContext())
        val deviceVersion = AppInfoUtils.getDeviceVersion(CommonEnvironment.getAppContext())
        val userId = ConfigUtils.getUserId().toString()

        // With no stored user, the media account field is written as empty rather than failing the
        // header.
        val mediaAccountId = UserSession.loadUser()?.h_user_id ?: ""
        val deviceId = ConfigUtils.getDeviceId()

        val header = CommonEnvironment.getAppContext().getString(R.string.error_handler_file_header_place_holder,
                appChannel, appVersionName, userId, "$deviceVersion（build$appVersionCode）", mediaAccountId, deviceId)
        sb.append(header).append("\n")
    }

    /**
     * Any code not listed, including an empty one, maps to the "其他" label.
     */
    private fun getOperatorName(simOperator: String): String {
        val operatorName = when (simOperator) {
            // 中国移动
            "46000", "46002", "46004", "46007", "46008" -> "中国移动"
            // 中国联通
            "46001", "46006", "46009" -> "中国联通"
            // 中国电信
            "46003", "46005", "46011" -> "中国电信"
            // 铁通
            "46020" -> "铁通"
            else -> "其他"
        }
        return operatorName
    }

    /**
     * Returns "获取失败" only when reading simOperator throws; otherwise the result comes from
     * getOperatorName.
     */
    fun getSimOperatorName(): String {
        var name = "获取失败"
        try {
            val simOperator = telephonyManager.simOperator
            name = getOperatorName(simOperator)
        } catch (e: Exception) {
        }
        return name
    }

    private fun getTodayLogFile(): File? {
        // dayFormat is locked because uploadLogFiles formats with it on the caller's thread while
        // the executor may be doing the same.
        val fileName = synchronized(dayFormat) { dayFormat.format(Date()) }
        return logFileManager.getLogFile("${fileName}.log")
    }

    /**
     * Forwarding to bufferRecordHelper happens only if writing succeeded. Any exception from
     * either step is printed and dropped, so the event is lost but later tasks still run.
     */
    private fun logPlaybackError(action: Int, state: Int, mediaMetadata: MediaMetadataCompat?) {
        try {
            writeLog(action, state, mediaMetadata)
            if (AudioMetadataUtils.getAlbumType(mediaMetadata) == 3) {
                bufferRecordHelper.onNetworkEvent(action, state, mediaMetadata)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun writeLog(action: Int, state: Int, mediaMetadata: MediaMetadataCompat?) {
        // If no log file can be obtained, the event is silently discarded.
        val file = getTodayLogFile() ?: return
        val sb = StringBuilder()
        // The header is written only for the first entry of each day, while the day's file does
        // not exist yet.
        if (!file.exists()) {
            appendHeader(sb)
        }
        appendLogEntry(action, sb, state, mediaMetadata)
        sb.append("\n")
        // Opened in append mode and closed by use after each entry, so each event is flushed on
        // its own.
        FileWriter(file, true).use { fileWriter ->
            fileWriter.write(sb.toString())
        }
    }

    fun uploadLogFiles(context: Context) {
        val directory = logFileManager.getDirectory()
        if (!directory.exists()) {
            return
        }
        // Returns early on an empty directory before the day stamp is formatted or any filter
        // runs.
        val fileNames = directory.list()
        if (fileNames == null || fileNames.isEmpty()) {
            return
        }
        val todayFileName = synchronized(dayFormat) { dayFormat.format(Date()) }
        // 不包含当天日志
        val files = directory.listFiles { dir, name ->
            isNotTodayFile(todayFileName, dir, name)
        }
        if (files == null || files.isEmpty()) {
            return
        }
        val paths = files.map { it.absolutePath }.toTypedArray()
        // Takes the first eight characters as the yyyyMMdd stamp, which relies on every file in
        // the directory being named the way getTodayLogFile names them.
        val dates = files.map { it.name.substring(0, 8) }.toTypedArray()
        FileUploadService.start(context, logFileManager.getDirectoryId(), paths, dates)
    }

    fun submitLog(action: Int, state: Int, mediaMetadata: MediaMetadataCompat?) {
        // Returns at once, and the work runs later on the worker thread, so metadata read there
        // reflects that object's state when the task runs.
        executor.execute {
            logPlaybackError(action, state, mediaMetadata)
        }
    }

}
