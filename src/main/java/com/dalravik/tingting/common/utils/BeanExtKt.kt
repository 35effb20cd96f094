/*
 * Top-level helpers for an Android app that toggle view visibility, reuse a single child view in
 * list containers, and open many screens by building Intents with fixed extra keys. They also
 * format durations, file sizes, counts and relative times, and patch a cached weekly program
 * schedule. Each receiving screen must read the same key strings these functions write. The share
 * picker's request code 4162 is used both by gotoChooseWhatToShare and by handleChooseShareResult,
 * so the two must change together. Many short functions only forward to a main version, and their
 * JvmName annotations give each forwarder its own JVM name.
 */
@file:JvmName("BeanExtKt")

package com.dalravik.tingting.common.utils

import android.app.Activity
import android.app.ActivityOptions
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.support.annotation.IdRes
import android.text.TextUtils
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.ApptDoneProgramInfo
import com.dalravik.tingting.bean.DynamicAudioInfo
import com.dalravik.tingting.bean.DynamicProgramPredictionInfo
import com.dalravik.tingting.bean.ReplyImageContent
import com.dalravik.tingting.event.PlayEvent2
import com.dalravik.tingting.common.cache.ThirdPartyConfigureCache
import com.dalravik.tingting.common.unimp.CommunityHelper
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.ui.activity.AlbumDetailsActivity
import com.dalravik.tingting.ui.activity.ChooseWhatToShareActivity
import com.dalravik.tingting.ui.activity.DynamicDetailsActivity
import com.dalravik.tingting.ui.activity.HistoryChatRoomActivity
import com.dalravik.tingting.ui.activity.HomeActivity
import com.dalravik.tingting.ui.activity.HotBroadcastingActivity
import com.dalravik.tingting.ui.activity.LoginActivity
import com.dalravik.tingting.ui.activity.PhotoViewV410Activity
import com.dalravik.tingting.ui.activity.ProgramDetailsActivity
import com.dalravik.tingting.ui.activity.SoundTvListActivity
import com.dalravik.tingting.ui.activity.TtLocalRadioActivity
import com.dalravik.tingting.ui.activity.TtRadioListActivity
import com.dalravik.tingting.ui.activity.VIPPaymentPageActivity
import com.dalravik.tingting.ui.activity.webview.WebActivity
import com.fm.openinstall.OpenInstall
import com.fm.openinstall.listener.AppInstallAdapter
import com.fm.openinstall.model.AppData
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tt.base.ui.activity.AbstractActivity
import com.tt.base.ui.activity.ActivityStack
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean
import com.tt.common.log.Logger
import com.tt.common.net.api.ApiConfig
import com.tt.common.net.api.ApiUrls
import com.tt.common.prefs.PreferenceStore
import com.tt.player.audio.CommonAudioRequest
import com.tt.player.bean.WeeklyProgramBean
import io.dcloud.feature.sdk.DCUniMPSDK
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.URLEncoder
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import org.greenrobot.eventbus.EventBus

/**
 * Runs the lambda once. False gives GONE rather than INVISIBLE, so the hidden view also gives up
 * its layout space.
 */
inline fun applyVisibility(v: View, isVisibility: ()-> Boolean)  {
   v.visibility = if (isVisibility()) View.VISIBLE else View.GONE
}

/** The red dot's form of applyVisibility. */
inline fun View.bindRedDot(isVisibility: () -> Boolean) = applyVisibility(this, isVisibility)

/**
 * 通用解析列表数据
 * layout [ViewGroup] 索引或容器
 * view 用来给容器添加视图
 * cache_view 更新缓存视图数据
 */
inline fun <reified T,  reified K : ViewGroup> Context.bindListView(it : List<T>,  layout: K, view : (context : Context, list : List<T>) -> View, cache_view : (view : View, list : List<T>) -> Unit ) {
    // An empty list hides the container and returns without touching its children, so an existing
    // child stays in place for the next non-empty call.
    if (it.isEmpty()) {
        layout.visibility = View.GONE
        return
    }
    layout.visibility = View.VISIBLE
    // 获取子视图的个数
    if (layout.childCount > 0) {
        // Only the first child is reused. The view factory runs only when the container has no
        // children, and later calls hand the new list to cache_view to refresh that child.
        val cacheView = layout.getChildAt(0)
        cache_view(cacheView, it)
    } else {
        layout.addView(view(this@bindListView, it))
    }

}

