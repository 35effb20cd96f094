/*
 * Bridges an H5 page in WebActivity to native features: handleSchemeUrl turns a tingtingfm URL
 * into a method name and an array of URL-decoded strings, and the public commands each read that
 * array by position. Most commands ignore a null array silently, show the load-failed tip when a
 * required position is missing, and then open screens, share, play audio or change UI. Results go
 * back to the page as window.tingtingfm javascript calls, through sendNativeCallback or
 * KeyboardCallback. Special clicks share the clickable flag, which blocks re-entry until
 * scheduleClickReset restores it 100 ms later. Image saving chains a permission check, a download
 * to the cache, a JPEG copy into DCIM/Camera and a media scan.
 */
package com.dalravik.tingting.viewmodel

import android.Manifest
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.text.TextUtils
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.ApptDoneProgramInfo
import com.dalravik.tingting.bean.ReplyImageContent
import com.dalravik.tingting.common.manager.ApptAlarmManager
import com.dalravik.tingting.common.unimp.CommunityHelper
import com.dalravik.tingting.common.utils.WeChatUtils
import com.dalravik.tingting.common.utils.gotoVipPayment
import com.dalravik.tingting.common.utils.launchWxMiniProgram
import com.dalravik.tingting.common.utils.openHomePage
import com.dalravik.tingting.common.utils.openMessageTarget
import com.dalravik.tingting.common.utils.openUserHomePage
import com.dalravik.tingting.common.utils.postAppointmentEvent
import com.dalravik.tingting.common.utils.updateWeeklyProgramCacheData
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.repository.AppointmentRepository
import com.dalravik.tingting.ui.activity.AlbumDetailsActivity
import com.dalravik.tingting.ui.activity.AllMessagesActivity
import com.tt.base.ui.activity.BaseLifeCycleObserver
import com.dalravik.tingting.ui.activity.HomeActivity
import com.dalravik.tingting.ui.activity.PayFineActivity
import com.dalravik.tingting.ui.activity.PhotoViewV410Activity
import com.dalravik.tingting.ui.activity.ProgramDetailsActivity
import com.dalravik.tingting.ui.activity.RadioPlayerActivity
import com.dalravik.tingting.ui.activity.SearchActivity
import com.dalravik.tingting.ui.activity.webview.WebActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tencent.smtt.sdk.WebView
import com.tt.base.task.TaskInfo
import com.tt.base.ui.view.dialog.TTInputDialog
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.permission.PermissionHelper
import com.tt.common.bean.RecordProgramAppointment
import com.tt.common.eventbus.BaseEvent
import com.tt.common.eventbus.ReflectEventFactory
import com.tt.common.log.Logger
import com.tt.common.net.exception.ApiException2
import com.tt.common.user.UserSession
import com.tt.common.utils.HashUtils
import com.tt.common.utils.NetworkUtils
import com.tt.player.audio.CommonAudioRequest
import com.tt.player.audio.CommonAudioRequest.DefaultAudioRequestListener
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.lang.ref.WeakReference
import java.net.URLDecoder
import java.util.Arrays

/**
 *
 * H5 与 原生交互逻辑
 *
 */
class WebViewModel(app: Application) : AndroidViewModel(app), BaseLifeCycleObserver {

    /**
     * Used by makeProgramAppointment and cancelProgramAppointment: subscribeProgram sends the
     * server action, and only its success branch inserts or deletes the local appointment record.
     */
    val repository: AppointmentRepository = AppointmentRepository(app)

    //当前待保存的图片路径
    val picPathLiveData = MutableLiveData<String>()

    /**
     * Gate for dispatchSpecialClick. Every accepted click sets it to false, and only
     * resetClickable sets it back to true, 100 ms after scheduleClickReset is called. Special
     * clicks are dropped until some path schedules that reset.
     */
    private var clickable: Boolean = true
    /**
     * Created on the first scheduleClickReset call and bound to the looper of the thread that
     * makes that call.
     */
    private var handler: Handler? = null

    /**
     * 保存到相册
     */
    private fun saveBitmapToCamera(activity: WebActivity, path: String, callback: (Boolean) -> Unit) {
        // decodeFile returns null when the file is missing or cannot be decoded. That leads to
        // callback(false) without writing anything.
        val image = BitmapFactory.decodeFile(path)
        if (image != null) {
            // Target is DCIM/Camera under primary external storage. The file name is IMG_ plus
            // TimeUtils.formatCurrentTime() plus .jpeg.
            val cameraPath = Environment.getExternalStorageDirectory().absolutePath + File.separator + "DCIM/Camera"
            val cameraFilePath = cameraPath + File.separator + "IMG_" + TimeUtils.formatCurrentTime() + ".jpeg"
            val cameraDir = File(cameraPath)
            if (!cameraDir.exists()) {
                cameraDir.mkdirs()
            }
            val imageFile = File(cameraFilePath)
            // Opening, flushing or closing the stream may throw IOException. It is not caught
            // here, so it reaches the callers: downloadAndSavePic on the direct path, and the
            // permission callback in savePicWithPermission after a grant.
            val out = FileOutputStream(imageFile)
            try {
                // Re-encodes the image as JPEG at quality 100 whatever the source format was,
                // which matches the .jpeg name.
                image.compress(Bitmap.CompressFormat.JPEG, 100, out)
                out.flush()
            } finally {
                out.close()
            }
            // Success is reported only after the media scanner finishes with the file, and
            // WeakScanCompletedListener always passes true.
            scanMediaFile(activity, imageFile) { success: Boolean, uri: Uri ->
                Logger.info("webView", "notifySystemScanner $success $uri")
                callback(success)
            }
        } else {
            callback(false)
        }
    }

