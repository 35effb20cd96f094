/*
 * Runs the share flow for a FragmentActivity, from picking a channel to reporting the result.
 * Public entry points record what to share and which channel to use, then either open a bottom
 * panel of channel buttons or go straight to checkAndShare. checkAndShare confirms the target app
 * is installed, then either fetches a ShareInfo from ShareRepository (when useCoverImage is true)
 * or keeps the one already set. shareByPlatform then sends it: QQ and QQ Zone go through the
 * Tencent SDK, copy goes to the clipboard, and every other channel goes through a Umeng
 * ShareAction whose media depends on mediaType. shareId, shareType, platform and qqShared live in
 * the companion, so every instance and both listener classes share them. On success the listeners
 * call notifyShareResult, which posts an EventBus event and records per-type statistics.
 */
package com.tt.base.utils.share

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.tt.base.R
import com.tt.base.bean.LocationWXMinInfo
import com.tt.base.bean.ShareInfo
import com.tt.base.bean.WXMinInfo
import com.tt.base.repo.ShareRepository
import com.tt.base.ui.view.dialog.LoadingDialog
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.CommonEnvironment
import com.tt.common.bean.ShareLiveTypeEnum
import com.tt.common.bean.ShareTypeEnum
import com.tt.common.bean.StatisticsEventBean
import com.tt.common.bean.TerminalTypeEnum
import com.tt.common.log.Logger
import com.tt.common.net.api.ApiConfig
import com.tt.common.net.manager.NetworkManager2
import com.tt.common.user.UserSession
import com.umeng.socialize.Config
import com.umeng.socialize.ShareAction
import com.umeng.socialize.ShareContent
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.umeng.socialize.media.UMWeb
import com.umeng.socialize.media.UMusic

import org.greenrobot.eventbus.EventBus

/**
 * 分享工具类
 */
class ShareUtils(activ: FragmentActivity) : View.OnClickListener {
    private var activity: FragmentActivity
    private lateinit var wholelay: View
    private val shareRepository: ShareRepository = ShareRepository()
    /**
     * Passed to Tencent.createInstance by both QQ share paths.
     */
    private val qqAppId = "YOUR_QQ_APP_ID"

    /**
     * Every content builder reads this, so it must be assigned before sharing starts. It is filled
     * by the success callback of startNetShare, or directly by shareLink, sharePicture and
     * shareWebPage.
     */
    private lateinit var shareInfo: ShareInfo
    /**
     * Chooses which media builder setContentOfAction uses for WeChat channels. shareWithPlatform
     * changes it only for the mini-program channel; otherwise the value from the previous call on
     * this instance stays.
     */
    private var mediaType = UMWEB_MEDIA_TYPE
    /**
     * Read only by the full-mode panel in setupButtons to show or hide the copy-link button.
     */
    private var showCopyLayout = false
    /**
     * Holds the loading dialog created by showLoading; dismissLoading and release clear it.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * When true, checkAndShare first fetches ShareInfo from the server, and buildImage and
     * buildMiniProgram use the server data. When false, the content prepared locally by an entry
     * point is shared as-is.
     */
    private var useCoverImage = true
    private var dialog: Dialog? = null
    /**
     * buildImage checks only for IMAGE_BITMAP_TYPE; every other value falls back to loading
     * shareInfo.cover.
     */
    private var imageType = IMAGE_URL_TYPE
    /**
     * Assigned only by shareBitmap and shareBitmapDirect, which also set imageType to the bitmap
     * type that makes buildImage read it.
     */
    private lateinit var locationBitmap: Bitmap
    /**
     * Set only by shareMiniProgram; buildMiniProgram checks isInitialized before reading it.
     */
    private lateinit var locationWXMinInfo: LocationWXMinInfo
    /**
     * MODE_HALF is set only by shareBitmap. It shrinks the panel to 226dp and wires just the two
     * WeChat buttons.
     */
    private var shareMode = MODE_FULL
    /**
     * Keeps the last Umeng ShareAction built by shareByPlatform so that closeShareAction can close
     * it.
     */
    private var shareAction: ShareAction? = null
    /**
     * Invoked when the fetch fails, when the target app is missing, and after a link is copied. It
     * is not invoked from the SDK listener callbacks.
     */
    private var callback: (() -> Unit)? = null

    init {
        activity = activ
    }