fun showProgressDialogOnTop() {
    // Acts on whatever activity is on top of ActivityStack. An empty stack, or a top activity that
    // is not an AbstractActivity, makes this a no-op.
    val activity = ActivityStack.shareInstance().peek()
    if (activity != null && activity is AbstractActivity) {
        activity.showProgressDlg()
    }
}

fun dismissProgressDialogOnTop() {
    val activity = ActivityStack.shareInstance().peek()
    if (activity != null && activity is AbstractActivity) {
        activity.dismissDlg()
    }
}

fun dismissProgressDialog() = dismissProgressDialogOnTop()

fun isActivityDestroyed(activity: Activity?): Boolean {
        // isDestroyed exists only from API 17. On older versions only a null or finishing activity
        // counts as destroyed.
        return activity == null || activity.isFinishing || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed)
}

@JvmName("isActivityDestroyedOf")
fun Activity?.isActivityDestroyed(): Boolean = isActivityDestroyed(this)

fun postAppointmentEvent(info: ApptDoneProgramInfo, isAppointment: Boolean) {
    val event = PlayEvent2()
    // Listeners filter PlayEvent2 on this what value and read the two bundle keys below, so all
    // three must match on the receiving side.
    event.what = 4163
    val bundle = Bundle()
    bundle.putBoolean("KEY_APPOINTMENT_EVENT_FLAG", isAppointment)
    bundle.putParcelable("KEY_APPOINTMENT_EVENT_OBJECT", info)
    event.data = bundle
    EventBus.getDefault().post(event)
}

fun <T : View> AbstractActivity.findTypedView(@IdRes id: Int): T {
    // T is taken from the caller's expected type. A view of another class fails with a
    // ClassCastException where the result is used.
    return findViewById(id)
}

@JvmName("findTypedViewIn")
fun <T : View> findTypedView(activity: AbstractActivity, @IdRes id: Int): T = activity.findTypedView(id)

fun <T : View> AbstractActivity.find1(@IdRes id: Int): T = findTypedView(id)

fun <T : View> AbstractActivity.findView(@IdRes id: Int): T = findTypedView(id)

/**
 * @param requestCode     请求码
 * @param resultCode      结果码 -1:成功
 * @param data             返回的数据
 * @param callback       回调
 */
fun handleChooseShareResult(requestCode: Int, resultCode: Int, data: Intent?, callback: (DynamicAudioInfo?, DynamicProgramPredictionInfo?) -> Unit) {
    // 4162 is the request code used by gotoChooseWhatToShare; any
    // other result is ignored without calling back.
    if (resultCode != Activity.RESULT_OK || requestCode != 4162) {
        return
    }
    if (data == null) {
        // An OK result with no Intent still calls back with two nulls. This differs from a wrong
        // code or result, which never calls back.
        callback(null, null)
        return
    }
    // Type 0 carries a DynamicAudioInfo and type 1 a DynamicProgramPredictionInfo, both under the
    // same key. A missing type reads as -1 and falls to the else branch. A type 0 or 1 without its
    // bean produces no callback at all.
    when (data.getIntExtra("type", -1)) {
        0 -> {
            val bean = data.getParcelableExtra<DynamicAudioInfo?>("choose_share_bean")
            if (bean != null) {
                callback(bean, null)
            }
        }

        1 -> {
            val bean = data.getParcelableExtra<DynamicProgramPredictionInfo?>("choose_share_bean")
            if (bean != null) {
                callback(null, bean)
            }
        }

        else -> callback(null, null)
    }
}

/**
 * 按类型跳转到专辑、播放音频、节目详情、网页、直播、用户主页或小程序
 */