    /**
     * 分享到微信
     */
    private fun shareWechatMessage(activity: WebActivity, url: String, appid: String) {
        // Timeline support is used as the installed-WeChat test. When it fails, a toast is shown
        // and nothing is launched.
        if (!WeChatUtils.isWeixinTimelineSupported(activity)) {
            ToastUtils.showResourceToast(activity, R.string.wechat_is_not_installed)
        } else {
            launchWxMiniProgram(activity, url, appid)
        }
    }

    /**
     * 扫描系统更新图库
     */
    private fun scanMediaFile(context: Context, file: File, callback: (Boolean, Uri) -> Unit) {
        // Only one path is scanned, and the MIME list gives the scanner the types to try for it.
        // The listener holds the callback until the scan completes.
        MediaScannerConnection.scanFile(context, arrayOf<String>(file.absolutePath), arrayOf("image/jpeg", "image/jpg", "image/png", "image/gif"),
                WeakScanCompletedListener(callback))
    }

    /**
     * 重置点击事件
     */
    private fun resetClickable() {
        clickable = true
    }

    /**
     * 申请权限并保存到相册
     */
    private fun savePicWithPermission(activity: WebActivity, path: String, callback: (Boolean) -> Unit) {
        // Direct path: storage is mounted and the permission is already held, so the save runs now
        // and the callback gets the save result.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED && NetworkUtils.hasStoragePermission(TTApplication.getAppContext())) {
            saveBitmapToCamera(activity, path, callback)
        } else {
            // The permission answer arrives later. The weak reference lets this model be collected
            // in the meantime, in which case a grant does nothing.
            val wr = WeakReference<WebViewModel>(this)
            val saveCallback: (Boolean) -> Unit = { result ->
                val ref = wr.get()
                if (ref != null && result) {
                    // Only a grant reaches this point; an IOException from the deferred save is
                    // printed, and the callback is not invoked for it.
                    try {
                        ref.saveBitmapToCamera(activity, path, callback)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }
            }
            // Request code 9 is also used by downloadPicWithPermission.
            PermissionHelper.requestPermissionsWithCallback(activity,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                    9, WeakPermissionCallback(saveCallback))
            // Reports false at once, before the user answers. If the permission is granted later,
            // the save still runs and the callback is invoked again with its result.
            callback.invoke(false)
        }
    }