    /**
     * Companion fields are process-wide, so a share started from one instance overwrites the state
     * another instance is reporting on.
     */
    companion object {
        /**
         * Channel keys stored in platform. They are also sent to ShareRepository and to the click
         * statistics.
         */
        val WX_TIMELINE = "wx_timeline"//微信朋友圈
        val WX_SESSION = "wx"//微信好友
        val QQ_ZONE = "qq_timeline"// QQ空间
        val QQ = "qq"//QQ好友
        val WEIBO = "wb"//微博
        val COPY = "copy"//复制链接
        val WX_SESSION_MP = "wx_session_mp"//微信好友(小程序)

        /**
         * Values for mediaType, compared by string equality in setContentOfAction.
         */
        val UMWEB_MEDIA_TYPE = "share_media:UMWeb"
        val UMIMAGE_MEDIA_TYPE = "share_media:UMImage"
        val UMMIN_MEDIA_TYPE = "sahre_media:UMMin"

        /**
         * Values for imageType. Only the bitmap value changes what buildImage does.
         */
        val IMAGE_URL_TYPE = "IMAGE_RESOURCE_TYPE:URL"// 图片资源来自网络URL
        val IMAGE_FILE_TYPE = "IMAGE_RESOURCE_TYPE:FILE"// 图片资源来自本地sdcard
        val IMAGE_ID_TYPE = "IMAGE_RESOURCE_TYPE:ID"// 图片资源来自resource ID
        val IMAGE_BITMAP_TYPE = "IMAGE_RESOURCE_TYPE:BITMAP" // 图片资源来自本地Bitmap
        val IMAGE_BYTE_TYPE = "IMAGE_RESOURCE_TYPE:BYTE" // 图片资源来自本地byte[]

        /**
         * Values for shareMode.
         */
        val MODE_FULL = 0x9001
        val MODE_HALF = 0x9002

        /**
         * Last shared content id. notifyShareResult and shareByPlatform report against it.
         */
        var shareId: String? = null
        var shareType: ShareTypeEnum? = null
        /**
         * Set to true by either listener on any QQ-friend outcome: success, cancel or error. It
         * stays true until resetQqShared clears it.
         */
        var qqShared = false//记录QQ分享回来标志位
        /**
         * Switches showNotInstalledTip to the generic tip. shareWebPage sets it to true,
         * shareBitmap sets it from its argument, and nothing else in this class resets it.
         */
        var browserShare = false
        var shareLiveType: ShareLiveTypeEnum? = null
        /**
         * Changed only by shareWithTerminal, so later shares keep the last terminal type recorded.
         */
        var terminalType: TerminalTypeEnum =
            TerminalTypeEnum.MOBILE_TERMINAL//分享弹窗打点终端埋点
        /**
         * Current channel key. It is assigned by shareWithPlatform, the picture, web, mini-program
         * and direct-bitmap entry points, and each panel button. The listeners and statistics read
         * it.
         */
        var platform: String = ""//当前分享渠道


        /**
         * Builds the result event from shared state: type is 1, title is shareId, content is
         * platform, and count is the shareType value (0 when shareType is null). It then records a
         * per-type share count. For every type listed below, shareId must be non-null because each
         * call asserts it; for example, ALBUM_DETAILS with id "42" calls
         * recordAlbumShareNum("42").
         */
        fun notifyShareResult() {
            val event = ShareInfo2()
            event.type = 1
            event.title = shareId
            event.content = platform
            event.count = shareType?.value ?: 0
            EventBus.getDefault().post(event)
            when (shareType) {
                ShareTypeEnum.ANCHOR ->
                    StatisticsUtil.recordLiveAnchorShareNum(shareId!!)
                ShareTypeEnum.ALBUM_AUDIO, ShareTypeEnum.PROGRAM_AUDIO ->
                    StatisticsUtil.recordAudioShareNum(shareId!!)
                ShareTypeEnum.ALBUM_DETAILS ->
                    StatisticsUtil.recordAlbumShareNum(shareId!!)
                ShareTypeEnum.AUDIO_CUT ->
                    StatisticsUtil.recordAudioClipShareNum(shareId!!)
                ShareTypeEnum.BROADCAST_AUDIO_CHAT, ShareTypeEnum.BROADCAST_VIDEO_CHAT ->
                    StatisticsUtil.recordRadioRoomShareNum(shareId!!)
                ShareTypeEnum.ALBUM_SEND ->
                    StatisticsUtil.recordAlbumGiveShareNum(shareId!!)
                ShareTypeEnum.PROGRAM_DETAILS ->
                    StatisticsUtil.recordProgramShareNum(shareId!!)
                ShareTypeEnum.RADIO ->
                    StatisticsUtil.recordRadioShareNum(shareId!!)
                // Live shares are counted only for the living and playback states. A preview or a
                // null shareLiveType records nothing.
                ShareTypeEnum.INTERACT_LIVE, ShareTypeEnum.BROADCAST_OFFLINE_CHAT -> shareLiveType?.let {
                    if (it == ShareLiveTypeEnum.INTERAC_LIVE_LIVING) {
                        StatisticsUtil.recordLiveIngShareNum(shareId!!)
                    }
                    if (it == ShareLiveTypeEnum.INTERAC_LIVE_PLAYBACK) {
                        StatisticsUtil.recordLiveBackShareNum(shareId!!)
                    }
                }
                else -> {}
            }

            //分享弹窗打点终端埋点
            when (terminalType) {
                // Uniapp terminals log nothing. H5 and every other terminal log the matching enum
                // value.
                TerminalTypeEnum.UNIAPP_TERMINAL -> {
                }
                TerminalTypeEnum.H5_TERMINAL -> Logger.info(
                    "ShareUtils",
                    "TerminalTypeEnum.H5_TERMINAL：" + TerminalTypeEnum.H5_TERMINAL.value
                )
                else -> Logger.info(
                    "ShareUtils",
                    "TerminalTypeEnum.MOBILE_TERMINAL：" + TerminalTypeEnum.MOBILE_TERMINAL.value
                )
            }


        }
    }

    /**
     * 分享至指定渠道
     */
    fun shareWithPlatform(
        type: ShareTypeEnum,
        id: String,
        pPlatform: String,
        onDone: (() -> Unit)? = null
    ) {
        callback = onDone
        shareId = id
        shareType = type
        platform = pPlatform
        // The mini-program channel forces UMMin media, so setContentOfAction builds a mini-program
        // card instead of a web page.
        if (platform == WX_SESSION_MP) {
            mediaType = UMMIN_MEDIA_TYPE
        }
        // Forces a server fetch of ShareInfo in checkAndShare, even if an earlier call on this
        // instance turned it off.
        useCoverImage = true
        checkAndShare()
    }