fun rotateTheGraphClickEvent(
    activity: Activity,
    type: Int,
    content: String,
    appId: String? = null,
    appPath: String? = null,
    beckText: String = "返回",
    fromPage: String = "",
    gotoLive: () -> Unit = {
        ToastUtils.showMessageWithNetCheck(activity.applicationContext, activity.resources.getString(R.string.not_support_tips))
    }
) {
    // content is used as the album, program or radio id, URL or user id, depending on type. Type 6
    // calls gotoLive, which shows the not-supported toast unless the caller passes its own action.
    // Unknown types also toast.
    when (type) {
        1 -> activity.startActivity(
            Intent(activity, AlbumDetailsActivity::class.java)
                .putExtra("ALBUM_FROM_PAGE", fromPage)
                .putExtra("ALBUM_CLASS_TITLE_KEY", beckText)
                .putExtra("ALBUM_CLASS_ID_KEY", content)
        )
        // Types 2 and 3 start playback through CommonAudioRequest instead of opening a screen.
        2 -> CommonAudioRequest.playAlbumOrProgramsWithListener(content, fromPage = fromPage)
        3 -> CommonAudioRequest.loadRadioPrograms(content, fromPage = fromPage)
        4 -> activity.startActivity(
            Intent(activity, ProgramDetailsActivity::class.java)
                .putExtra("from", fromPage)
                .putExtra("ALBUM_CLASS_TITLE_KEY", beckText)
                .putExtra("ALBUM_CLASS_ID_KEY", content)
        )
        5 -> activity.startActivity(Intent(activity, WebActivity::class.java).putExtra("netUrl", content))
        6 -> gotoLive()
        7 -> openUserHomePage(activity, content)
        8 -> WebActivity.gotoWebActivity(
            activity,
            ApiUrls.hostAnchorUrl.toString(),
            1,
            activity.getString(R.string.host_anchor_02),
            false
        )
        9 -> {
            // A mini program opens only when appId is given and CommunityHelper reports version
            // info for it; otherwise the not-supported toast is shown.
            if (appId != null && CommunityHelper.getInstance().hasVersionInfo(appId)) {
                CommunityHelper.getInstance().openApp(appId, appPath)
            } else {
                ToastUtils.showMessageWithNetCheck(activity.applicationContext, activity.resources.getString(R.string.not_support_tips))
            }
        }
        else -> ToastUtils.showMessageWithNetCheck(activity.applicationContext, activity.resources.getString(R.string.not_support_tips))
    }
}

/**
 *
 * 跳转到地区电台
 */
fun gotoRadioList(context: Context, cityId : String? = "-1", cityName: String? = "", typeId : String? = "-1", typeName : String? = "", backTxt : String, showAll: Int = 0) {
    val intent = Intent(context, TtRadioListActivity::class.java)
    // The parameters are nullable, so callers can pass null explicitly. The defaults "-1" and ""
    // apply only when an argument is left out.
    intent.putExtra("cityId", cityId)
    intent.putExtra("cityName", cityName)
    intent.putExtra("typeId", typeId)
    intent.putExtra("typeName", typeName)
    intent.putExtra("backTxt", backTxt)
    intent.putExtra("showAll", showAll)
    context.startActivity(intent)
}

/**
 * 跳转到搜索页
 */
fun openSearch(hotWord :String = "") {
    AnalyticsTracker.trackSearchClick()

    ARouter.getInstance().build("/activity/SearchActivity").withString("Search_hot_word_content_key", hotWord).navigation()
}

/**
 * 跳转到直播间列表
 */
fun gotoSoundTvList(context: Context, backTxt :String = "") {
    val intent = Intent(context, SoundTvListActivity::class.java)
    // back_text is added only when non-empty, so the list screen sees a missing extra rather than
    // an empty string.
    if (backTxt.length > 0) {
        intent.putExtra("back_text", backTxt)
    }
    context.startActivity(intent)
}


/**
 * 跳转到图片浏览界面
 */