    /**
     * 分发特殊点击指令
     */
    private fun dispatchSpecialClick(activity: WebActivity, type: String, param: String?, subParams: Array<String>?) {
        // Re-entry guard: a click that arrives while the flag is false is dropped with no toast.
        if (!clickable) {
            return
        }
        clickable = false
        if (!isParamValid(type)) {
            return
        }
        // Most branches schedule the click reset themselves, as does isParamValid on a missing
        // param. The exceptions are "2", "3" and the full-data path of "12", where the request
        // listeners schedule it when the audio request ends, or, for "12", when it starts.
        when (type) {
            "1" -> { //节目单
                if (!isParamValid(param)) {
                    return
                }
                // The album id goes in under ALBUM_CLASS_ID_KEY, which is the same key branch "4"
                // uses for the program detail screen.
                activity.startActivity(Intent(activity, AlbumDetailsActivity::class.java)
                        .putExtra("ALBUM_CLASS_ID_KEY", param))
                scheduleClickReset()
            }
            "2" -> { //播放音频
                if (!isParamValid(param)) {
                    return
                }
                // param is the id passed to playback. The listener shows a progress dialog while
                // loading, then dismisses it and resets the click gate on success or error.
                CommonAudioRequest.playAlbumOrProgramsWithListener(param!!, "", 1, -1, 0L, false, true,
                        ProgramPlayRequestListener(activity, this))
            }
            "3" -> { //直播间
                if (!isParamValid(param)) {
                    return
                }
                // Loads the radio's programs. Unlike branch "12", no screen opens on success; the
                // dialog is only dismissed and the gate reset.
                CommonAudioRequest.loadRadioPrograms(param!!, true, ProgramLoadRequestListener(activity, this))
            }
            "4" -> { //单期节目详情
                if (!isParamValid(param)) {
                    return
                }
                activity.startActivity(Intent(activity, ProgramDetailsActivity::class.java)
                        .putExtra("ALBUM_CLASS_ID_KEY", param))
                scheduleClickReset()
            }
            "6" -> { //聊天室
                if (!isParamValid(param)) {
                    return
                }
                // With no network the chat room is skipped silently, but the click gate is still
                // reset below.
                if (activity.isNetConnected() && param != null) {
                    activity.liveRoomUtils.openChatRoom(param)
                }
                scheduleClickReset()
            }
            "11" -> {//跳转到搜索页
                activity.startActivity(Intent(activity, SearchActivity::class.java))
                scheduleClickReset()
            }
            "12" -> {//进入直播间
                if (!isParamValid(param)) {
                    return
                }
                // Needs at least two sub-parameters: the radio id, then the value the listener
                // passes as the player's program id extra. Example: params "12","x","r1","p9" load
                // radio r1 and later open the player with p9.
                if (subParams == null || subParams.size <= 1) {
                    scheduleClickReset()
                    return
                }
                val radioId = subParams[0]
                val pageName = subParams[1]
                CommonAudioRequest.loadRadioPrograms(radioId, true, RadioRoomRequestListener(activity, this, pageName))
            }
            "13" -> {
                // Branch "13" only checks that param exists and resets the gate; it starts
                // nothing.
                if (!isParamValid(param)) {
                    return
                }
                scheduleClickReset()
            }
            "14" -> {//罚款记录入口
                activity.startActivity(Intent(activity, PayFineActivity::class.java))
                scheduleClickReset()
            }
            "15" -> {//分享小程序
                if (!isParamValid(param)) {
                    return
                }
                // Without an appid sub-parameter nothing is shared and no tip is shown.
                if (subParams != null && subParams.isNotEmpty()) {
                    val appid = subParams[0]
                    shareWechatMessage(activity, param!!, appid)
                }
                scheduleClickReset()
            }
            "16" -> {//跳转到用户主页
                if (!isParamValid(param)) {
                    return
                }
                activity.openUserHomePage(param!!)
                scheduleClickReset()
            }
            "17" -> {//添加或取消节目预约
                if (!isParamValid(param)) {
                    return
                }
                // Expected layout: param is the action, and subParams are radioId, programId,
                // startTimestamp and programName. Example: params "17","1","r1","p1","600","Name"
                // subscribe program p1 of radio r1 at 600. Action "2" cancels, and any other
                // action shows the load-failed tip.
                var type: String? = null
                var radioId: String? = null
                var programId: String? = null
                var programName: String? = null
                var startTimestamp: String? = null
                // With fewer than four sub-parameters, type stays null and the load-failed tip is
                // shown.
                if (subParams != null && subParams.size > 3) {
                    radioId = subParams[0]
                    programId = subParams[1]
                    startTimestamp = subParams[2]
                    programName = subParams[3]
                    type = param
                }
                if (type == null || radioId == null || programId == null ||
                        programName == null || startTimestamp == null) {
                    showLoadFailedTips()
                } else if (type == "1") {
                    // startTimestamp must parse as a decimal Long. Otherwise toLong throws
                    // NumberFormatException, which propagates out of dispatchSpecialClick before
                    // the reset below is scheduled.
                    val programInfo = ApptDoneProgramInfo(programName, radioId, programId, startTimestamp.toLong())
                    // The lambda runs only after the server call succeeds and the local updates
                    // are done. On a server error, a toast is shown and the page gets no callback.
                    makeProgramAppointment(programInfo) {
                        val dataObject = JSONObject()
                        try {
                            dataObject.put("type", 17)
                            val result = JSONObject()
                            result.put("action", 1)
                            result.put("program_id", programInfo.program_id)
                            result.put("program_st", programInfo.program_st)
                            result.put("is_succ", 1)
                            dataObject.put("result", result)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        // sendNativeCallback calls loadUrl on the WebView, so it is posted to the
                        // UI thread.
                        activity.runOnUiThread {
                            sendNativeCallback(activity.webView, "special_click", true, dataObject)
                        }
                    }
                } else if (type == "2") {
                    // Builds the same payload as action 1, but with action 2, after the cancel
                    // succeeds.
                    val programInfo = ApptDoneProgramInfo(programName, radioId, programId, startTimestamp.toLong())
                    cancelProgramAppointment(programInfo) {
                        val dataObject = JSONObject()
                        try {
                            dataObject.put("type", 17)
                            val result = JSONObject()
                            result.put("action", 2)
                            result.put("program_id", programInfo.program_id)
                            result.put("program_st", programInfo.program_st)
                            result.put("is_succ", 1)
                            dataObject.put("result", result)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        activity.runOnUiThread {
                            sendNativeCallback(activity.webView, "special_click", true, dataObject)
                        }
                    }
                } else {
                    showLoadFailedTips()
                }
                // The reset is scheduled at once for both actions, so another click can start
                // before the appointment request finishes.
                scheduleClickReset()
            }
            else -> {
                // Every type not listed above, such as 5 or 7 to 10, gives the not-supported tip.
                showNotSupportTips()
                scheduleClickReset()
            }
        }
    }

    /**
     * 参数判断，合法性返回true，否则false
     */
    private fun isParamValid(param: String?): Boolean {
        // Besides returning false, it shows the load-failed tip and schedules the click reset, so
        // branches in dispatchSpecialClick can simply return.
        if (param == null) {
            showLoadFailedTips()
            scheduleClickReset()
            return false
        }
        return true
    }

    /**
     * 权限申请，下载图片
     */
    private fun downloadPicWithPermission(activity: WebActivity, url: String, callback: (Boolean, String) -> Unit) {
        // Same direct path and deferred permission flow as savePicWithPermission, with the same
        // request code 9.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED && NetworkUtils.hasStoragePermission(TTApplication.getAppContext())) {
            downloadPicFile(url, callback)
        } else {
            val wr = WeakReference<WebViewModel>(this)
            val getPermissionCallback: (Boolean) -> Unit = { result ->
                val ref = wr.get()
                if (ref != null && result) {
                    // A grant starts the download, which checks storage and permission again
                    // before creating the task.
                    ref.downloadPicFile(url, callback)
                }
            }
            PermissionHelper.requestPermissionsWithCallback(activity,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                    9, WeakPermissionCallback(getPermissionCallback))
            // Failure is reported before the user answers. A later grant still starts the
            // download, and the callback then fires a second time.
            callback(false, "") //当没有权限时返回
        }
    }

    /**
     * URL解码
     */
    private fun urlDecode(content: String): String {
        // Falls back to the raw text when decoding fails. For example, "a%2" makes URLDecoder
        // throw IllegalArgumentException and is returned unchanged, while a + decodes to a space.
        var decodeResult = content
        try {
            decodeResult = URLDecoder.decode(content, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        return decodeResult
    }

    /**
     * 构建缓存路径
     */
    private fun buildCachePath(context: Context, url: String): String {
        val cacheDir = context.cacheDir
        // canonicalPath may throw IOException, which downloadPicFile catches. The file name is
        // HashUtils.hashKey(url), so downloading the same URL again targets the same cache file.
        val cacheDirPath = cacheDir.canonicalPath
        if (cacheDirPath.isEmpty()) {
            return ""
        }
        val imageName = HashUtils.hashKey(url)
        return cacheDirPath + File.separator + imageName
    }

    /**
     * 下载图像
     */
    private fun downloadPicFile(url: String, callback: (Boolean, String) -> Unit) {
        // Checked again because this also runs from the permission callback, after the grant.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED && NetworkUtils.hasStoragePermission(TTApplication.getAppContext())) {
            var targetPath: String? = null
            try {
                targetPath = buildCachePath(TTApplication.getAppContext(), url)
            } catch (e: IOException) {
                e.printStackTrace()
            }
            if (targetPath != null && targetPath.isNotEmpty()) {
                // setup is called before every download. The task writes straight to targetPath
                // and reports through WeakDownloadListener, which passes that path on.
                FileDownloader.setup(TTApplication.getAppContext())
                val task = FileDownloader.getImpl().create(url)
                        .setPath(targetPath)
                        .setListener(WeakDownloadListener(callback, targetPath))
                task.start()
            } else {
                // A path that is unresolved or empty ends in failure with an empty path string.
                callback(false, targetPath ?: "")
            }
        } else {
            callback(false, "")
        }
    }

    /**
     * 进入直播间
     */
    fun enterLiveRoom(activity: WebActivity, params: Array<String>?) {
        // Needs the radio id, program id and page name in that order. All three must be present,
        // though only the first two are passed to openRadioProgram.
        if (params == null) {
            return
        }
        var radioId: String? = null
        var programId: String? = null
        var pageName: String? = null
        if (params.isNotEmpty()) {
            radioId = params[0]
        }
        if (params.size > 1) {
            programId = params[1]
        }
        if (params.size > 2) {
            pageName = params[2]
        }
        if (radioId == null || programId == null || pageName == null) {
            showLoadFailedTips()
            return
        }
        activity.liveRoomUtils.openRadioProgram(radioId, programId)
    }

    /**
     * 下载图片并保存到相册
     */
    fun downloadPicCommand(activity: WebActivity, params: Array<String>?) {
        // A null array is ignored silently, while an empty one shows the load-failed tip; most
        // commands below follow the same split.
        if (params == null) {
            return
        }
        var picPath: String? = null
        if (params.isNotEmpty()) {
            picPath = params[0]
        }
        if (picPath == null) {
            showLoadFailedTips()
            return
        }
        // The URL is published before the download starts, so observers see it even when the
        // download or save later fails.
        picPathLiveData.value = picPath
        downloadAndSavePic(activity, picPath)
    }

    /**
     * 分享图片
     */
    fun sharePicture(activity: WebActivity, params: Array<String>?) {
        // No check is made here: a missing picture or text reaches sharePic as null.
        if (params == null) {
            return
        }
        var picPath: String? = null
        if (params.isNotEmpty()) {
            picPath = params[0]
        }
        var picContent: String? = null
        if (params.size > 1) {
            picContent = params[1]
        }
        activity.sharePic(picPath, picContent)
    }

    /**
     * 分享网页
     */
    fun shareWebUrl(activity: WebActivity, params: Array<String>?) {
        if (params == null) {
            return
        }
        // Positions are title, content, image URL, link URL and spread name, and all five are
        // required.
        var shareTitle: String? = null
        var shareContent: String? = null
        var shareImageUrl: String? = null
        var shareLinkUrl: String? = null
        var spreadName: String? = null
        if (params.isNotEmpty()) {
            shareTitle = params[0]
        }
        if (params.size > 1) {
            shareContent = params[1]
        }
        if (params.size > 2) {
            shareImageUrl = params[2]
        }
        if (params.size > 3) {
            shareLinkUrl = params[3]
        }
        if (params.size > 4) {
            spreadName = params[4]
        }
        if (shareTitle == null || shareContent == null || shareImageUrl == null || shareLinkUrl == null || spreadName == null) {
            showLoadFailedTips()
            return
        }
        activity.shareUrl(shareTitle, shareContent, shareImageUrl, shareLinkUrl, spreadName)
    }

    /**
     * 底部播放器设置是否可见
     */
    fun setMiniPlayerVisible(activity: WebActivity, params: Array<String>?) {
        if (params == null) {
            return
        }
        var statusParam: String? = null
        if (params.isNotEmpty()) {
            statusParam = params[0]
        }
        // Empty or missing status does nothing. "0" hides and "1" shows the mini player, while
        // other numbers and non-numbers are ignored.
        if (TextUtils.isEmpty(statusParam)) {
            return
        }
        try {
            val status = if (statusParam != null) Integer.parseInt(statusParam) else 0
            when (status) {
                0 -> {
                    activity.showMiniPlayer(false)
                }
                1 -> {
                    activity.showMiniPlayer(true)
                }
                else -> {
                }
            }
        } catch (e: NumberFormatException) {
        }

    }

    /**
     * 解析参数并分发特殊点击指令
     */
    fun handleSpecialClick(activity: WebActivity, params: Array<String>?) {
        if (params == null) {
            return
        }
        // params[0] is the click type, params[1] the main parameter, and the rest become
        // subParams. Example: "15","url","appid" give type 15, param url and subParams ["appid"].
        // A missing params[1] stays null and is rejected inside the branches that need it.
        var protoType: String? = null
        var paramType: String? = null
        var subParams: Array<String>? = null
        if (params.isNotEmpty()) {
            protoType = params[0]
        }
        if (params.size > 1) {
            paramType = params[1]
        }
        if (params.size > 2) {
            // The copy starts at index 2, so subParams are indexed from zero.
            subParams = Arrays.copyOfRange(params, 2, params.size)
        }
        if (protoType == null) {
            showLoadFailedTips()
            return
        }
        dispatchSpecialClick(activity, protoType, paramType, subParams)
    }

    /**
     * 跳转会员支付
     */
    fun playRadioProgram(activity: WebActivity, params: Array<String>?) {
        // params[0] is skipped. Positions 1 to 7 are radio id, duration, program id, expired VIP
        // level, title, cover and source way, and all seven must be present.
        if (params == null) {
            return
        }
        var radioId: String? = null
        var duration: String? = null
        var programId: String? = null
        var expireVipLevel: String? = null
        var title: String? = null
        var cover: String? = null
        var fromOtherSongWay: Int? = null
        if (params.size > 1) {
            radioId = params[1]
        }
        if (params.size > 2) {
            duration = params[2]
        }
        if (params.size > 3) {
            programId = params[3]
        }
        if (params.size > 4) {
            expireVipLevel = params[4]
        }
        if (params.size > 5) {
            title = params[5]
        }
        if (params.size > 6) {
            cover = params[6]
        }
        if (params.size > 7) {
            // A non-numeric source way falls back to 1 instead of failing.
            try {
                fromOtherSongWay = Integer.parseInt(params[7])
            } catch (e: NumberFormatException) {
                fromOtherSongWay = 1
            }
        }

        if (radioId == null || duration == null || programId == null || expireVipLevel == null ||
                title == null || cover == null || fromOtherSongWay == null) {
            showLoadFailedTips()
            return
        }
        // duration must parse as a Float; otherwise toFloat throws NumberFormatException.
        gotoVipPayment(activity, 21305, radioId, duration.toFloat(), programId, expireVipLevel, title, cover, fromOtherSongWay)
    }

    /**
     * 分享微信小程序
     */
    fun shareWechatMiniProgram(activity: WebActivity, params: Array<String>?) {
        // Forwards up to seven positional values. Missing ones reach shareWxMp as null, with no
        // tip shown.
        if (params == null) {
            return
        }
        var miniProgramId: String? = null
        var miniProgramPageLink: String? = null
        var miniProgramIdForRelease: String? = null
        var miniProgramIdForDev: String? = null
        var wxAppId: String? = null
        var spreadName: String? = null
        var extra: String? = null

        if (params.isNotEmpty()) {
            miniProgramId = params[0]
        }
        if (params.size > 1) {
            miniProgramPageLink = params[1]
        }
        if (params.size > 2) {
            miniProgramIdForRelease = params[2]
        }
        if (params.size > 3) {
            miniProgramIdForDev = params[3]
        }
        if (params.size > 4) {
            wxAppId = params[4]
        }
        if (params.size > 5) {
            spreadName = params[5]
        }
        if (params.size > 6) {
            extra = params[6]
        }
        activity.shareWxMp(miniProgramId, miniProgramPageLink, miniProgramIdForRelease, miniProgramIdForDev, wxAppId, spreadName, extra)
    }

    /**
     *当H5执行客户端回调的时候
     *
     * @param success 是否成功
     * @param result  执行结果返回的数据
     */
    fun sendNativeCallback(webView: WebView, method: String, success: Boolean, result: JSONObject) {
        // Example: method save_pic, success false and an empty result produce
        // {"method":"save_pic","return":{"errno":-1,"err":"","data":{}}}. That JSON is inlined as
        // the literal argument of window.tingtingfm.handleNativeCallback.
        val callInfo = JSONObject()
        try {
            callInfo.put("method", method)
            val dataObject = JSONObject()
            if (success) {
                dataObject.put("errno", 0)
            } else {
                dataObject.put("errno", -1)
            }
            dataObject.put("err", "")
            dataObject.put("data", result)
            callInfo.put("return", dataObject)

            val arg = callInfo.toString()
            val script = "javascript:window.tingtingfm.handleNativeCallback($arg);"
            // The same script also goes to the analytics helper's loadUrl2. Callers in this class
            // post to the UI thread before calling here.
            webView.loadUrl(script)
            SensorsDataAutoTrackHelper.loadUrl2(webView, script)

        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * The server subscribe with action 1 comes first. Only on its success is the appointment
     * recorded locally, the alarm set, the weekly cache updated, the event posted and the toast
     * shown. The local insert's own outcomes are ignored.
     */
    fun makeProgramAppointment(programInfo: ApptDoneProgramInfo, onSuccess: () -> Unit) {
        repository.subscribeProgram(1, programInfo.program_id, programInfo.program_st, {
            val appointment = RecordProgramAppointment()
            // With no logged-in user, the record gets an empty user id.
            appointment.userID = UserSession.loadUser()?.h_user_id ?: ""
            appointment.programId = programInfo.program_id
            appointment.programName = programInfo.program_name
            appointment.radioId = programInfo.radio_id
            appointment.startTimestamp = programInfo.program_st
            repository.insertAppointment(appointment, {}, {})
            // program_st is converted to Int for the alarm manager.
            ApptAlarmManager.getOrCreate(getApplication<Application>()).makeProgramAppointment(programInfo.program_id, programInfo.radio_id,
                    programInfo.program_name, programInfo.program_st.toInt())
            updateWeeklyProgramCacheData(programInfo, true)
            postAppointmentEvent(programInfo, true)
            val resources = TTApplication.getAppResources()
            val message = resources.getString(R.string.broadcast_program_add_appointment_success)
            ToastUtils.showMessageWithNetCheckGlobal(message)
            onSuccess()
        }) { error: ApiException2 ->
            ToastUtils.showMessageWithNetCheckGlobal(error.errorInfo.message)
        }
    }

    /**
     * Each call posts its own reset. After several calls in a row the flag is true from 100 ms
     * after the first one, and later posts set it again. Handler() uses the current thread's
     * looper, so the first call must come from a looper thread.
     */
    fun scheduleClickReset() {
        if (handler == null) {
            handler = Handler()
        }
        handler?.postDelayed({ resetClickable() }, 100)
    }

    fun showNotSupportTips() {
        ToastUtils.showMessageWithNetCheck(getApplication<Application>(),
                getApplication<TTApplication>().resources.getString(R.string.not_support_tips))
    }

    fun showLoadFailedTips() {
        ToastUtils.showMessageWithNetCheck(getApplication<Application>(),
                getApplication<TTApplication>().resources.getString(R.string.common_rule_content_load_failed_text))
    }

    /**
     * Mirrors makeProgramAppointment, with server action 2, a local delete, an alarm cancel and a
     * cache update with false.
     */
    fun cancelProgramAppointment(programInfo: ApptDoneProgramInfo, onSuccess: () -> Unit) {
        repository.subscribeProgram(2, programInfo.program_id, programInfo.program_st, {
            val appointment = RecordProgramAppointment()
            appointment.userID = UserSession.loadUser()?.h_user_id ?: ""
            appointment.programId = programInfo.program_id
            appointment.programName = programInfo.program_name
            appointment.radioId = programInfo.radio_id
            appointment.startTimestamp = programInfo.program_st
            repository.deleteAppointment(appointment, {}, {})
            ApptAlarmManager.getOrCreate(getApplication<Application>()).cancelProgramAppointment(
                    programInfo.program_id, programInfo.radio_id, programInfo.program_name, programInfo.program_st.toInt())
            updateWeeklyProgramCacheData(programInfo, false)
            postAppointmentEvent(programInfo, false)
            val resources = TTApplication.getAppResources()
            val message = resources.getString(R.string.broadcast_living_list_remove_appointment_success)
            ToastUtils.showMessageWithNetCheckGlobal(message)
            onSuccess()
        }) { error: ApiException2 ->
            ToastUtils.showMessageWithNetCheckGlobal(error.errorInfo.message)
        }
    }

    /**
     * 申请权限，下载并保存图片
     */
    fun downloadAndSavePic(activity: WebActivity, picUrl: String) {
        // Flow: download into the cache file, copy it into DCIM/Camera, then report save_pic to
        // the page on the UI thread. When a permission is missing, the page first gets false and
        // may get a second report after a grant.
        downloadPicWithPermission(activity, picUrl) { success: Boolean, path: String ->
            if (success) {
                try {
                    // The path here is the cache file the download wrote, not the original URL.
                    savePicWithPermission(activity, path) { result: Boolean ->
                        activity.runOnUiThread {
                            sendNativeCallback(activity.webView, "save_pic", result, JSONObject())
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    activity.runOnUiThread {
                        sendNativeCallback(activity.webView, "save_pic", false, JSONObject())
                    }
                }
            } else {
                activity.runOnUiThread {
                    sendNativeCallback(activity.webView, "save_pic", false, JSONObject())
                }
            }
        }
    }

    /**
     * 发送刷新事件
     */
    fun postRefreshEvent() {
        // Posts a BaseEvent with what set to 66 on the default EventBus, with no data attached.
        val doneEvent = ReflectEventFactory().createEvent(BaseEvent::class.java)
        doneEvent.what = 66
        EventBus.getDefault().post(doneEvent)
    }

    /**
     *  展示图片
     */
    fun openPhotoView(activity: WebActivity, params: Array<String>?) {
        if (params == null) {
            return
        }
        var picPath: String? = null
        if (params.isNotEmpty()) {
            picPath = params[0]
        }
        if (picPath == null) {
            showLoadFailedTips()
            return
        }
        // Opens the viewer with one image: the same path fills both image fields, the start
        // position is 0 and the web-source extra is true.
        val intent = Intent(activity, PhotoViewV410Activity::class.java)
        val content = ReplyImageContent(picPath, picPath, 0)
        val images = ArrayList<ReplyImageContent>()
        images.add(content)
        intent.putExtra("ttfm:start_position", 0)
        // Assigning flags replaces any flags the intent had. The fade-in animation is applied
        // right after the activity starts.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putParcelableArrayListExtra("ttfm:photo_view_v410_show_image_tag", images)
        intent.putExtra("ttfm::web_photo_view_v410_enter_source_tag", true)
        activity.startActivity(intent)
        activity.overridePendingTransition(R.anim.web_view_enter_picture_alpha_in, 0)
    }

    /**
     * 根据 shouldOverrideUrlLoading 抛出来的url进行解析
     */
    fun handleSchemeUrl(url: String, callback: (String, Array<String>?) -> Unit): Boolean {
        if (url.startsWith("tingtingfm")) {
            val urlArray = url.split("://".toRegex()).toTypedArray()
            if (urlArray.size > 1) {
                val methodUrl = urlArray[1]
                val regParams = methodUrl.split("/".toRegex()).toTypedArray()
                // With no slash after the scheme, the callback gets no parameters. With two or
                // more slashes, control falls through to the callback with an empty method and no
                // parameters.
                if (regParams.size == 1) {
                    callback(regParams[0], null)
                    return true
                } else if (regParams.size == 2) {
                    val method = regParams[0]
                    val paramStr = regParams[1]
                    var realParamStr = paramStr
                    //去掉参数串的首字符
                    if (realParamStr.length > 1) {
                        realParamStr = realParamStr.substring(1)
                    }
                    var editorParams: Array<String> = realParamStr.split("&".toRegex()).toTypedArray()
                    //               解码
                    if (editorParams.isNotEmpty()) {
                        var params: Array<String> = arrayOf()
                        for (editorParam in editorParams) {
                            params += urlDecode(editorParam)
                        }
                        editorParams = params
                    }
                    callback(method, editorParams)
                    return true
                }
            }
            callback("", null)
            return true
        }
        return false
    }

    /**
     * 打开全部消息
     * @param title
     * @param targetId
     */
    fun openAllMessages(activity: WebActivity, params: Array<String>?) {
        if (params == null) {
            return
        }
        var title: String? = null
        var targetId: String? = null
        if (params.isNotEmpty()) {
            title = params[0]
        }
        if (params.size > 1) {
            targetId = params[1]
        }
        if (title == null || targetId == null) {
            showLoadFailedTips()
            return
        }
        // title selects the list: 1 and 2 open the project list with that number, and 4 opens the
        // headline list; any other value shows the not-supported tip.
        when (title) {
            "1" -> {
                openMessageTarget(activity, targetId, AllMessagesActivity::class.java, "project", 1)
            }
            "2" -> {
                openMessageTarget(activity, targetId, AllMessagesActivity::class.java, "project", 2)
            }
            "4" -> {
                openMessageTarget(activity, targetId, AllMessagesActivity::class.java, "headline", 4)
            }
            else -> showNotSupportTips()
        }
    }

    /**
     * 调用unimp支持的原生方法
     * @param nameSpace
     * @param paramStr
     */
    fun callUnimpMethod(params: Array<String>?) {
        if (params == null) {
            return
        }
        var nameSpace: String? = null
        var paramStr: String? = null
        if (params.isNotEmpty()) {
            nameSpace = params[0]
        }
        if (params.size > 1) {
            paramStr = params[1]
        }
        if (nameSpace == null) {
            showLoadFailedTips()
            return
        }
        // Only namespaces the community helper reports are called. paramStr is null when the page
        // sends a single value.
        if (CommunityHelper.getInstance().hasMethod(nameSpace)) {
            CommunityHelper.getInstance().callMethod(nameSpace, paramStr)
        } else {
            showNotSupportTips()
        }
    }

    /**
     * 跳转到头条详情页面
     * @param page_s
     */
    fun openHeadlineDetail(activity: WebActivity, params: Array<String>?) {
        if (params == null) {
            return
        }
        var page_s: String? = null
        var headlineId: String? = null
        if (params.isNotEmpty()) {
            page_s = params[0]
        }
        if (params.size > 1) {
            headlineId = params[1]
        }
        // page_s must be present, though only headlineId is used.
        if (page_s != null && headlineId != null) {
            WebActivity.gotoBgHeadlineDetail(activity, headlineId)
        } else {
            showLoadFailedTips()
        }
    }

    /**
     * 设置分享按钮是否可见
     * @param status
     */
    fun setShareButtonVisible(activity: WebActivity, params: Array<String>?) {
        if (params == null) {
            return
        }
        var status: String? = null
        if (params.isNotEmpty()) {
            status = params[0]
        }
        if (TextUtils.isEmpty(status)) {
            return
        }
        try {
            // "0" shows and "1" hides the share button. Other numbers and non-numbers change
            // nothing.
            val statusInt = if (status != null) Integer.parseInt(status) else 0
            when (statusInt) {
                0 -> {  //手动显示分享按钮
                    activity.hideRightShareButton(false)
                }
                1 -> {// 手动隐藏分享按钮
                    activity.hideRightShareButton(true)
                }
                else -> {
                }
            }
        } catch (e: NumberFormatException) {
        }

    }

    fun openHomeNavigation(activity: WebActivity, params: Array<String>?) {
        // params are not read; the home navigation tab is always opened.
        activity.openHomePage(HomeActivity.SpecifiedPage.TAB_HOME_NAVIGATION)
    }

    fun openInteractionTab(activity: WebActivity, params: Array<String>?) {
        if (params == null) {
            return
        }
        var isChatroom: String? = null
        if (params.isNotEmpty()) {
            isChatroom = params[0]
        }

        if (isChatroom == null) {
            showLoadFailedTips()
            return
        }
        // Any non-null value other than "1" selects the tingting interaction tab.
        activity.openHomePage(if ("1" == isChatroom)
            HomeActivity.SpecifiedPage.TAB_INTERACTION_CHAT_ROOM
        else
            HomeActivity.SpecifiedPage.TAB_INTERACTION_TINGTING)
    }

    /**
     * 展示键盘弹窗，可以发送消息缓存消息等
     */
    fun showKeyboardDialog(activity: WebActivity, webView: WebView, params: Array<String>?, maxEmojiCount: Int, screenHeight: Int) {
        if (params == null || params.isEmpty()) {
            return
        }
        // Positions are type, cached text (default empty), maximum text length (default 200) and
        // extra (default empty). A non-numeric maximum makes parseInt throw NumberFormatException.
        val type = params[0]
        val cache = if (params.size > 1) params[1] else ""
        val maxTexts = if (params.size > 2) params[2] else "200"
        val extra = if (params.size > 3) params[3] else ""
        val beanBack = TaskInfo(type, cache, Integer.parseInt(maxTexts), extra)
        TTInputDialog(activity, beanBack, maxEmojiCount, screenHeight)
                .setListener(KeyboardCallback(webView))
                .show()
    }

    /**
     * All six lifecycle hooks are empty, so nothing in this model is paused or cleared with the
     * activity.
     */
    override fun onPause() {
    }

    override fun onResume() {
    }

    override fun onActivityCreated() {
    }

    override fun onActivityDestroy() {
    }

    override fun onActivityStarted() {
    }

    override fun onActivityStopped() {
    }


    /**
     * Relays dialog events to the page as window.tingtingfm calls, each posted to the WebView's
     * thread. The text is read from TaskInfo.url and the extra from label.
     */
    private class KeyboardCallback(private val webView: WebView) : TTInputDialog.InputListener {

        override fun onKeyboardRatio(height: Double?, beanBack: TaskInfo) {
            // height must not be null; otherwise !! throws NullPointerException.
            notifyScroll(height!!, beanBack)
        }

        //缓存动作
        override fun onDismiss(beanBack: TaskInfo) {
            webView.post {
                val obj = JSONObject()
                try {
                    obj.put("text", beanBack.url)
                    obj.put("extra", beanBack.label)
                    val script = "javascript:window.tingtingfm.keyboardCache($obj);"
                    webView.loadUrl(script)
                    SensorsDataAutoTrackHelper.loadUrl2(webView, script)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }

        //发送动作
        override fun onSend(beanBack: TaskInfo) {
            webView.post {
                val obj = JSONObject()
                try {
                    obj.put("text", beanBack.url)
                    obj.put("extra", beanBack.label)
                    val script = "javascript:window.tingtingfm.keyboardSend($obj);"
                    webView.loadUrl(script)
                    SensorsDataAutoTrackHelper.loadUrl2(webView, script)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }

        //键盘滚动动作
        fun notifyScroll(height: Double, beanBack: TaskInfo) {
            webView.post {
                val obj = JSONObject()
                try {
                    // Unlike the other two relays, the script is still sent if a put fails,
                    // carrying whatever fields were added.
                    obj.put("height", height)
                    obj.put("extra", beanBack.label)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                val script = "javascript:window.tingtingfm.keyboardScroll($obj);"
                webView.loadUrl(script)
                SensorsDataAutoTrackHelper.loadUrl2(webView, script)
            }
        }
    }

    private class WeakScanCompletedListener(private val callback: (Boolean, Uri) -> Unit) : MediaScannerConnection.OnScanCompletedListener {
        /**
         * The constructor property also holds the callback strongly, so this weak reference stays
         * filled while the listener lives.
         */
        val callbackRef: WeakReference<(Boolean, Uri) -> Unit> = WeakReference(callback)

        override fun onScanCompleted(path: String, uri: Uri) {
            val cb = callbackRef.get()
            // Always reports true, along with the uri the scanner returned.
            cb?.invoke(true, uri)
        }
    }

    /**
     * Shows the progress dialog when the request starts. On success or error it dismisses the
     * dialog and schedules the click reset, and errors then go to the default handling.
     */
    private class ProgramPlayRequestListener(private val activity: WebActivity, private val model: WebViewModel) : DefaultAudioRequestListener() {

        override fun onBeforeRequest() {
            super.onBeforeRequest()
            activity.showProgressDlg()
        }

        override fun onError(ce: ApiException2) {
            activity.dismissDlg()
            model.scheduleClickReset()
            super.onError(ce)
        }

        override fun onSuccess() {
            activity.dismissDlg()
            model.scheduleClickReset()
        }
    }

    private class ProgramLoadRequestListener(private val activity: WebActivity, private val model: WebViewModel) : DefaultAudioRequestListener() {

        /**
         * Unlike ProgramPlayRequestListener, this does not call the default onBeforeRequest.
         */
        override fun onBeforeRequest() {
            activity.showProgressDlg()
        }

        override fun onError(ce: ApiException2) {
            activity.dismissDlg()
            model.scheduleClickReset()
            super.onError(ce)
        }

        override fun onSuccess() {
            activity.dismissDlg()
            model.scheduleClickReset()
        }
    }

    /**
     * Resets the click gate as soon as the request starts, so further clicks are accepted while
     * the radio loads. On success it opens RadioPlayerActivity, with programId as the chat-room
     * program extra and a slide-in-from-top animation.
     */
    private class RadioRoomRequestListener(private val activity: WebActivity, private val model: WebViewModel, private val programId: String) : CommonAudioRequest.AudioRequestListener {

        override fun onBeforeRequest() {
            activity.showProgressDlg()
            model.scheduleClickReset()
        }

        override fun onError(ce: ApiException2) {
            activity.dismissDlg()
            // Errors show a toast with the message and code here, with no default handling.
            ToastUtils.showErrorCodeToast(ce.errorInfo.message, ce.errorInfo.code)
            model.scheduleClickReset()
        }

        override fun onSuccess() {
            activity.dismissDlg()
            val intent = Intent(activity, RadioPlayerActivity::class.java)
                    .putExtra("TTFM:Auto_Radio_ChatRoom_Programe_Id", programId)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.slide_in_top, 0)
            model.scheduleClickReset()
        }
    }

    /**
     * Only onAllGranted is handled, so the callback is never invoked if any permission is denied.
     */
    private class WeakPermissionCallback(private val callback: (Boolean) -> Unit) : PermissionHelper.SimpleCallback {
        val callbackRef: WeakReference<(Boolean) -> Unit> = WeakReference(callback)

        override fun onAllGranted() {
            val cb = callbackRef.get()
            cb?.invoke(true)
        }
    }

    private class WeakDownloadListener(private val callback: (Boolean, String) -> Unit, val filePath: String) : FileDownloadListener() {
        val callbackRef: WeakReference<(Boolean, String) -> Unit> = WeakReference(callback)

        /**
         * completed reports true and error false; both pass the cache path given at construction.
         * The listener keeps the callback alive until the task reports.
         */
        override fun completed(task: BaseDownloadTask) {
            val cb = callbackRef.get()
            cb?.invoke(true, filePath)
        }

        override fun error(task: BaseDownloadTask, e: Throwable) {
            val cb = callbackRef.get()
            cb?.invoke(false, filePath)
        }

        /**
         * Intermediate download states are ignored.
         */
        override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
        }

        override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
        }

        override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
        }

        override fun warn(task: BaseDownloadTask) {
        }
    }

}