    /**
     * 记录终端类型后分享至指定渠道
     */
    fun shareWithTerminal(
        type: ShareTypeEnum,
        id: String,
        pPlatform: String,
        terminalEnum: TerminalTypeEnum,
        onDone: (() -> Unit)? = null
    ) {
        // Stored in the companion before delegating, so notifyShareResult and later shares see it.
        terminalType = terminalEnum
        shareWithPlatform(type, id, pPlatform, onDone)
    }

    /**
     * 查询分享信息
     */
    private fun startNetShare() {
        // Shows a loading dialog, then requests share data for the current type, id and platform.
        // If shareType is null, the type argument becomes the string "null". shareId must be set,
        // because it is asserted non-null here.
        showLoadingDefault()
        shareRepository.requestShare(shareType?.value.toString(), shareId!!, platform, {
            dismissLoading()
            shareInfo = it
            // A missing subtitle becomes the default app string, so the title and description
            // builders never see an empty subtitle after a fetch.
            if (TextUtils.isEmpty(shareInfo.sub_title)) {
                shareInfo.sub_title =
                    CommonEnvironment.getAppContext().getString(R.string.live_send_good)
            }
            doShare()
        }, {
            // Failure path: closes the loading dialog, shows a failure toast and lets the caller
            // know through callback.
            dismissLoading()
            ToastUtils.showLiveShareFailToast()
            callback?.invoke()
        })
    }


    private fun dismissLoading() {
        // Does nothing while the activity is finishing. The reference is cleared only when the
        // dialog was still showing.
        if (!activity.isFinishing) {
            loadingDialog?.let {
                if (it.isShowing) {
                    loadingDialog?.dismiss()
                    loadingDialog = null
                }
            }
        }
    }

    private fun doShare() {
        shareByPlatform()
    }

    /**
     * Pairs the Weibo text with a UMusic built from audio_url.
     */
    private fun buildMusicContent(): ShareContent {
        val shareContent = ShareContent()
        shareContent.mText = buildShareText()
        shareContent.mMedia = buildMusic()
        return shareContent
    }


    /**
     * Pairs the Weibo text with the web-page card from buildWebPage.
     */
    private fun buildWebContent(): ShareContent {
        val shareContent = ShareContent()
        shareContent.mText = buildShareText()
        shareContent.mMedia = buildWebPage()
        return shareContent
    }


    /**
     * With server data, the cover URL becomes the image. For local content, a bitmap is used only
     * when imageType is the bitmap type; otherwise the cover is used. Each branch makes the image
     * its own thumbnail.
     */
    private fun buildImage(): UMImage {
        val result: UMImage = if (useCoverImage) {
            val image = UMImage(
                CommonEnvironment.getAppContext(), shareInfo.cover
            )
            image.setThumb(image)
            image
        } else {
            val image =
                if (imageType == IMAGE_BITMAP_TYPE) UMImage(
                    CommonEnvironment.getAppContext(),
                    locationBitmap
                ) else UMImage(CommonEnvironment.getAppContext(), shareInfo.cover)
            image.setThumb(image)
            image
        }
        return result
    }


    /**
     * Gate for every share. If the channel's app is missing, it shows a toast and invokes
     * callback. If the channel key is unknown, nothing happens at all: there is no toast and no
     * callback.
     */
    private fun checkAndShare() {
        var valid = true

        // All three WeChat keys need WeChat. For post, community and topic detail pages the fixed
        // tip string is shown instead of the WeChat-specific toast.
        if (platform == WX_SESSION || platform == WX_TIMELINE || platform == WX_SESSION_MP) {
            valid = if (!isWxInstalled) {
                if (shareType != ShareTypeEnum.POST_DETAILS_PAGE
                    && shareType != ShareTypeEnum.PROGRAMME_COMMUNITY_DETAILS
                    && shareType != ShareTypeEnum.TOPIC_DETAILS
                    && shareType != ShareTypeEnum.SUPER_TOPIC_DETAILS
                ) {
                    showNotInstalledTip()
                } else {
                    ToastUtils.showResourceToast(activity, R.string.tip_content_001)
                }
                callback?.invoke()

                false
            } else {
                true
            }
        } else if (platform == QQ || platform == QQ_ZONE) {
            valid = if (!isQqInstalled) {
                ToastUtils.showNoQqToast()
                callback?.invoke()
                false
            } else {
                true
            }
        } else if (platform == WEIBO || platform == COPY) {
            valid = true
        } else {
            valid = false
        }


        // useCoverImage chooses between fetching ShareInfo first and sharing the locally prepared
        // shareInfo right away.
        if (valid) {
            if (useCoverImage) {
                startNetShare()
            } else {
                doShare()
            }
        }
    }

    /**
     * WeChat Moments shows only the title, so this combines the fields there. For RADIO, title "A"
     * and subtitle "B" give "A B ". Any non-empty result gets a trailing space; an empty one
     * becomes the default app string without a space.
     */
    private fun getShareTitle(): String {
        var shareTitle = ""
        if (platform == WX_TIMELINE) {  // 微信朋友圈title单独设置
            when (shareType) {
                ShareTypeEnum.RADIO -> shareTitle =
                    shareInfo.title + " " + shareInfo.sub_title
                ShareTypeEnum.INTERACT_LIVE, ShareTypeEnum.BROADCAST_OFFLINE_CHAT -> shareTitle =
                    (shareInfo.sub_title + CommonEnvironment.getAppContext().getString(R.string.live_liveing_a)
                            + '：' + shareInfo.title)
                ShareTypeEnum.USER_SPACE, ShareTypeEnum.USER_TIMELINE_DETAIL -> shareTitle =
                    shareInfo.sub_title
                else -> shareTitle = shareInfo.title
            }
        } else {
            shareTitle = shareInfo.title
        }
        return if (TextUtils.isEmpty(shareTitle))
            CommonEnvironment.getAppContext().getString(R.string.live_send_good) else
            "$shareTitle "
    }