fun gotoPhotoView(activity: Activity, ivs: MutableList<ImageView>, imgUrls: MutableList<ReplyImageContent>, position: Int, isShowDownLoad: Boolean = true) {
    val intent = Intent(activity, PhotoViewV410Activity::class.java)
    intent.putExtra("ttfm:start_position", position)
    intent.putExtra("ttfm::show_download_flag", isShowDownLoad)
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    // The cast requires imgUrls to be an ArrayList at runtime; any other MutableList
    // implementation makes this call throw.
    intent.putParcelableArrayListExtra(
        "ttfm:photo_view_v410_show_image_tag",
        imgUrls as java.util.ArrayList<ReplyImageContent>?
    )
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        // At most 9 shared-element pairs are built. For example, 12 URLs give pairs for ivs[0]
        // through ivs[8], so ivs must hold at least min(imgUrls.size, 9) views. Each pair uses the
        // view's own transitionName.
        val size = if (imgUrls.size > 9) 9 else imgUrls.size
        val pairArray = Array<Pair<View, String>>(size) {
            Pair.create<View, String>(ivs[it], ivs[it].transitionName)
        }
        val options = ActivityOptions.makeSceneTransitionAnimation(
            activity,
            *pairArray
        )
        activity.startActivity(intent, options.toBundle())
    } else {
        activity.startActivity(intent)
    }

}

@JvmName("gotoPhotoViewFrom")
fun Activity.gotoPhotoView(ivs: MutableList<ImageView>, imgUrls: MutableList<ReplyImageContent>, position: Int) =
    gotoPhotoView(this, ivs, imgUrls, position)


/**
 * 跳转到充值开通vip
 */
 fun gotoVipPayment(
    context: Activity,
    requestCode: Int,
    vipID: String,
    vip_price: Float,
    name: String,
    desc: String,
    cover: String,
    couponsID: String,
    vip_position: Int
) {
    val intent = Intent(context, VIPPaymentPageActivity::class.java)
    intent.putExtra("KEY:vip_payment_page_id", vipID)
    intent.putExtra("KEY:vip_payment_page_price", vip_price)
    intent.putExtra("KEY:vip_payment_page_name", name)
    intent.putExtra("KEY:vip_payment_page_description", desc)
    intent.putExtra("KEY:vip_payment_page_cover", cover)
    intent.putExtra("KEY:vip_payment_page_coupons_id", couponsID)
    intent.putExtra("KEY:vip_payment_page_position", vip_position)
    // Started for a result, so the caller's onActivityResult receives the outcome under the
    // requestCode passed in.
    context.startActivityForResult(intent, requestCode)
}

/**
 * @param smallProjectId 小程序id
 * @param path 小程序页面路径
 */
fun launchWxMiniProgram(context: Context, smallProjectId: String, path: String): Boolean {
    // The WeChat API object is created with the app id stored in ThirdPartyConfigureCache. sendReq
    // returns whether the request could be handed to WeChat, and that is the value this function
    // returns.
    val api: IWXAPI = WXAPIFactory.createWXAPI(
        context,
        ThirdPartyConfigureCache.lazyInstance().configStringThree
    )
    val req = WXLaunchMiniProgram.Req()
    req.userName = smallProjectId // 填小程序原始id
    req.path = path ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = if (!ApiConfig.isRelease) {
            2 // 体验版
        } else {
            0 // 正式版
        }
    // 可选打开 开发版，体验版和正式版
    return api.sendReq(req)
}

/**
 * 打开举报页面
 */
fun openReportPage(context: Context, title: String = "", img: String = "", content_type: String = "", msg_type: String = "", msg_id: String = "") {
    // title, img and msg_id are URL-encoded twice, while content_type and msg_type are inserted as
    // given. For example, a space becomes "+" after the first pass and "%2B" after the second.
    val url = "${ApiUrls.baseUrl}/v3/app/report"
    // 参数编码两次
    val encodedTitle = URLEncoder.encode(URLEncoder.encode(title, "UTF-8"), "UTF-8")
    val encodedImg = URLEncoder.encode(URLEncoder.encode(img, "UTF-8"), "UTF-8")
    val encodedMsgId = URLEncoder.encode(URLEncoder.encode(msg_id, "UTF-8"), "UTF-8")
    WebActivity.gotoWebActivity(
        context,
        "$url?title=$encodedTitle&img=$encodedImg&content_type=$content_type&msg_type=$msg_type&msg_id=$encodedMsgId",
        1,
        "",
        false,
        false
    )
}

fun slideInCurrentActivity() {
    val current = ActivityStack.shareInstance().peek()
    // Uses slide_in_top as the enter animation and no exit animation. Does nothing when the stack
    // is empty.
    current?.overridePendingTransition(R.anim.slide_in_top, 0)
}

/**
 * 按GMT+0时区解析日期
 */
fun SimpleDateFormat.parseInGmt(source: String): Date? {
    // Changes the formatter's own time zone, so later calls on the same SimpleDateFormat also use
    // GMT+0. parse throws ParseException on text it cannot read.
    this.timeZone = TimeZone.getTimeZone("GMT+0")
    return this.parse(source)
}

/**
 * 从assets 文件夹中获取文件并读取数据，读到空行即结束
 */
fun getFromAssets(applicationContext: Context, fileName: String): String? {
        // The empty string is returned on any exception, including a missing asset.
        val result = ""
        try {
            //获取assets资源管理器
            val assetManager = applicationContext.assets
            //通过管理器打开文件并读取
            BufferedReader(InputStreamReader(assetManager.open(fileName))).use { bf ->
            val builder = StringBuilder()
            while (true) {
                val line = bf.readLine()
                // readLine returns null at end of file, and isEmpty treats that like a blank line,
                // so reading stops at the first blank line or at end of file. Line breaks are
                // dropped: the text "a\nb\n\nc" yields "ab".
                if (TextUtils.isEmpty(line)) {
                    return builder.toString()
                }
                builder.append(line)
            }
            }
        } catch (e: Exception) {
        }
        return result
    }

fun Bitmap.scaleBitmap(maxWidth: Int, maxHeight: Int): Bitmap {
    // 获取图片的原始宽高
    val originalWidth = this.width
    val originalHeight = this.height

    // 计算缩放比例
    val scaleWidth = maxWidth / originalWidth.toDouble()
    val scaleHeight = maxHeight / originalHeight.toDouble()
    // The smaller ratio keeps the aspect ratio and fits both bounds. For example, 2000x1000 into
    // 500x500 gives ratios 0.25 and 0.5, so the scale is 0.25 and the result is 500x250. Images
    // smaller than the bounds are scaled up.
    val scale = scaleWidth.coerceAtMost(scaleHeight)

    // 计算缩放后的宽高
    val newWidth = (originalWidth * scale).toInt()
    val newHeight = (originalHeight * scale).toInt()

    // 创建缩放后的Bitmap
    return Bitmap.createScaledBitmap(this, newWidth, newHeight, false)
}

/**
 * 创建广播列表页的[Intent]
 */
fun setIntentData(
    context: Context,
    key: String,
    type: Int,
    title: String,
    classify: Int,
    text: String,
    isPage: Boolean = false,
    isShowClassify: Boolean = true,
    leftText: String = context.getString(R.string.bottom_navigation_broadcasting)
): Intent {
    // Only builds the Intent; the caller starts it. leftText defaults to the broadcasting tab's
    // string resource.
    val intent = Intent(context, HotBroadcastingActivity::class.java)
    intent.putExtra("TTFM:Broadcast_title", title)
    intent.putExtra("TTFM:Broadcast_classify", classify)
    intent.putExtra("TTFM:Broadcast_classify_text", text)
    intent.putExtra("TTFM:Broadcast_is_page", isPage)
    intent.putExtra("TTFM:Broadcast_is_show_classify", isShowClassify)
    intent.putExtra("TTFM:Broadcast_type", type)
    intent.putExtra("TTFM:Broadcast_key", key)
    intent.putExtra("TTFM:Broadcast_left_title_key", leftText)
    return intent
}

/**
 * 第七天是否有节目
 */
fun WeeklyProgramBean.hasSeventhDayPrograms(): Boolean {
    // Needs at least seven day entries, because index 6 is the seventh day.
    if (list.isNotEmpty() && list.size >= 7) {
        return list[6].list.isNotEmpty()
    }
    return false
}

/**
 * 更新缓存的一周节目单中节目的预约状态
 */