    /**
     * Used only by the Weibo live text. Live types append the app's live suffix string to the
     * subtitle, and every result ends in a space.
     */
    private fun subTitleWithSpace(): String {
        val subTitle: String = if (shareType == ShareTypeEnum.INTERACT_LIVE
            || shareType == ShareTypeEnum.BROADCAST_OFFLINE_CHAT
        ) {
            shareInfo.sub_title + CommonEnvironment.getAppContext().getString(R.string.live_liveing_a)
        } else {
            shareInfo.sub_title
        }
        return "$subTitle "
    }

    /**
     * Same live-suffix rule as subTitleWithSpace, but an empty description falls back to the
     * default app string instead of becoming a lone space.
     */
    private fun getDescription(): String {
        val description: String?
        description =
            if (shareType == ShareTypeEnum.INTERACT_LIVE || shareType == ShareTypeEnum.BROADCAST_OFFLINE_CHAT) {
                shareInfo.sub_title + CommonEnvironment.getAppContext().getString(R.string.live_liveing_a)
            } else {
                shareInfo.sub_title
            }
        return if (TextUtils.isEmpty(description)) CommonEnvironment.getAppContext().getString(
            R.string.live_send_good
        ) else "$description "
    }

    /**
     * Returns null when there is neither server mini-program info nor local mini-program info.
     * Inside each apply block, title, cover and similar names refer to that receiver's fields,
     * while result is this method's local variable. configMiniProgramEnv runs only when a card is
     * built.
     */
    private fun buildMiniProgram(): UMMin? {
        var result: UMMin? = null
        if (useCoverImage) {
            shareInfo.apply {
                if (wxmp_info != null) {
                    result = UMMin(wxmp_info!!.webpage_url)
                    result?.setThumb(
                        UMImage(
                            CommonEnvironment.getAppContext(),
                            cover
                        )
                    )

                    result?.title = title
                    result?.description = sub_title
                    result?.setPath(wxmp_info?.path)
                    result?.setUserName(wxmp_info?.user_name)
                    configMiniProgramEnv()
                }
            }
        } else {
            // Guards against reading locationWXMinInfo before shareMiniProgram has set it.
            if (this::locationWXMinInfo.isInitialized) {
                locationWXMinInfo.apply {
                    result = UMMin(webpage_url)
                    result?.setThumb(
                        UMImage(
                            CommonEnvironment.getAppContext(),
                            cover
                        )
                    )

                    result?.title = title
                    result?.description = sub_title
                    result?.setPath(path)
                    result?.setUserName(user_name)
                    configMiniProgramEnv()
                }
            }
        }

        return result
    }

    private fun buildMusic(): UMusic {
        val audioUrl = if (platform == QQ) {
            if (!TextUtils.isEmpty(shareInfo.audio_url))
                // For QQ friends only, every occurrence of "https" in the audio URL becomes
                // "http", so a URL starting with https is sent as http. An empty URL is passed on
                // unchanged.
                shareInfo.audio_url.replace("https", "http")
            else
                shareInfo.audio_url

        } else {
            shareInfo.audio_url
        }

        val umusic = UMusic(audioUrl)
        // Title and description get a trailing space, the same way getShareTitle and
        // getDescription do.
        umusic.title = "${shareInfo.title} "
        umusic.description = "${shareInfo.sub_title} "
        umusic.thumb = buildImage()
        umusic.setmTargetUrl(shareInfo.h5_url)
        return umusic
    }