fun updateWeeklyProgramCacheData(info: ApptDoneProgramInfo, isAppointment: Boolean) {
    val json = PreferenceStore.getString("NewSevenRadioProgramBean")
    // Gson returns null when nothing is stored under the key. The cache changes only when the
    // radio id matches and there are exactly seven days.
    val bean: WeeklyProgramBean? = Gson().fromJson(json, WeeklyProgramBean::class.java)
    if (bean != null && bean.info.h_radio_id == info.radio_id && bean.list.size == 7) {
        // Only the last two days, indexes 5 and 6, are searched. A program matches on its id plus
        // a start time made by appending ":00" to formatHourMinute of program_st, which is
        // converted from seconds to milliseconds.
        for (i in 5 until bean.list.size) {
            for (program in bean.list[i].list) {
                val startTime = "${TimeUtils.formatHourMinute(info.program_st * 1000)}:00"
                if (info.program_id != program.h_program_id || startTime != program.s_time) {
                    continue
                }
                if (isAppointment) {
                    program.is_appointed = 1
                } else {
                    program.is_appointed = 0
                }
                // On a match, the whole bean is rewritten and the UpdateWeeklyProgram flag is set.
                // break leaves only the inner loop, so a matching program on the next day is also
                // updated and saved.
                val _json = Gson().toJson(bean, WeeklyProgramBean::class.java)
                PreferenceStore.putString("NewSevenRadioProgramBean", _json)
                PreferenceStore.putBoolean("UpdateWeeklyProgram", true)
                Logger.debug(
                    "TTFM:WebViewModel",
                    "----------updateWeeklyProgramCacheData------isAppointment:$isAppointment----"
                )
                break
            }
        }
    }
}

fun updateWeeklyProgramAppointment(info: ApptDoneProgramInfo, isAppointment: Boolean) = updateWeeklyProgramCacheData(info, isAppointment)

@JvmName("updateWeeklyProgramAppointmentOf")
fun ApptDoneProgramInfo.updateWeeklyProgramAppointment(isAppointment: Boolean) = updateWeeklyProgramCacheData(this, isAppointment)

/**
 * 将秒数格式化为 [HH:]mm:ss
 */
fun formatDuration(seconds: Long): String {
    var time = seconds
    val builder = StringBuilder()
    // Hours appear only from 3600 seconds up. For example, 3725 becomes "01:" with 125 left, then
    // "02:" and "05", giving "01:02:05", while 125 gives "02:05". Hours of 100 or more are printed
    // in full.
    if (time >= 3600L) {
        val hourSeconds: Long = 3600
        val hours = time / hourSeconds
        if (hours < 10L) {
            builder.append("0")
        }
        builder.append(hours)
        builder.append(":")
        time -= hours * hourSeconds
    }
    val minuteSeconds: Long = 60
    val minutes = time / minuteSeconds
    if (minutes < 10L) {
        builder.append("0")
    }
    builder.append(minutes)
    builder.append(":")
    val secs = time % minuteSeconds
    if (secs < 10L) {
        builder.append("0")
    }
    return builder.append(secs).toString()
}

@JvmName("formatDurationOf")
fun Long.formatDuration(): String = formatDuration(this)

/**
 * 复制到剪贴板
 */
fun copyToClipboard(content: () -> String) {
    // Uses the application context, so this can be called without an activity. The content lambda
    // runs once, here.
    val clipboard = TTApplication.getAppContext().getSystemService("clipboard") as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText("Label", content()))
}

/**
 * 将字节数格式化为 M / G
 */
fun formatFileSize(bytes: Long): String {
    val format = DecimalFormat("##0.0")
    // Divides by 1024*1024 to get mebibytes. For example, 1572864 bytes gives "1.5 M" and
    // 2147483648 gives "2.0 G". Only exactly zero bytes gives "0 M"; 1000 bytes gives "0.0 M".
    val size = bytes.toFloat() / 1048576
    return if (size == 0.0f) {
        "0 M"
    } else if (size < 1024.0f) {
        "${format.format(size)} M"
    } else {
        "${format.format(size / 1024.0f)} G"
    }
}

@JvmName("formatFileSizeOf")
fun Long.formatFileSize(): String = formatFileSize(this)

/**
 * 按GMT+0时区格式化日期
 */
fun SimpleDateFormat.formatInGmt(date: Date): String {
    this.timeZone = TimeZone.getTimeZone("GMT+0")
    return this.format(date)
}

/**
 * 数量超过99999时以"w"为单位显示
 */
fun formatCount(count: Int): String {
    return if (count in 0..99999) {
        count.toString()
    } else {
        // Counts above 99999999 are capped first. The text is cut one digit after the decimal
        // point, so it truncates rather than rounds. For example, 123999 becomes 12.3999, shown as
        // "12.3w", and the cap shows "9999.9w".
        val value = (if (count > 99999999) 99999999 else count) / 10000.0
        value.toString().subSequence(0, value.toString().indexOf(".") + 2).toString() + "w"
    }
}

fun formatCountWithWan(count: Int) = formatCount(count)

/**
 * 数量最多显示999999
 */
fun formatMaxCount(count: Int): String {
    // Any value outside 0..999999, negatives included, is shown as "999999".
    return if (count in 0..999999) count.toString() else "999999"
}

fun formatCountLimit(count: Int) = formatMaxCount(count)

/**
 * 获取安装参数
 */
fun getInstallParams(onInstall: (String, String) -> Unit) {
    OpenInstall.getInstall(object : AppInstallAdapter() {
        override fun onInstall(data: AppData?) {
            // The callback runs only when OpenInstall delivers data. Null fields are passed on as
            // empty strings.
            if (data != null) {
                onInstall.invoke(data.a ?: "", data.b ?: "")
            }
        }
    })
}

/**
 * 返回最大值的下标
 */
fun indexOfMax(vararg a: Float): Int {
    var index = 0
    // Needs at least one value, because a[0] is read before the loop. The strict > keeps the first
    // index when several values tie for the maximum.
    var max = a[0]
    for (i in 1 until a.size) {
        if (a[i] > max) {
            max = a[i]
            index = i
        }
    }
    return index
}

/**
 * 计算相对时间（单位：秒）
 */
fun formatTimeAgo(now: Int, time: Int): String {
    // A time equal to or after now shows "1秒前". For example, now=1000 and time=100 give a diff of
    // 900, shown as "15分钟前". A month is 30 days (2592000 s) and a year is 360 days (31104000 s).
    return if (now > time) {
        val diff = now - time
        when {
            diff < 60 -> "${diff}秒前"
            diff < 3600 -> "${diff / 60}分钟前"
            diff < 86400 -> "${diff / 60 / 60}小时前"
            diff < 2592000 -> "${diff / 60 / 60 / 24}天前"
            diff < 31104000 -> "${diff / 60 / 60 / 24 / 30}月前"
            else -> "${diff / 60 / 60 / 24 / 30 / 12}年前"
        }
    } else {
        "1秒前"
    }
}

fun <T : AbstractActivity> AbstractActivity.openMessageTarget(targetId: String, act: Class<T>, type: String, targetType: Int) {
    val intent = Intent(this, act)
    // These key strings are spelled exactly as the target activity reads them, so they must not be
    // changed on one side only.
    intent.putExtra("TTFM:Messsages_Target_Id", targetId)
    intent.putExtra("TTFM:Messsages_Target_Type", targetType)
    intent.putExtra("TTFM:Messsages_Entrance", type)
    startActivity(intent)
}

@JvmName("openMessageTargetFrom")
fun <T : AbstractActivity> openMessageTarget(activity: AbstractActivity, targetId: String, act: Class<T>, type: String, targetType: Int) =
    activity.openMessageTarget(targetId, act, type, targetType)

fun <T : AbstractActivity> AbstractActivity.openAdvanceTarget(mediaId: String, act: Class<T>, type: String, targetType: Int, useId : String, faceUrl: String, title : String, cover :String, nickname: String, startTime: Int) {
    val intent = Intent(this, act)
    // Uses the same three keys as openMessageTarget, plus the ADVANCE_ extras for the host and
    // media details.
    intent.putExtra("TTFM:Messsages_Target_Id", mediaId)
    intent.putExtra("TTFM:Messsages_Target_Type", targetType)
    intent.putExtra("TTFM:Messsages_Entrance", type)
    intent.putExtra("TTFM:ADVANCE_USEID", useId)
    intent.putExtra("TTFM:ADVANCE_FACEURL", faceUrl)
    intent.putExtra("TTFM:ADVANCE_TITLE", title)
    intent.putExtra("TTFM:ADVANCE_COVER", cover)
    intent.putExtra("TTFM:ADVANCE_NICKNAME", nickname)
    intent.putExtra("TTFM:ADVANCE_STTIME", startTime)
    startActivity(intent)
}