    /**
     * Only Weibo gets composed text, from format strings filled with the title, description or
     * subtitle, and h5_url. Every other channel gets " ", because the empty result still receives
     * the trailing space.
     */
    private fun buildShareText(): String {
        // 仅微博分享需要拼接文本
        var result = ""
        if (platform == WEIBO) {
            when (shareType) {
                ShareTypeEnum.ALBUM_DETAILS, ShareTypeEnum.PROGRAM_DETAILS ->
                    result =
                        CommonEnvironment.getAppContext().getString(
                            R.string.live_come_1,
                            shareInfo.title,
                            getDescription(),
                            shareInfo.h5_url
                        )
                ShareTypeEnum.ALBUM_AUDIO,
                ShareTypeEnum.PROGRAM_AUDIO,
                ShareTypeEnum.AUDIO_CUT ->
                    result =
                        CommonEnvironment.getAppContext().getString(
                            R.string.live_come_3,
                            shareInfo.title,
                            shareInfo.h5_url
                        )
                // The live text is the title followed by the formatted live string, which includes
                // the space-suffixed subtitle.
                ShareTypeEnum.INTERACT_LIVE, ShareTypeEnum.BROADCAST_OFFLINE_CHAT ->
                    result = "${shareInfo.title}${CommonEnvironment.getAppContext().getString(
                        R.string.live_come_6, subTitleWithSpace(),
                        shareInfo.h5_url
                    )}"
                ShareTypeEnum.RADIO ->
                    result =
                        CommonEnvironment.getAppContext().getString(
                            R.string.live_come_5,
                            shareInfo.title + shareInfo.sub_title,
                            shareInfo.h5_url
                        )
                ShareTypeEnum.ANCHOR ->
                    result =
                        CommonEnvironment.getAppContext().getString(
                            R.string.live_come_7,
                            shareInfo.title,
                            shareInfo.sub_title,
                            shareInfo.h5_url
                        )
                ShareTypeEnum.USER_SPACE, ShareTypeEnum.USER_TIMELINE_DETAIL ->
                    result =
                        CommonEnvironment.getAppContext().getString(
                            R.string.share_user_space_wb_text,
                            shareInfo.sub_title,
                            shareInfo.h5_url
                        )

                else ->
                    result =
                        CommonEnvironment.getAppContext().getString(
                            R.string.live_come_4,
                            shareInfo.title,
                            shareInfo.h5_url
                        )
            }
        }

        return "$result "
    }

    /**
     * The web card links to h5_url and uses the channel-aware title, the description and the image
     * from buildImage.
     */
    private fun buildWebPage(): UMWeb {
        val web = UMWeb(shareInfo.h5_url)
        web.title = getShareTitle()
        val description: String = getDescription()
        web.description = description
        web.setThumb(buildImage())
        return web
    }

    @SuppressLint("InflateParams")
    private fun showDialog() {
        // Bottom-aligned dialog at full screen width. Its height is 226dp in half mode and 320dp
        // otherwise.
        dialog = Dialog(activity, R.style.defind_dialog)
        val dialogWindow: Window? = dialog?.window
        dialogWindow?.setGravity(Gravity.BOTTOM)
        // Inflated without a parent because the dialog becomes its parent through setContentView;
        // the lint suppression above covers this.
        wholelay = LayoutInflater.from(activity).inflate(R.layout.activity_myshare_dialog, null, false)
        dialog?.setContentView(wholelay)
        setupButtons()
        val lp: WindowManager.LayoutParams? = dialogWindow?.attributes
        lp?.width = DisplayUtils.getScreenWidth()
        lp?.height = if (shareMode == MODE_HALF)
            DensityUtils.dpToPx(CommonEnvironment.getAppContext(), 226f) else
            DensityUtils.dpToPx(activity, 320f)
        dialogWindow?.setWindowAnimations(R.style.dialog_animation_style)
        dialog?.show()
        // The exposure event is sent only for USER_SPACE shares with a known id.
        shareId?.let {
            if (shareType == ShareTypeEnum.USER_SPACE) {
                StatisticsUtil.recordUmengEventWithMap(
                    StatisticsEventBean.TTStatisticsUmengEvent.MY_SPACE_POPUP_EXPOSURE,
                    mutableMapOf<String, Any>("share_userid" to it)
                )
            }
        }
    }

    private fun setupButtons() {
        // Half mode wires only the Moments and WeChat-friend buttons. It removes the second row
        // with GONE and hides the QQ buttons with INVISIBLE, which keeps their space in the
        // layout.
        if (shareMode == MODE_HALF) {
            wholelay.findViewById<RelativeLayout>(R.id.rl_share_base_layout).layoutParams.height =
                DensityUtils.dpToPx(
                    CommonEnvironment.getAppContext(), 226f
                )
            wholelay.findViewById<LinearLayout>(R.id.share_pyq_layout).setOnClickListener(this)
            wholelay.findViewById<LinearLayout>(R.id.share_wx_layout).setOnClickListener(this)
            wholelay.findViewById<LinearLayout>(R.id.share_layoutB).visibility = View.GONE
            wholelay.findViewById<LinearLayout>(R.id.share_qqkj_layout).visibility =
                View.INVISIBLE
            wholelay.findViewById<LinearLayout>(R.id.share_qq_layout).visibility =
                View.INVISIBLE
        } else {
            wholelay.findViewById<LinearLayout>(R.id.share_pyq_layout).setOnClickListener(this)
            wholelay.findViewById<LinearLayout>(R.id.share_wx_layout).setOnClickListener(this)
            wholelay.findViewById<LinearLayout>(R.id.share_qqkj_layout).setOnClickListener(this)
            wholelay.findViewById<LinearLayout>(R.id.share_qq_layout).setOnClickListener(this)
            wholelay.findViewById<LinearLayout>(R.id.share_wb_layout).setOnClickListener(this)
            val copyLayout = wholelay.findViewById<LinearLayout>(R.id.share_copy_layout)
            // The copy button is shown only when the entry point asked for it.
            if (showCopyLayout) {
                copyLayout.visibility = View.VISIBLE
            } else {
                copyLayout.visibility = View.INVISIBLE
            }

            copyLayout.setOnClickListener(this)
        }
        // The cancel button is wired in both modes.
        wholelay.findViewById<TextView>(R.id.share_cancel).setOnClickListener(this)
    }

    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        if (view != null) {
            if (view.id == R.id.share_cancel) {
                dismissShareDialog()
            } else {
                if (NetworkManager2.isNetworkConnected()) {
                    if (view.id == R.id.share_pyq_layout) {
                        platform = WX_TIMELINE
                        checkAndShare()
                        dismissShareDialog()
                    } else if (view.id == R.id.share_wx_layout) {
                        platform = WX_SESSION
                        checkAndShare()
                        dismissShareDialog()
                    } else if (view.id == R.id.share_qqkj_layout) {
                        platform = QQ_ZONE
                        checkAndShare()
                        dismissShareDialog()
                    } else if (view.id == R.id.share_qq_layout) {
                        platform = QQ
                        checkAndShare()
                        dismissShareDialog()
                    } else if (view.id == R.id.share_wb_layout) {
                        platform = WEIBO
                        checkAndShare()
                        dismissShareDialog()
                    } else if (view.id == R.id.share_copy_layout) {
                        platform = COPY
                        checkAndShare()
                        dismissShareDialog()
                    }
                } else {
                    ToastUtils.showNetExceptionToast()
                }
            }
        }
        // Click tracking runs for every call, including a null view and clicks made while offline.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun showLoading(activity: FragmentActivity, stringRes: Int) {
        loadingDialog = LoadingDialog.create(activity, activity.getString(stringRes), true)
    }

    private fun showLoadingDefault() {
        showLoading(activity, R.string.nowisloading)
    }

    /**
     * 是否已安装微信
     */
    private val isWxInstalled: Boolean
        get() {
            // Builds a new WeChat API object on every read to ask whether WeChat is installed.
            return WXAPIFactory.createWXAPI(
                CommonEnvironment.getAppContext(),
                "YOUR_WECHAT_APP_ID"
            ).isWXAppInstalled
        }

    /**
     * 是否安装QQ
     */
    private val isQqInstalled: Boolean
        get() {
            // Scans every installed package for the QQ package name and returns true on the first
            // match.
            val packageManager = CommonEnvironment.getAppContext().packageManager
            val pinfo = packageManager.getInstalledPackages(0)
            for (info in pinfo) {
                if (info.packageName == "com.tencent.mobileqq") {
                    return true
                }
            }
            return false
        }

    private fun showNotInstalledTip() {
        // Browser shares get the generic tip string; in-app shares get the WeChat-specific toast.
        if (browserShare) {
            ToastUtils.showResourceToast(activity, R.string.tip_content_001)
        } else {
            ToastUtils.showNoWxToast()
        }
    }

    /**
     * Opens the panel only. ShareInfo is fetched after a channel is picked, because
     * showShareDialog leaves useCoverImage true.
     */
    fun shareLive(
        type: ShareTypeEnum,
        liveType: ShareLiveTypeEnum?,
        id: String,
        showCopy: Boolean = false
    ) {
        showCopyLayout = showCopy
        showShareDialog(type, liveType, id)
    }

    /**
     * Shares the live preview of the anchor anchorId. The share text, title and cover come from
     * the server, as for every live; the page's own title and cover are not needed for it.
     */
    fun shareLiveRoom(title: String, cover: String, anchorId: String) {
        shareLive(ShareTypeEnum.INTERACT_LIVE, ShareLiveTypeEnum.INTERAC_LIVE_PREVIEW, anchorId)
    }

    /**
     * Same flow as shareLive, but with no live state.
     */
    fun shareUser(type: ShareTypeEnum, id: String, showCopy: Boolean = false) {
        showCopyLayout = showCopy
        showShareDialog(type, null, id)
    }

    /**
     * Builds a shareInfo locally and opens the panel with the copy button. If there is no cover,
     * the default image is used, and an empty subtitle becomes the url. If there is a cover but no
     * subtitle, the fixed slogan is used instead. title must not be null because it is asserted.
     */
    fun shareLink(
        type: ShareTypeEnum,
        id: String,
        title: String?,
        subTitle: String?,
        url: String,
        cover: String?
    ) {
        showCopyLayout = true
        var coverVar = cover
        var subTitleVar = subTitle
        if (TextUtils.isEmpty(cover)) {
            if (TextUtils.isEmpty(subTitle)) {
                subTitleVar = url
            }
            coverVar = "https://static.example/pic/client/share_out.png"
        } else {
            if (TextUtils.isEmpty(subTitle)) {
                subTitleVar = "把美好送到你耳边"
            }
        }
        shareInfo = ShareInfo(
            type.value, id, title!!, subTitleVar!!, coverVar!!,
            url, "", WXMinInfo("", "", "")
        )
        // useCover false makes checkAndShare skip the server fetch and share this shareInfo as-is.
        showShareDialog(type, null, id, UMWEB_MEDIA_TYPE, false)
    }

    /**
     * 分享网络图片至指定渠道
     */
    fun sharePicture(url: String, pPlatform: String) {
        platform = pPlatform
        mediaType = UMIMAGE_MEDIA_TYPE
        useCoverImage = false
        imageType = IMAGE_URL_TYPE
        // The picture URL goes into the cover field. With a URL imageType, buildImage loads it
        // from there, and h5_url stays empty.
        shareInfo = ShareInfo(
            ShareTypeEnum.BROWSER_SHARE_PIC_TYPE.value, "-1", "", "",
            url, "", "", WXMinInfo("", "", "")
        )
        checkAndShare()
    }

    /**
     * 以指定信息分享小程序至微信好友
     */
    fun shareMiniProgram(
        title: String,
        sub_title: String,
        cover: String,
        webpage_url: String,
        user_name: String,
        path: String
    ) {
        // The mini-program card is built from locationWXMinInfo, because useCoverImage is false.
        platform = WX_SESSION_MP
        mediaType = UMMIN_MEDIA_TYPE
        useCoverImage = false
        locationWXMinInfo = LocationWXMinInfo(title, sub_title, cover, webpage_url, user_name, path)
        checkAndShare()
    }

    /**
     * 浏览器网页分享至指定渠道
     */
    fun shareWebPage(
        url: String,
        pPlatform: String,
        img: String,
        title: String,
        subtitle: String
    ) {
        platform = pPlatform
        mediaType = UMWEB_MEDIA_TYPE
        useCoverImage = false
        browserShare = true
        val subTitleVar: String
        val coverVar: String
        // Falls back only when both the image and the subtitle are empty: the url becomes the
        // subtitle and the default image becomes the cover. With an empty image but a subtitle
        // present, the cover stays empty.
        if (TextUtils.isEmpty(img) && TextUtils.isEmpty(subtitle)) {
            subTitleVar = url
            coverVar = "https://static.example/pic/client/share_out.png"
        } else {
            subTitleVar = if (TextUtils.isEmpty(subtitle)) "把美好送到你耳边" else subtitle
            coverVar = img
        }
        shareInfo = ShareInfo(
            ShareTypeEnum.BROWSER_TYPE.value, "-1", title, subTitleVar, coverVar,
            url, "", WXMinInfo("", "", "")
        )
        checkAndShare()
    }

    /**
     * Opens the half panel, so only the WeChat channels can be picked for the bitmap.
     */
    fun shareBitmap(bitmap: Bitmap, isBrowser: Boolean = false) {
        mediaType = UMIMAGE_MEDIA_TYPE
        useCoverImage = false
        imageType = IMAGE_BITMAP_TYPE
        locationBitmap = bitmap
        shareMode = MODE_HALF
        browserShare = isBrowser
        showDialog()
    }


    /**
     * Sends the bitmap to WeChat friends right away, through doShare. It skips the panel and the
     * install check that checkAndShare would run.
     */
    fun shareBitmapDirect(bitmap: Bitmap) {
        mediaType = UMIMAGE_MEDIA_TYPE
        useCoverImage = false
        imageType = IMAGE_BITMAP_TYPE
        locationBitmap = bitmap
        platform = WX_SESSION

        doShare()
    }

    /**
     * Tencent SDK callback for both QQ paths. Any outcome on the QQ-friend channel marks qqShared;
     * only onComplete reports the share through notifyShareResult.
     */
    class QqShareListener(platf: String) : IUiListener {
        private var platform: String = platf

        override fun onCancel() {
            if (platform == QQ) {
                qqShared = true
            }
            ToastUtils.showCancelShareToast()
        }

        override fun onComplete(o: Any?) {
            if (platform == QQ) {
                qqShared = true
            }
            ToastUtils.showShareSuccessToast()
            notifyShareResult()
        }

        override fun onError(uiError: UiError?) {
            if (platform == QQ) {
                qqShared = true
            }
            ToastUtils.showLiveShareFailToast()
        }

        override fun onWarning(i: Int) {}
    }

    /**
     * 兼容所有分享平台
     */
    class UmengShareListener : UMShareListener {
        override fun onCancel(platform: SHARE_MEDIA?) {
            Logger.debug("MyUmShareListener", "onCancel")
            if (platform == SHARE_MEDIA.QQ) {
                ToastUtils.showCancelShareToast()
                qqShared = true
            } else {
                ToastUtils.showCancelShareToast()
            }
        }

        override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
            Logger.debug("MyUmShareListener", "onError")
            if (platform == SHARE_MEDIA.QQ) {
                qqShared = true
            }
            ToastUtils.showLiveShareFailToast()
        }

        override fun onResult(platform: SHARE_MEDIA?) {
            if (platform == SHARE_MEDIA.QQ) {
                qqShared = true
            }
            Logger.debug("MyUmShareListener", "onResult")
            ToastUtils.showShareSuccessToast()
            notifyShareResult()
        }

        override fun onStart(platform: SHARE_MEDIA?) {
            Logger.debug("MyUmShareListener", "onStart")
        }
    }

    /**
     * 分享至QQ空间
     */
    private fun shareToQzone() {
        // Sends title, summary, target link and a one-item cover list to QQ Zone. The listener
        // captures the platform that is current at this call.
        val mTencent: Tencent = Tencent.createInstance(qqAppId, activity)
        val params: Bundle = Bundle()
        params.putInt("req_type", 0)
        params.putString("title", getShareTitle())
        params.putString("summary", getDescription())
        params.putString("targetUrl", shareInfo.h5_url)
        val imageUrls = ArrayList<String>()
        imageUrls.add(shareInfo.cover)
        params.putStringArrayList("imageUrl", imageUrls)
        mTencent.shareToQzone(activity, params, QqShareListener(platform))
    }

    /**
     * 分享至QQ好友
     */
    private fun shareToQq() {
        // QQ-friend variant of shareToQzone, with a single image URL instead of a list.
        val mTencent = Tencent.createInstance(qqAppId, activity)
        val params = Bundle()
        params.putInt("req_type", 1)
        // 分享的标题。
        params.putString("title", getShareTitle())
        // 分享的摘要内容。
        params.putString("summary", getDescription())
        // 这条分享消息被好友点击后的跳转URL
        params.putString("targetUrl", shareInfo.h5_url)
        // 分享图片的URL或者本地路径
        params.putString("imageUrl", shareInfo.cover)
        mTencent.shareToQQ(activity, params, QqShareListener(platform))
    }

    /**
     * 关闭分享弹窗
     */
    fun dismissShareDialog() {
        // Closes the panel but keeps the reference, so release can dismiss it again safely.
        dialog?.dismiss()
    }

    fun closeShareAction() {
        // Affects only the last ShareAction built through the Umeng branch of shareByPlatform.
        shareAction?.close()
    }

    fun resetQqShared() {
        qqShared = false
    }

    fun dismissDialog() {
        dismissLoading()
    }

    /**
     * 是否已分享至QQ
     */
    fun isQqSharedNow(): Boolean {
        return qqShared
    }

    private fun copyLink() {
        // Copies h5_url as plain text, confirms with a toast and invokes callback, because no SDK
        // listener runs for this channel.
        val cmb = CommonEnvironment.getAppContext()
            .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cmb.setPrimaryClip(ClipData.newPlainText("Label", shareInfo.h5_url))
        ToastUtils.showCopiedLinkToast()
        callback?.invoke()
    }

    private fun showShareDialog(
        shareTypeEnum: ShareTypeEnum,
        shareLiveTypeEnum: ShareLiveTypeEnum?,
        id: String,
        mediaTypeParam: String = UMWEB_MEDIA_TYPE,
        useCover: Boolean = true
    ) {
        // An empty id returns without opening the panel or invoking callback.
        if (TextUtils.isEmpty(id)) return
        shareId = id
        shareLiveType = shareLiveTypeEnum
        shareType = shareTypeEnum
        mediaType = mediaTypeParam
        useCoverImage = useCover
        // Every panel share resets mediaType and useCoverImage here, so earlier settings on this
        // instance do not carry over.
        showDialog()
    }

    //根据接口环境配置小程序分享环境
    private fun configMiniProgramEnv() {
        // Dev APIs select the mini-program test environment and test APIs select preview. Anything
        // else leaves the SDK default and only logs.
        if (ApiConfig.isDev) {
            Config.setMiniTest()//测试环境
        } else if (ApiConfig.isTest) {
            Config.setMiniPreView()//仿真环境
        } else {
            Logger.info("ShareUtils", "正式环境")
        }
    }

    /**
     * 分享至指定渠道
     */
    private fun shareByPlatform() {
        // QQ and QQ Zone use the Tencent SDK and copy uses the clipboard. Every other key,
        // including both WeChat keys and the mini-program key, builds a ShareAction.
        if (platform == QQ) {
            shareToQq()
        } else if (platform == QQ_ZONE) {
            shareToQzone()
        } else if (platform == COPY) {
            copyLink()
        } else {
            val shareAction = ShareAction(activity)
            this.shareAction = shareAction
            setPlatformOfAction(shareAction)
            setContentOfAction(shareAction)
            shareAction.setCallback(UmengShareListener())
            shareAction.share()
        }
        //分享后埋点逻辑
        shareId?.let { id ->
            when {
                shareType == ShareTypeEnum.USER_SPACE -> {
                    StatisticsUtil.uploadUserShareClickNumber(
                        id,
                        platform,
                        UserSession.loadUser()?.h_user_id ?: ""
                    )
                    // Maps platform keys to statistics channel names; any other key, including the
                    // mini-program key, is reported as "copyUrl".
                    var channel = when (platform) {
                        WX_SESSION -> "wechatFriend"
                        WX_TIMELINE -> "wechatMoments"
                        QQ -> "qqFirend"
                        QQ_ZONE -> "qqSpace"
                        WEIBO -> "weibo"
                        else -> "copyUrl"
                    }
                    StatisticsUtil.recordUmengEventWithMap(
                        StatisticsEventBean.TTStatisticsUmengEvent.MY_SPACE_SHARE,
                        mutableMapOf("share_channel" to channel)
                    )
                }
                shareType == ShareTypeEnum.BROWSER_HEADLINE_DETAIL_TYPE -> {
                    StatisticsUtil.uploadHeadlineShareClickNumber(
                        id,
                        platform,
                        UserSession.loadUser()?.h_user_id ?: ""
                    )
                }
                shareType == ShareTypeEnum.USER_TIMELINE_DETAIL -> {
                    StatisticsUtil.uploadTimelineShareClickNumber(
                        id,
                        platform,
                        UserSession.loadUser()?.h_user_id ?: ""
                    )
                }
            }

        }
    }

    /**
     * 设置分享目标渠道
     */
    private fun setPlatformOfAction(shareAction: ShareAction) {
        // The mini-program key targets WeChat, the same as a friend share. The COPY key never
        // reaches this method, because shareByPlatform handles it separately.
        if (platform == WX_SESSION) {
            shareAction.setPlatform(SHARE_MEDIA.WEIXIN)
        } else if (platform == WX_SESSION_MP) {
            shareAction.setPlatform(SHARE_MEDIA.WEIXIN)
        } else if (platform == WX_TIMELINE) {
            shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
        } else if (platform == QQ) {
            shareAction.setPlatform(SHARE_MEDIA.QQ)
        } else if (platform == QQ_ZONE) {
            shareAction.setPlatform(SHARE_MEDIA.QZONE)
        } else if (platform == WEIBO) {
            shareAction.setPlatform(SHARE_MEDIA.SINA)
        }
    }

    /**
     * 配置分享内容
     */
    private fun setContentOfAction(shareAction: ShareAction) {
        // For WeChat channels, a single media object is picked by mediaType; the web-page card is
        // the default. QQ keys are listed, but shareByPlatform already routes them to the Tencent
        // SDK. Every other channel gets text plus an image.
        if (platform == WX_SESSION
            || platform == WX_TIMELINE
            || platform == WX_SESSION_MP
            || platform == QQ
            || platform == QQ_ZONE
        ) {
            if (mediaType == UMIMAGE_MEDIA_TYPE) {
                shareAction.withMedia(buildImage())
            } else if (mediaType == UMMIN_MEDIA_TYPE) {
                shareAction.withMedia(buildMiniProgram())
            } else {
                shareAction.withMedia(buildWebPage())
            }
        } else {
            if (platform == WEIBO) {
                shareAction.setShareContent(buildContentWithImage())
            } else {
                shareAction.setShareContent(buildContentWithImage())
            }
        }
    }

    /**
     * Called from the host's onDestroy: closes the share panel and the loading dialog so that
     * neither outlives the activity.
     */
    fun release() {
        // Clears the panel, the loading dialog and callback so that none of them is used after
        // this call.
        dialog?.dismiss()
        dialog = null
        loadingDialog?.dismiss()
        loadingDialog = null
        callback = null
    }

    /**
     * The text comes from buildShareText, so only Weibo receives composed text alongside the
     * image.
     */
    private fun buildContentWithImage(): ShareContent {
        val shareContent = ShareContent()
        //文本内容
        shareContent.mText = buildShareText()
        shareContent.mMedia = buildImage()
        return shareContent
    }
}