/**
 * 打开用户主页
 */
fun openUserHomePage(context: Context, userId: String) {
    val intent = Intent()
    // The target is named by string rather than by class reference, so a rename of the activity or
    // package is not caught at compile time. The statistics event is recorded after the activity
    // is started.
    intent.setClassName("com.dalravik.tingting", "com.dalravik.tingting.ui.activity.UserHomePageActivity")
    intent.putExtra("ttfm::user_home_page_user_id_key", userId)
    context.startActivity(intent)
    StatisticsUtil.recordUmengEventWithUser(StatisticsEventBean.TTStatisticsUmengEvent.DISCOVER_HOST)
}

@JvmName("openUserHomePageFrom")
fun Context.openUserHomePage(userId: String) = openUserHomePage(this, userId)

/**
 * 打开选择分享内容页
 */
fun gotoChooseWhatToShare(activity: Activity) {
    // Request code 4162 must match the code checked in handleChooseShareResult. The transition is
    // applied after startActivityForResult so that it affects this launch.
    activity.startActivityForResult(Intent(activity, ChooseWhatToShareActivity::class.java), 4162)
    activity.overridePendingTransition(R.anim.slide_in_top_300, R.anim.holder_anim_top_bottom)
}

/**
 * 打开动态详情
 */
fun openDynamicDetails(context: Activity, id: String, backTxt: String = "") {
    val intent = Intent(context, DynamicDetailsActivity::class.java)
    intent.putExtra("dynamicId", id)
    // Always asks the details screen to open its input, whatever the caller passes.
    intent.putExtra("open_input_key", true)
    intent.putExtra("backTxt", backTxt)
    context.startActivity(intent)
}

/**
 * @param audioId 音频ID
 * @param audioUrl 音频地址
 * @param audioTime 音频时长
 * @param type 是否自动播放
 * 打开历史聊天室
 */
fun openHistoryChatRoom(context: Activity, audioId: String, audioUrl: String, audioTime: Long, type : Int = 0) {
    val intent = Intent(context, HistoryChatRoomActivity::class.java)
    intent.putExtra("Key:History_Chat_Room_AUIODID", audioId)
    intent.putExtra("Key:History_Chat_Room_AUDIOURL", audioUrl)
    intent.putExtra("Key:History_Chat_Room_AUDIOTIME", audioTime)
    intent.putExtra("Key:History_Chat_Room_Auto_Play", type)
    context.startActivity(intent)
    context.overridePendingTransition(R.anim.slide_in_top_300, R.anim.holder_anim_top_bottom)
}

/**
 * 跳转到HomeActivity
 */
fun openHomePage(context: Context, page: HomeActivity.SpecifiedPage) {
    // When a uni-app mini program is on top, it is closed first so that HomeActivity is not left
    // behind it.
    if (ActivityStack.shareInstance().isUniMpActivityOnTop) {
        // 关闭uni-app
        DCUniMPSDK.getInstance().closeCurrentApp()
    }
    val intent = Intent(context, HomeActivity::class.java)
    // SpecifiedPage tells HomeActivity which page to show when it opens.
    intent.putExtra("specified_page", page)
    context.startActivity(intent)
}

@JvmName("openHomePageFrom")
fun Context.openHomePage(page: HomeActivity.SpecifiedPage) = openHomePage(this, page)

/**
 * 跳转到本地电台
 */
fun openLocalRadio(context: Context, backTxt: String) {
    val intent = Intent(context, TtLocalRadioActivity::class.java)
    intent.putExtra("backTxt", backTxt)
    context.startActivity(intent)
}

/**
 * 跳转到登录页
 */
fun openLogin(context: Activity) {
    val intent = Intent(context, LoginActivity::class.java)
    context.startActivity(intent)
}

/**
 * 带from跳转到登录页
 */
fun openLoginFrom(context: Activity, from: String) {
    // Same as openLogin, but passes from so the login screen knows the entry point.
    val intent = Intent(context, LoginActivity::class.java)
    intent.putExtra("from", from)
    context.startActivity(intent)
}

@JvmName("openLoginFromActivity")
fun Activity.openLoginFrom(from: String) = openLoginFrom(this, from)
