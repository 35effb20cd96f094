/*
 * Shows one user's profile page. The owner can change the cover image, record a voice signature
 * and reorder the content tabs, and a visitor can follow or unfollow. handleCreate binds views,
 * view-model observers and listeners, then startLoadInfo asks the view model for the user. The
 * result arrives in updateUserInfo, which fills the header and, when isLoadFragmentFlag is set,
 * rebuilds the pager from the user's tab keys. mTabs and mFragments are parallel lists indexed by
 * pager position, and currentTab names the selected key. Child screens (crop, tab sort, voice
 * recording, new post) report back through onActivityResult, and EventBus events pause or resume
 * the voice-signature player.
 */
package com.dalravik.tingting.ui.activity

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.RecordSignBean
import com.dalravik.tingting.bean.ReplyImageContent
import com.dalravik.tingting.chatroom.utils.LiveRoomUtils
import com.dalravik.tingting.common.unimp.CommunityHelper
import com.dalravik.tingting.common.utils.AnalyticsTracker
import com.dalravik.tingting.common.utils.formatCountWithWan
import com.dalravik.tingting.common.utils.gotoPhotoView
import com.dalravik.tingting.common.utils.setThrottleClickListener
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.event.ScoreHolder
import com.dalravik.tingting.ui.activity.webview.WebActivity
import com.dalravik.tingting.ui.fragment.BroadcastingProgramFragment
import com.dalravik.tingting.ui.fragment.DynamicFragment
import com.dalravik.tingting.ui.fragment.LiveStreamingFragment
import com.dalravik.tingting.ui.fragment.NetWorkOrBlankBaseFragment
import com.dalravik.tingting.ui.fragment.ProductionFragment
import com.dalravik.tingting.ui.view.layouts.FlowLayout
import com.dalravik.tingting.viewmodel.UserHomePageViewModel
import com.kevin.crop.UCrop
import com.tt.base.receiver.PhoneStateReceiver
import com.tt.base.ui.activity.AbstractActivity
import com.tt.base.ui.view.dialog.refactoring.CommonDialogHelper
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.ListJoinUtils
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.ThrottleUtils
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.ViewUtils
import com.tt.base.utils.image.ImageShowUtils
import com.tt.base.utils.permission.PermissionHelper
import com.tt.base.utils.photo.PhotoUtils
import com.tt.base.utils.share.ShareUtils
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.ShareTypeEnum
import com.tt.common.bean.StatisticsEventBean.TTStatisticsUmengEvent
import com.tt.common.bean.UserBean
import com.tt.common.eventbus.AccountStateEvent
import com.tt.common.eventbus.BaseEvent
import com.tt.common.log.Logger
import com.tt.common.net.api.ApiUrls
import com.tt.common.prefs.RuntimeState
import com.tt.common.user.UserSession
import com.tt.player.audio.AudioFocusManager
import com.tt.player.audio.mediaplayer.PlaybackInfoListener
import com.umeng.socialize.UMShareAPI
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import kotlin.math.abs

/**
 * User home page for the profile whose id arrives in the intent. It shows the header, the voice
 * signature player, the follow button and a tabbed pager of content fragments. View-model results
 * come back through UserHomeCallback, and voice-signature playback through MediaPlayerListener.
 */
class UserHomePageActivity : AbstractActivity(), UserHomeCallback,
    MediaPlayerListener {

    /**
     * Profile id read from the intent extra in initData, or an empty string when the extra is
     * missing. Owner-only controls appear only when it equals the logged-in user's h_user_id.
     */
    private lateinit var mUserId: String
    /**
     * Assigned in initViewModel. startLoadInfo, the follow button and the player controls all go
     * through it, so none of them may run before handleCreate reaches that step.
     */
    private lateinit var mViewModel: UserHomePageViewModel
    private lateinit var shareUtils: ShareUtils
    private lateinit var liveRoomUtils: LiveRoomUtils
    private lateinit var rlUhpMyselfSongIntroduceLayout: RelativeLayout
    private lateinit var toolbarUhpLayout: Toolbar
    private lateinit var appBarUserHomePageTopLayout: AppBarLayout
    private lateinit var flUhpErrorLayout: FrameLayout
    private lateinit var tlUhpLayout: TabLayout
    private lateinit var vpUhpFragmentContentLayout: ViewPager
    private lateinit var tvUhpReRecording: TextView
    private lateinit var tvUserHomePageUploadFile: TextView
    private lateinit var rlUserHomePageTopBase05: RelativeLayout
    private lateinit var mImgTitleRight: ImageView
    private lateinit var activityUhpNotNetLayout: View
    private lateinit var ivUserHomePageIcon: ImageView
    private lateinit var llAttentionNumberLayout: RelativeLayout
    private lateinit var llFansNumberLayout: RelativeLayout
    private lateinit var rlUhpSendNewDynamicLayout: RelativeLayout
    private lateinit var flowlayoutUserHomeLabel2: FlowLayout
    private lateinit var ivUhpTabSort: ImageView
    private lateinit var llUhpTitleContentLayout: RelativeLayout
    private lateinit var titleLeft2: TextView
    private lateinit var llUserHomePageIsHaveInformationLayout: LinearLayout
    private lateinit var ivUhpControlPlay: ImageView
    private lateinit var ivVisitorControlPlay: ImageView
    private lateinit var activityUhpLoadFailedLayout: View
    private lateinit var flUserHomePageTopBgLayout: FrameLayout
    private lateinit var llUserHomeTopContent: LinearLayout
    private lateinit var ivHomePageBg: ImageView
    private lateinit var viewTabBottomLine: View
    private lateinit var ivUhpUserSmallIcon: ImageView
    private lateinit var titleContent: TextView
    private lateinit var tvUhpSongDuration: TextView
    private lateinit var tvVisitorSongDuration: TextView
    private lateinit var tvUserHomePageNickName: TextView
    private lateinit var flUserHomePageIdentityLogo: FrameLayout
    private lateinit var tvUserHomePageAttentionNumber: TextView
    private lateinit var tvUserHomePageFansNumber: TextView
    private lateinit var tvUserHomePageInformation: TextView
    private lateinit var rlUhpTabLayout: RelativeLayout
    private lateinit var rlNoTabContentLayout: NestedScrollView
    private lateinit var tvNoTabContentDefault: TextView
    private lateinit var rlUhpVisitorSongIntroduceLayout: RelativeLayout
    private lateinit var llUserHomePageTopBase04: LinearLayout
    private lateinit var btnVisitorSelect: Button
    private lateinit var rlUhpRecordSongAudioLayout: RelativeLayout


    private val mTag = Logger.makeLogTag(UserHomePageActivity::class.java)
    /**
     * Label colors the tab listener applies to the selected tab and to unselected tabs. They are
     * read from the application context when the activity object is constructed.
     */
    private val mTabSelectedColor = ContextCompat.getColor(TTApplication.getAppContext(), R.color.color_4a90e2)
    private val mTabUnSelectedColor = ContextCompat.getColor(TTApplication.getAppContext(), R.color.color_777777)
    /**
     * Created and registered in registerPhoneStateReceiver during handleCreate, and unregistered
     * in onDestroy. It stays null until registration runs.
     */
    private var mPhoneStateReceiver: BroadcastReceiver? = null
    /**
     * Key of the tab the pager shows: "work", "timeline", "program" or "live". setSubFragments
     * falls back to "work" (or the first tab, without "work") when the tab list lacks it.
     */
    private var currentTab = "work"
    /**
     * When true, the next setSubFragments call rebuilds the pager. setSubFragments clears it right
     * away, so later refreshes made with startLoadInfo(false) keep the existing fragments and the
     * selected tab.
     */
    private var isLoadFragmentFlag = true
    /**
     * Set in onRestart for a reload after login. While it is true, enableNotNetView and
     * enableLoadContentFailedView leave the back and share icons unchanged. It is cleared in
     * updateUserInfo and when a first user-info request fails.
     */
    private var isRestartLoadUserInfo = false  //是否刷新用户数据
    /**
     * Written at the start of showTitleAnimator and hintTitleAnimator. Repeated offset callbacks
     * in the same scroll zone therefore do not start the same animation again.
     */
    private var isShowTitle = false //是否显示顶部用户名称和系统状态栏发生颜色渐变效果
    /**
     * Makes the first onTabReselected call only restyle the tab. No data load is started for it.
     */
    private var isFirstFlag = true
    /**
     * Becomes true after the first successful updateUserInfo. From then on, a failed user-info
     * request only shows a toast and no longer replaces the page with an error view.
     */
    private var isLoadData = false //是否是第一次刷新数据加载
    /**
     * Reused for each save: handleCropResult clears it and adds only the user_bg_img entry before
     * passing it to saveUserInfo.
     */
    private val updateUserinfoParams: HashMap<String, Any?> = HashMap()
    /**
     * mFragments holds one fragment per key in mTabs, in the same order, so pager index i matches
     * mTabs[i]. Both lists are cleared and refilled together in setSubFragments.
     */
    private val mFragments: MutableList<Fragment> = mutableListOf()
    private val mTabs: MutableList<String> = mutableListOf()
    /**
     * Crop output target, set to cacheDir/cropImage.jpeg on every onResume. startCropActivity does
     * nothing while it is still null.
     */
    private var mDestinationUri: Uri? = null
    /**
     * Voice-signature address stored by loadAudioMedia, so that onError can reload the same source
     * after resetting the player.
     */
    private var mediaUri = ""
    /**
     * Copied from the loaded user bean in updateUserInformationView, and -1 before that.
     * loadingFragmentData compares it with 1 before showing the post button on the timeline tab.
     */
    private var userIdentity = -1    //用户身份
    /**
     * Set when event 4146 pauses playback while the player does not hold audio focus. Event 4145
     * resumes playback only while it is set, and clears it when it does.
     */
    private var isInterrupt = false     //标记音频控制状态
    /**
     * Cover URL handed to updateUserCover. editUserInfoCallBack loads it into the header
     * background only when it is non-empty.
     */
    private var updateImageUrl = "" //更新背景图片是网络路径

    /**
     * Follows onStart and onStop. A login event that arrives while it is false sets isUpdateLogin
     * instead of reloading at once.
     */
    private var isShowActivity = true  //用于在后台时判断是否需要加载数据（仅限于登录成功进该页面时更新Userinfo）
    /**
     * Set by onAccountStateChangedEvent while the page is stopped. onRestart consumes it, clears
     * it and reloads the whole page, pager included.
     */
    private var isUpdateLogin = false //用于标记更新登录和不更新登录的布局变化（仅限于登录成功进该页面时更新Userinfo）
    /**
     * When false, the next reselect of the current tab only sets it back to true and loads
     * nothing. onRestart and a tab-sort result clear it, so a reselect that follows a rebuild is
     * not treated as a user tap.
     */
    private var isTabReselected = true  //是否重新选择Tab

    override fun initContentView(): View = LayoutInflater.from(this).inflate(R.layout.activity_user_home_page, null)

    private fun addListener() {
        // Pull-to-refresh in every child fragment follows the app bar. Fully expanded (offset 0)
        // allows refresh from the start, fully collapsed (offset size equal to totalScrollRange)
        // allows loading from the end, and any partial offset disables both.
        appBarUserHomePageTopLayout.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (verticalOffset == 0) {
                setPullRefreshMode(canPullRefreshFromStart = true,
                    canPullRefreshFromEnd = false)
            } else if (abs(verticalOffset) == appBarLayout.totalScrollRange) {
                setPullRefreshMode(canPullRefreshFromStart = false,
                    canPullRefreshFromEnd = true)
            } else {
                setPullRefreshMode(canPullRefreshFromStart = false,
                    canPullRefreshFromEnd = false)
            }
            // The collapsed title fades in once the bar has scrolled 30% of its range. Example:
            // totalScrollRange 400 gives a threshold of 120, so offset -100 hides a shown title
            // and offset -150 shows a hidden one. At offset 0 the flag is reset without animation,
            // and the toolbar is white only while the error frame is visible, to match the black
            // icons the error views set.
            val maxScroll = appBarLayout.totalScrollRange
            val percentage = maxScroll * 0.3f
            if (verticalOffset != 0) {
                if (abs(verticalOffset) < percentage) {
                    if (isShowTitle) {
                        hintTitleAnimator()
                    }
                } else {
                    if (!isShowTitle) {
                        showTitleAnimator()
                    }
                }
            } else {
                isShowTitle = false
                if (flUhpErrorLayout.visibility == View.VISIBLE) {
                    toolbarUhpLayout.setBackgroundColor(Color.WHITE)
                } else {
                    toolbarUhpLayout.setBackgroundColor(Color.TRANSPARENT)
                }
            }
        }
        tlUhpLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                // The custom view comes from setupTabLayoutAttribute. The tag on its text view
                // holds the tab key from mTabs, and the handlers compare that key with currentTab.
                val mIndicator = tab?.customView?.findViewById<View>(R.id.tab_uhp_indicator)
                val tvName: TextView? = tab?.customView?.findViewById(R.id.tab_uhp_tv_date)
                tvName?.setTextColor(mTabSelectedColor)
                mIndicator?.visibility = View.VISIBLE
                Logger.info(mTag, "onTabReselected:" + tvName?.tag)
                if (isFirstFlag) {
                    isFirstFlag = false
                    return
                }
                // Reloads only when the reselected tab is the current one, and no more often than
                // ThrottleUtils.shouldAllow permits. Passing true tells the fragment that the
                // reload came from a tab tap.
                if (tvName != null && tvName.tag.toString() == currentTab) {
                    if (isTabReselected) {
                        if (ThrottleUtils.shouldAllow()) {
                            loadingFragmentData(mTabs.indexOf(currentTab), true)
                        }
                    } else {
                        isTabReselected = true
                    }
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                val mIndicator = tab?.customView?.findViewById<View>(R.id.tab_uhp_indicator)
                val tvName: TextView? = tab?.customView?.findViewById(R.id.tab_uhp_tv_date)
                tvName?.setTextColor(mTabSelectedColor)
                mIndicator?.visibility = View.VISIBLE
                // 切换tab时，若该页面为异常页面则重新请求数据
                if (tvName != null) {
                    // The tag is a key of mTabs, so indexOf gives this tab's position in
                    // mFragments.
                    val position = mTabs.indexOf(tvName.tag.toString())
                    (mFragments[position] as NetWorkOrBlankBaseFragment).checkExceptionPageRequestData()
                }
                Logger.info(mTag, "onTabSelected:" + tvName?.tag)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val mIndicator = tab?.customView?.findViewById<View>(R.id.tab_uhp_indicator)
                val tvName: TextView? = tab?.customView?.findViewById(R.id.tab_uhp_tv_date)
                tvName?.setTextColor(mTabUnSelectedColor)
                mIndicator?.visibility = View.INVISIBLE
                Logger.info(mTag, "onTabUnselected:" + tvName?.tag)
            }
        })
        // currentTab is updated before the load, because loadingFragmentData,
        // updateSendNewDynamicVisibility and onActivityResult all locate the current fragment
        // through currentTab.
        vpUhpFragmentContentLayout.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                currentTab = mTabs[position]
                loadingFragmentData(position)
                Logger.info(mTag, "addOnPageChangeListener:loadingFragmentData()")
            }
        })
        // All taps below use setThrottleClickListener, except the no-network view. That view
        // retries startLoadInfo through a plain click listener.
        tvUserHomePageUploadFile.setThrottleClickListener {
            uploadBackgroundImageFile()
        }
        tvUhpReRecording.setThrottleClickListener {
            reRecordAudio()
        }
        rlUserHomePageTopBase05.setThrottleClickListener {
            controllerMediaPlayer()
        }
        rlUhpVisitorSongIntroduceLayout.setThrottleClickListener {
            controllerMediaPlayer()
        }
        llUserHomePageTopBase04.setThrottleClickListener {
            openEditUserInfo()
        }
        btnVisitorSelect.setThrottleClickListener {
            requestSelectStatus()
        }
        rlUhpRecordSongAudioLayout.setThrottleClickListener {
            reRecordAudio()
        }
        activityUhpNotNetLayout.setOnClickListener {
            startLoadInfo()
        }
        ivUserHomePageIcon.setThrottleClickListener {
            openFaceUrl()
        }
        llAttentionNumberLayout.setThrottleClickListener {
            clickAttentionNumber()
        }
        llFansNumberLayout.setThrottleClickListener {
            clickFansNumber()
        }
        rlUhpSendNewDynamicLayout.setThrottleClickListener {
            sendNewDynamic()
        }
        flowlayoutUserHomeLabel2.setThrottleClickListener {
            openEditUserInfo()
        }
        ivUhpTabSort.setThrottleClickListener {
            openTabSort()
        }
    }

    private fun initData() {
        mUserId = intent.getStringExtra("ttfm::user_home_page_user_id_key") ?: ""
        // The visit is recorded even when the extra was missing and the id is empty.
        StatisticsUtil.recordSpaceVisitNum(mUserId)
    }

    private fun initRootView() {
        // Binds every lateinit view field. addListener and the update methods read these fields,
        // so handleCreate must call this method before both.
        flUhpErrorLayout = findViewById(R.id.fl_uhp_error_layout)
        toolbarUhpLayout = findViewById(R.id.toolbar_uhp_layout)
        appBarUserHomePageTopLayout = findViewById(R.id.app_bar_user_home_page_top_layout)
        tlUhpLayout = findViewById(R.id.tl_uhp_layout)
        vpUhpFragmentContentLayout = findViewById(R.id.vp_uhp_fragment_content_layout)
        tvUserHomePageUploadFile = findViewById(R.id.tv_user_home_page_upload_file)
        tvUhpReRecording = findViewById(R.id.tv_uhp_re_recording)
        rlUserHomePageTopBase05= findViewById(R.id.rl_user_home_page_top_base_05)
        rlUhpVisitorSongIntroduceLayout= findViewById(R.id.rl_uhp_visitor_song_introduce_layout)
        llUserHomePageTopBase04 = findViewById(R.id.ll_user_home_page_top_base_04)
        btnVisitorSelect= findViewById(R.id.btn_visitor_select)
        rlUhpRecordSongAudioLayout= findViewById(R.id.rl_uhp_record_song_audio_layout)
        activityUhpNotNetLayout = findViewById(R.id.activity_uhp_not_net_layout)
        ivUserHomePageIcon = findViewById(R.id.iv_user_home_page_icon)
        llAttentionNumberLayout = findViewById(R.id.ll_attention_number_layout)
        llFansNumberLayout = findViewById(R.id.ll_fans_number_layout)
        rlUhpSendNewDynamicLayout = findViewById(R.id.rl_uhp_send_new_dynamic_layout)
        flowlayoutUserHomeLabel2 = findViewById(R.id.flowlayout_user_home_label_2)
        ivUhpTabSort = findViewById(R.id.iv_uhp_tab_sort)
        llUhpTitleContentLayout = findViewById(R.id.ll_uhp_title_content_layout)
        titleLeft2= findViewById(R.id.title_left2)
        llUserHomePageIsHaveInformationLayout = findViewById(R.id.ll_user_home_page_is_have_information_layout)
        ivUhpControlPlay = findViewById(R.id.iv_uhp_control_play)
        ivVisitorControlPlay = findViewById(R.id.iv_visitor_control_play)
        activityUhpLoadFailedLayout = findViewById(R.id.activity_uhp_load_failed_layout)
        flUserHomePageTopBgLayout = findViewById(R.id.fl_user_home_page_top_bg_layout)
        llUserHomeTopContent = findViewById(R.id.ll_user_home_top_content)
        ivHomePageBg = findViewById(R.id.iv_home_page_bg)
        viewTabBottomLine = findViewById(R.id.view_tab_bottom_line)
        rlUhpTabLayout = findViewById(R.id.rl_uhp_tab_layout)
        rlNoTabContentLayout = findViewById(R.id.rl_no_tab_content_layout)
        tvNoTabContentDefault = findViewById(R.id.tv_no_tab_content_default)
        ivUhpUserSmallIcon = findViewById(R.id.iv_uhp_user_small_icon)
        titleContent = findViewById(R.id.title_content)
        rlUhpMyselfSongIntroduceLayout = findViewById(R.id.rl_uhp_myself_song_introduce_layout)
        tvUhpSongDuration = findViewById(R.id.tv_uhp_song_duration)
        tvVisitorSongDuration = findViewById(R.id.tv_visitor_song_duration)
        tvUserHomePageNickName = findViewById(R.id.tv_user_home_page_nick_name)
        flUserHomePageIdentityLogo = findViewById(R.id.fl_user_home_page_identity_logo)
        tvUserHomePageAttentionNumber = findViewById(R.id.tv_user_home_page_attention_number)
        tvUserHomePageFansNumber = findViewById(R.id.tv_user_home_page_fans_number)
        tvUserHomePageInformation = findViewById(R.id.tv_user_home_page_information)

        isTransparent=true
        //返回白色图标
        val icBackWhite = ContextCompat.getDrawable(this, R.mipmap.back_selector_white)
        // setCompoundDrawables draws with whatever bounds the drawable already has, so the bounds
        // are first set to its minimum size. A null drawable simply leaves the left slot empty.
        if (icBackWhite != null) {
            icBackWhite.setBounds(0, 0, icBackWhite.minimumWidth, icBackWhite.minimumHeight)
        }
        titleLeft2.setCompoundDrawables(icBackWhite, null, null, null)



        titleLeft2.setOnClickListener {
           finish()
        }
        // The background frame gets a fixed height of 44.3 dp, converted to pixels for the current
        // screen density.
        flUserHomePageTopBgLayout.layoutParams.height = DensityUtils.dp2px(this, 44.3f)
        mImgTitleRight = findViewById(R.id.title_right1)
        mImgTitleRight.setImageResource(R.mipmap.ic_action_share)
        val rightButton = mImgTitleRight
        rightButton.setOnClickListener(this)
        // The collapsed title starts fully transparent. showTitleAnimator fades it to 1 and
        // hintTitleAnimator fades it back to 0.
        llUhpTitleContentLayout.alpha = 0f
        // The toolbar, the error frame and the header content are pushed down by the status bar
        // height, so they start below the bar. Example: a 24 px status bar plus 45 dp (135 px at
        // 3x density) gives the error frame a top margin of 159 px.
        toolbarUhpLayout.setPadding(0, DisplayUtils.getStatusBarHeight(), 0, 0)
        val layoutParams = flUhpErrorLayout.layoutParams as RelativeLayout.LayoutParams
        layoutParams.topMargin = DensityUtils.dp2px(this, 45f) + DisplayUtils.getStatusBarHeight()
        flUhpErrorLayout.layoutParams = layoutParams
        llUserHomeTopContent.setPadding(
            llUserHomeTopContent.paddingLeft, llUserHomeTopContent.paddingTop + DisplayUtils.getStatusBarHeight(),
            llUserHomeTopContent.paddingRight, llUserHomeTopContent.paddingBottom)
        // Owner-only controls are set from the session before any user data arrives, and
        // updateUserInfo sets them again after each load.
        updateImageFileVisibility()
        updateTabVisbility()
    }

    private fun initViewModel() {
        // Registers this activity as the view model's result listener and player listener, then
        // observes each repository's error stream. Each error observer dismisses the progress
        // dialog opened by startLoadInfo or a save.
        mViewModel = obtainViewModel(UserHomePageViewModel::class.java)
        mViewModel.setUserHomeListener(this)
        mViewModel.setPlayerListener(this)
        mViewModel.repository.errorLiveData.observe(this) { rpse ->
            if (rpse != null) {
                val url = rpse.url
                if (url == ApiUrls.editUserInfoUrl) {
                    // A positive code carries a server message, which is shown. Any other code is
                    // treated as a network failure.
                    if (rpse.error.code > 0) {
                        ToastUtils.showMessageWithNetCheckGlobal(rpse.error.msg)
                    } else ToastUtils.showNetExceptionToast()
                } else if (url == ApiUrls.userInfoUrl) {
                    // For the profile request, after the first success (isLoadData) a failure only
                    // shows a toast. Before it, a negative code switches the page to the
                    // no-network view and any other code to the load-failed view.
                    if (isLoadData) {
                        ToastUtils.showErrorCodeToast(rpse.error.msg, rpse.error.code)
                    } else {
                        if (rpse.error.code < 0) enableNotNetView(true)
                        else enableLoadContentFailedView(true)
                        isRestartLoadUserInfo = false
                    }
                } else {
                    Logger.info(mTag, "Unknown links")
                }
            }
            dismissDlg()
        }

        mViewModel.fileRepository.errorLiveData.observe(this) { rpse ->
            if (rpse != null) {
                val url = rpse.url
                if (url == ApiUrls.uploadUrl) {
                    // Upload errors: code 40001 shows only the server message, other positive
                    // codes show the message with its code, and non-positive codes show the
                    // network toast.
                    if (rpse.error.code > 0) {
                        if (rpse.error.code == 40001) ToastUtils.showMessageToast(rpse.error.msg)
                        else ToastUtils.showErrorCodeToast(rpse.error.msg, rpse.error.code)
                    } else ToastUtils.showNetExceptionToast()
                }
            }
            dismissDlg()
        }

        mViewModel.userRepository.errorLiveData.observe(this) { rpse ->
            if (rpse != null) {
                val url = rpse.url
                if (url == ApiUrls.userFollowUrl) {
                    if (rpse.error.code > 0) {
                        ToastUtils.showMessageWithNetCheckGlobal(rpse.error.msg)
                    } else ToastUtils.showNetExceptionToast()
                }
            }
            dismissDlg()
        }

        mViewModel.recordRepository.errorLiveData.observe(this) { rpse ->
            if (rpse != null) {
                val url = rpse.url
                if (url == ApiUrls.canRecordVoiceSignUrl) {
                    if (rpse.error.code > 0) {
                        ToastUtils.showMessageWithNetCheckGlobal(rpse.error.msg)
                    } else ToastUtils.showNetExceptionToast()
                }
            }
            dismissDlg()
        }
        // The observers are supplied by the view model and are bound here to this activity's
        // lifecycle.
        mViewModel.getUserData().observe(this, mViewModel.userObserver)
        mViewModel.getUploadData().observe(this, mViewModel.uploadObserver)
        mViewModel.getRecordSignData().observe(this, mViewModel.recordSingObserver)
        // A second observer on the file error stream. For any URL other than uploadUrl, including
        // a null event, it shows the generic upload-failure toast. Both observers run for each
        // event, and both dismiss the dialog.
        mViewModel.fileRepository.errorLiveData.observe(this) {
            if (it?.url != ApiUrls.uploadUrl) ToastUtils.showMessageWithNetCheck(this, getString(R.string.fail_to_upload))
            dismissDlg()
        }
        mViewModel.getUserInfoData().observe(this, mViewModel.userInfoObserve)
        // 修改用户信息接口及异常捕获
        mViewModel.userEditRepository.errorLiveData.observe(this) { rpse ->
            if (rpse != null) {
                // Code 40002 shows the message as a reminder, and every other code shows the
                // message with its code. Unlike the other observers, this one dismisses the dialog
                // only for a non-null event.
                if (rpse.error.code == 40002) {
                    ToastUtils.showRemindText(rpse.error.msg)
                } else {
                    ToastUtils.showErrorCodeToast(rpse.error.msg, rpse.error.code)
                }
                dismissDlg()
            }
        }
    }

    override fun handleCreate() {
        // Registers with EventBus only when not already registered, so a repeated call cannot add
        // a second subscription. The calls that follow must keep their order, because each step
        // reads fields set by the one before it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        liveRoomUtils = LiveRoomUtils()
        registerPhoneStateReceiver()
        shareUtils = ShareUtils(this)
        initData()
        initRootView()
        initViewModel()
        addListener()
        startLoadInfo()
    }


    private fun startLoadInfo(isLoadFragment: Boolean = true) {
        // isLoadFragment true (the default) rebuilds the pager when the result arrives. false
        // refreshes only the header, as after editing the profile or recording a voice signature.
        isLoadFragmentFlag = isLoadFragment
        showProgressDlg()
        mViewModel.getUserInfo(mUserId)
    }

    fun controllerMediaPlayer() {
        // Toggles the voice signature. A playing clip is paused; otherwise, and only when the
        // network is connected, playback restarts from position 0. The owner and visitor icons are
        // both updated, because the same clip backs whichever of the two rows is visible.
        val mediaPlayerHolder = mViewModel.mPlayerAdapter
        if (mediaPlayerHolder.isPlaying) {
            mediaPlayerHolder.pause()
            ivUhpControlPlay.setImageResource(R.drawable.ic_uhp_song_pause)
            ivVisitorControlPlay.setImageResource(R.drawable.ic_visitor_song_pause)
        } else if (isNetConnected()) {
            mediaPlayerHolder.seekTo(0)
            mediaPlayerHolder.play()
            ivUhpControlPlay.setImageResource(R.drawable.ic_uhp_song_play)
            ivVisitorControlPlay.setImageResource(R.drawable.ic_visitor_song_play)
            StatisticsUtil.recordUmengEventWithUser(TTStatisticsUmengEvent.MY_VOICE_SIGNATURE)
        }
    }

    private fun pauseVoiceSign() {
        val mediaPlayerHolder = mViewModel.mPlayerAdapter
        // Pauses only when the clip is playing and never starts playback. It is called when the
        // page stops and before the recorder opens.
        if (mediaPlayerHolder.isPlaying) {
            mediaPlayerHolder.pause()
            ivUhpControlPlay.setImageResource(R.drawable.ic_uhp_song_pause)
            ivVisitorControlPlay.setImageResource(R.drawable.ic_visitor_song_pause)
        }
    }

    fun requestSelectStatus() {
        // Works on the user bean cached in the view model, and returns at once while no profile
        // has loaded.
        val curUser = mViewModel.getUserData().value ?: return
        val labels = if (!curUser.tags.isNullOrEmpty()) {
            ListJoinUtils.getAnchor(curUser.tags)
        } else ""
        // Already following: analytics record the cancel, then a confirmation dialog opens, and
        // only its positive button calls followUser with 2. Not following: a logged-out user is
        // sent to login, otherwise followUser is called with 1. The button text changes later, in
        // updateUserSelectButtonStatus.
        if (curUser.tt_is_follow == 1) {
            AnalyticsTracker.trackFollowCancel(
                curUser.nickname,
                labels,
                getString(R.string.anchor_detail_page),
                curUser.intro,
                curUser.tt_fans_num,
                curUser.tt_follow_num
            )
            CommonDialogHelper.showDoubleButtonDialog(
                this,
                curUser.nickname,
                getString(R.string.tip_001),
                getString(R.string.audio_is_leave_cancle),
                DialogInterface.OnClickListener { dialog, _ ->
                    StatisticsUtil.recordUmengEventWithUser(
                        TTStatisticsUmengEvent.MY_SPACE_NOFOLLOW_POPUP_NOT_NOW
                    )
                    dialog?.dismiss()
                }, getString(R.string.ok_001),
                DialogInterface.OnClickListener { _, _ ->
                    mViewModel.followUser(curUser.h_user_id, 2)
                    StatisticsUtil.recordUmengEventWithUser(TTStatisticsUmengEvent.MY_SPACE_NOFOLLOW_POPUP_OK)
                },
                positiveColor = R.color.color_4990e0,
                negativeColor = R.color.color_b4b4b4
            )
            // The exposure event is recorded as soon as the dialog is requested, with the viewed
            // user's id.
            StatisticsUtil.recordUmengEventWithMap(
                TTStatisticsUmengEvent.MY_SPACE_NOFOLLOW_POPUP_EXPOSURE,
                hashMapOf("nofollow_userid" to mUserId)
            )
        } else {
            AnalyticsTracker.trackFollow(
                true,
                curUser.nickname,
                labels,
                getString(R.string.anchor_detail_page),
                curUser.intro,
                curUser.tt_fans_num,
                curUser.tt_follow_num
            )
            if (!UserSession.isLoggedIn()) {
                startActivity(Intent(this, LoginActivity::class.java))
            } else {
                mViewModel.followUser(curUser.h_user_id, 1)
            }
        }
    }

    override fun editUserInfoCallBack() {
        // Loads the URL stored by updateUserCover into the header background. An empty value keeps
        // the current image.
        if (!TextUtils.isEmpty(updateImageUrl)) {
            ImageShowUtils.loadRounded(
                updateImageUrl,
                ivHomePageBg,
                R.drawable.user_home_page_top_bg_file_default
            )
        }
        dismissDlg()
    }


    fun gotoLiveInfo(liveId: String) {
        liveRoomUtils.fetchLiveInfo(liveId)
    }

    private fun loadAudioMedia(user: UserBean) {
        mediaUri = user.voice_signature
        // The player is reset before each load, so a refreshed profile replaces the earlier clip.
        // Playback starts only through controllerMediaPlayer.
        mViewModel.mPlayerAdapter.reset()
        mViewModel.mPlayerAdapter.load(Uri.parse(mediaUri), 0)
        tvUhpSongDuration.text = getString(R.string.user_home_page_song_introduce_duration,
            user.signature_duration)
        tvVisitorSongDuration.text = getString(R.string.user_home_page_song_introduce_duration,
            user.signature_duration)
    }

    private fun updateTagValuesView(curUser: UserBean) {
        // With tabs, a full load (isLoadFragmentFlag) selects the first tab from the server.
        // Without tabs, the pager is hidden and a text block shows the owner's default prompt, or
        // the user's chicken_soup text for a visitor.
        if (curUser.tabs.isNotEmpty()) {
            rlUhpTabLayout.visibility = View.VISIBLE
            vpUhpFragmentContentLayout.visibility = View.VISIBLE
            rlNoTabContentLayout.visibility = View.GONE
            if (isLoadFragmentFlag) currentTab = curUser.tabs[0]
            setSubFragments(curUser.tabs)
        } else {
            rlUhpTabLayout.visibility = View.GONE
            vpUhpFragmentContentLayout.visibility = View.GONE
            rlNoTabContentLayout.visibility = View.VISIBLE
            if (UserSession.isLoggedIn() && curUser.h_user_id == UserSession.loadUser()?.h_user_id) {
                tvNoTabContentDefault.text = getString(R.string.tv_uhp_no_tab_default_content)
            } else {
                tvNoTabContentDefault.text = curUser.chicken_soup

            }
        }
    }

    private fun updateUserImageView(curUser: UserBean) {
        // The avatar is loaded at 81 dp square and also preloaded by its URL. An empty background
        // URL falls back to the default cover drawable.
        if (!TextUtils.isEmpty(curUser.face_url)) {

            ImageShowUtils.loadAvatarKeepPlaceholder(
                curUser.face_url,
                ivUserHomePageIcon,
                DensityUtils.dp2px(this, 81f),
                DensityUtils.dp2px(this, 81f)
            )
            ImageShowUtils.preloadImage(this, curUser.face_url)
        }
        if (!TextUtils.isEmpty(curUser.user_bg_img)) {
            ImageShowUtils.loadRounded(
                curUser.user_bg_img,
                ivHomePageBg,
                R.drawable.user_home_page_top_bg_file_default
            )
        } else {
            ivHomePageBg.setImageResource(R.drawable.user_home_page_top_bg_file_default)
        }
    }



    private fun updateSongIntroduceView(user: UserBean) {
        // Owner: the visitor row and the follow button are hidden. With no voice signature the
        // record row shows only for identity 1; with one, the clip is loaded and the owner play
        // row shows only for identity 1. Visitor: the follow button is shown and styled, and the
        // visitor play row appears only when a voice signature exists.
        if (UserSession.isLoggedIn() && user.h_user_id == UserSession.loadUser()?.h_user_id) {
            rlUhpVisitorSongIntroduceLayout.visibility = View.GONE
            btnVisitorSelect.visibility = View.GONE
            if(TextUtils.isEmpty(user.voice_signature)){
                rlUhpMyselfSongIntroduceLayout.visibility = View.GONE
                rlUhpRecordSongAudioLayout.visibility = if (user.identity == 1) View.VISIBLE else View.GONE
            }else{
                loadAudioMedia(user)
                rlUhpMyselfSongIntroduceLayout.visibility = if (user.identity == 1) View.VISIBLE else View.GONE
                rlUhpRecordSongAudioLayout.visibility = View.GONE
            }

        } else {
            rlUhpRecordSongAudioLayout.visibility = View.GONE
            rlUhpMyselfSongIntroduceLayout.visibility = View.GONE
            btnVisitorSelect.visibility = View.VISIBLE
            updateSelectButton(user)
            if (TextUtils.isEmpty(user.voice_signature)) {
                rlUhpVisitorSongIntroduceLayout.visibility = View.GONE
            } else {
                loadAudioMedia(user)
                rlUhpVisitorSongIntroduceLayout.visibility = View.VISIBLE
            }
        }
    }

    private fun updateSelectButton(curUser: UserBean) {
        // tt_is_follow equal to 1 gives the grey already-following style. Any other value gives
        // the white-text follow style.
        if (curUser.tt_is_follow == 1) {
            btnVisitorSelect.text = getString(R.string.live_hb_concern)
            btnVisitorSelect.setTextColor(Color.parseColor("#878787"))
            btnVisitorSelect.setBackgroundResource(R.drawable.uhp_unselected_btn_bg_shap)
        } else {
            btnVisitorSelect.text = getString(R.string.visitor_select_content)
            btnVisitorSelect.setTextColor(Color.WHITE)
            btnVisitorSelect.setBackgroundResource(R.drawable.uhp_selected_btn_bg_shap)
        }
    }

    private fun updateUserInformationView(curUser: UserBean) {
        // Identity 1 puts the badge drawable after the nickname and makes the identity logo
        // clickable, which customOnClick handles. Other identities clear the drawable and hide the
        // logo.
        userIdentity = curUser.identity
        tvUserHomePageNickName.text = curUser.nickname
        var drawable: Drawable? = null
        if (userIdentity == 1) {
            drawable = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                resources.getDrawable(R.drawable.ic_authentication_02, null)
            } else {
                resources.getDrawable(R.drawable.ic_authentication_02)
            }
            flUserHomePageIdentityLogo.visibility = View.VISIBLE
            flUserHomePageIdentityLogo.setOnClickListener(this)
        } else {
            flUserHomePageIdentityLogo.visibility = View.GONE
        }
        tvUserHomePageNickName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
        tvUserHomePageAttentionNumber.text = formatCountWithWan(curUser.tt_follow_num)
        tvUserHomePageFansNumber.text = formatCountWithWan((curUser.tt_fans_num))

        // An empty intro, or one equal to either default text, counts as no intro. The owner then
        // sees the first default prompt with the information layout visible, and a visitor sees
        // the second default text with the layout hidden. A real intro always hides the layout.
        if (TextUtils.isEmpty(curUser.intro) ||
            curUser.intro == getString(R.string.user_home_page_introduction_defalut_content_02) ||
            curUser.intro == getString(R.string.user_home_page_introduction_default_content_01)) {
            if (UserSession.isLoggedIn() && UserSession.loadUser()?.h_user_id == curUser.h_user_id) {
                tvUserHomePageInformation.text = getString(R.string.user_home_page_introduction_default_content_01)
                llUserHomePageIsHaveInformationLayout.visibility = View.VISIBLE
            } else {
                tvUserHomePageInformation.text = getString(R.string.user_home_page_introduction_defalut_content_02)
                llUserHomePageIsHaveInformationLayout.visibility = View.GONE
            }
        } else {
            tvUserHomePageInformation.text = curUser.intro
            llUserHomePageIsHaveInformationLayout.visibility = View.GONE
        }
    }

    /**
     * Builds one chip for the label FlowLayout. With isVisibilitySex it inflates the gender item
     * and shows the boy icon for gender 1 and the girl icon for any other value. Otherwise it
     * inflates a text chip with the given color and background. In both cases the chip's view is
     * tagged with str.
     */
    private fun buildLayoutView(str: String, gender: Int = 3, isVisibilitySex:Boolean = false, textColor: String = "#777E93", backgroundRes:Int = R.drawable.tag_label_bg_shap): RelativeLayout {
        val relativeLayout: RelativeLayout
        if (isVisibilitySex) {
            relativeLayout = LayoutInflater.from(this).inflate(R.layout.item_user_home_page_sex_layout, flowlayoutUserHomeLabel2, false) as RelativeLayout
            val imageView = relativeLayout.findViewById<ImageView>(R.id.iv_user_home_page_sex)
            imageView.setImageResource(if(gender == 1) R.mipmap.live_boy else R.mipmap.live_girl)
            imageView.tag = str
        } else {
            relativeLayout = LayoutInflater.from(this).inflate(R.layout.item_user_home_page_label_layout, flowlayoutUserHomeLabel2, false) as RelativeLayout
            val textView = relativeLayout.findViewById<TextView>(R.id.tv_user_home_page_label_content)
            textView.setTextColor(Color.parseColor(textColor))
            textView.setBackgroundResource(backgroundRes)
            textView.tag = str
            textView.text = str
        }
        return relativeLayout
    }

    private fun updateFlowLayoutLabel(curUser: UserBean) {
        // The labels are rebuilt from scratch on each load: an optional gender chip first, then
        // the prop entries, then the tags.
        flowlayoutUserHomeLabel2.removeAllViews()
        if (curUser.gender == 0 || curUser.gender == 3) {
            Logger.info(mTag, "UserBean:Gender=" + curUser.gender)
        } else {
            flowlayoutUserHomeLabel2.addView(buildLayoutView("性别", curUser.gender, true))
        }
        val values: MutableList<String> = mutableListOf()
        if (curUser.prop.size > 0) {
            values.addAll(curUser.prop)
        }
        if (curUser.tags.size > 0) {
            values.addAll(curUser.tags)
        }

        for (item in values) {
            // The style comes from indexOf, which returns the first position of an equal string.
            // Example: values ["a","b","c","a"] give both "a" chips the first style, "b" the
            // second style and "c" the default style.
            when (values.indexOf(item)) {
                0 -> {
                    flowlayoutUserHomeLabel2.addView(buildLayoutView(item, textColor = "#71A88B", backgroundRes = R.drawable.prop_address_label_bg_shap))
                }
                1 -> {
                    flowlayoutUserHomeLabel2.addView(buildLayoutView(item, textColor = "#E59B58", backgroundRes = R.drawable.prop_constellation_label_bg_shap))
                }
                else -> {
                    flowlayoutUserHomeLabel2.addView(buildLayoutView(item))
                }
            }
        }
        // A logged-in owner with identity 1, no intro prompt showing and no tags gets an extra
        // tap-prompt chip. Afterwards the FlowLayout hides itself if no chip was added.
        if (UserSession.isLoggedIn() && mUserId == UserSession.loadUser()?.h_user_id && UserSession.loadUser()?.identity == 1) {
            if (llUserHomePageIsHaveInformationLayout.visibility == View.GONE && curUser.tags.size <= 0) {
                flowlayoutUserHomeLabel2.addView(layoutInflater.inflate(R.layout.item_user_home_page_label_tap_layout, flowlayoutUserHomeLabel2, false))
            }
        }
        flowlayoutUserHomeLabel2.visibility = if (flowlayoutUserHomeLabel2.childCount > 0) View.VISIBLE else View.GONE
    }

    private fun updateTabVisbility() {
        // The tab-sort icon shows only for a logged-in owner whose session identity is 1.
        ivUhpTabSort.visibility = if (UserSession.isLoggedIn() && UserSession.loadUser()!!.h_user_id == mUserId && UserSession.loadUser()?.identity == 1) View.VISIBLE else View.GONE
    }

    private fun openPhotoPick() {
        PhotoUtils.getInstance().pickImage(this)
    }

    private fun showTitleAnimator() {
        // Over 100 ms, fades the toolbar to opaque white and the title content in.
        // onAnimationStart switches to a white status bar with dark icons on API 23+, swaps the
        // back and share icons to black, and sets isShowTitle at the start, so the offset listener
        // does not begin another run.
        val percentAnimator = ValueAnimator.ofInt(0, 255)
        percentAnimator.duration = 100.toLong()
        percentAnimator.addUpdateListener { animation ->
            val alpha = animation.animatedValue as Int
            toolbarUhpLayout.setBackgroundColor(Color.argb(alpha, 255, 255, 255))
        }

        val alphaAnimator = ValueAnimator.ofFloat(0.toFloat(), 1.toFloat())
        alphaAnimator.duration = 100.toLong()
        alphaAnimator.addUpdateListener { animation -> llUhpTitleContentLayout.alpha = animation.animatedValue as Float }
        val animatorSet = AnimatorSet()
        animatorSet.play(percentAnimator).with(alphaAnimator)
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {}

            override fun onAnimationEnd(animation: Animator?) {}

            override fun onAnimationCancel(animation: Animator?) {}

            override fun onAnimationStart(animator: Animator?) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 内容延伸到状态栏下，状态栏字体为深色
                    window.decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    // 清除透明状态栏标识
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    // 添加Flag把状态栏设置为可绘制模式
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    // 设置状态栏颜色（白色）
                    window.statusBarColor = Color.WHITE
                }
                val icBackBlack: Drawable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    resources.getDrawable(R.drawable.ic_uhp_back_black, null)
                } else {
                    resources.getDrawable(R.drawable.ic_uhp_back_black)
                }
                titleLeft2.setCompoundDrawablesWithIntrinsicBounds(icBackBlack, null, null, null)
                mImgTitleRight.setImageResource(R.drawable.ic_action_share_black)
                isShowTitle = true
            }
        })
        animatorSet.start()
    }

    private fun hintTitleAnimator() {
        // Mirrors showTitleAnimator: the white fades out over 100 ms, the status bar turns
        // transparent with light icons on API 23+, and the white back and shadowed share icons
        // return.
        val percentAnimator = ValueAnimator.ofInt(255, 0)
        percentAnimator.duration = 100.toLong()
        percentAnimator.addUpdateListener { animation ->
            val alpha = animation.animatedValue as Int
            toolbarUhpLayout.setBackgroundColor(Color.argb(alpha, 255, 255, 255))
        }

        val alphaAnimator = ValueAnimator.ofFloat(1.toFloat(), 0.toFloat())
        alphaAnimator.duration = 100.toLong()
        alphaAnimator.addUpdateListener { animation -> llUhpTitleContentLayout.alpha = animation.animatedValue as Float }

        val animatorSet = AnimatorSet()
        animatorSet.play(percentAnimator).with(alphaAnimator)
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {}

            override fun onAnimationEnd(animation: Animator?) {}

            override fun onAnimationCancel(animation: Animator?) {}

            override fun onAnimationStart(animator: Animator?) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 内容延伸到状态栏下，状态栏字体为浅色
                    window.decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    // 清除透明状态栏标识
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) //去除半透明状态栏
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) //添加Flag把状态栏设置为可绘制模式
                    // 设置状态栏颜色（透明色）
                    window.statusBarColor = Color.TRANSPARENT
                }
                val icBackWhite: Drawable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    resources.getDrawable(R.drawable.ic_uhp_back_white, null)
                } else {
                    resources.getDrawable(R.drawable.ic_uhp_back_white)
                }
                titleLeft2.setCompoundDrawablesWithIntrinsicBounds(icBackWhite, null, null, null)
                mImgTitleRight.setImageResource(R.drawable.ic_action_share_shadow)
                isShowTitle = false
            }
        })
        animatorSet.start()
    }

    private fun startCropActivity(uri: Uri?) {
        // Starts a square 1:1 crop of the picked image, capped at 512×512 and written to
        // mDestinationUri, using CropActivity. The result comes back through onActivityResult.
        mDestinationUri?.let {
            UCrop.of(uri!!, it).withAspectRatio(1f, 1f).withMaxResultSize(512, 512)
                .withTargetActivity(CropActivity::class.java).start(this)
        }
    }

    private fun setSubFragments(tabs: List<String>) {
        // Only a full load or a tab-sort result passes this guard, because both set
        // isLoadFragmentFlag first.
        if (!isLoadFragmentFlag) return
        isLoadFragmentFlag = false
        mFragments.clear()
        mTabs.clear()
        mTabs.addAll(tabs.filter { it == "work" || it == "timeline" || it == "program" || it == "live" })

        // Example: tabs ["timeline","live"] with currentTab "work" switch to "timeline". When
        // "work" is present, or the list is empty, the value becomes "work".
        if (!mTabs.contains(currentTab)) {
            currentTab = if (mTabs.contains("work") || mTabs.isEmpty()) "work" else mTabs[0]
        }
        // Unknown keys are dropped from mTabs above, so every tab gets a fragment.
        for (item in mTabs) {
            when (item) {
                "work" -> mFragments.add(ProductionFragment.create(mUserId,
                    currentTab == item))
                "timeline" -> mFragments.add(DynamicFragment.createInstance(mUserId,
                    currentTab == item))
                "program" -> mFragments.add(BroadcastingProgramFragment.newInstance(
                    mUserId, currentTab == item))
                "live" -> mFragments.add(LiveStreamingFragment.create(mUserId,
                    currentTab == item))
                else -> Logger.info(mTag, "未知碎片")
            }
        }

        // Each fragment was created knowing whether it is the current tab, and offscreenPageLimit
        // equal to the page count keeps every page alive. setupWithViewPager replaces the tabs, so
        // setupTabLayoutAttribute must run after it. The final select() can reach onTabReselected,
        // where isFirstFlag and isTabReselected decide whether it reloads.
        val position = mTabs.indexOf(currentTab)
        vpUhpFragmentContentLayout.adapter =
            UserHomePageCustomFragmentPagerAdapter(mFragments, supportFragmentManager)
        vpUhpFragmentContentLayout.offscreenPageLimit = mFragments.size //设置缓存数目
        tlUhpLayout.setupWithViewPager(vpUhpFragmentContentLayout)
        setupTabLayoutAttribute(tlUhpLayout)
        vpUhpFragmentContentLayout.currentItem = position
        tlUhpLayout.getTabAt(position)?.select()
        updateSendNewDynamicVisibility()
    }

    private fun setupTabLayoutAttribute(tabLayout: TabLayout) {
        // Each tab's label text comes from its fragment's type, and its tag stores the mTabs key
        // at the same index. The tab listeners rely on that tag.
        val tabCount = tabLayout.tabCount
        if (tabCount > 0) {
            var i = 0
            while (i < tabCount) {
                val tab = tabLayout.getTabAt(i)
                tab?.setCustomView(R.layout.custom_tab_view_user_home_page)
                // 去掉tab父布局的默认背景
                if (tab?.customView?.parent != null && tab.customView?.parent is LinearLayout) {
                    (tab.customView?.parent as LinearLayout).background = null
                }
                val tvName: TextView? = tab?.customView?.findViewById(R.id.tab_uhp_tv_date)
                if (i < mFragments.size) {
                    val fragment = mFragments[i]
                    val name: String = when (fragment) {
                        is ProductionFragment -> getString(R.string.uhp_production_title_content)
                        is DynamicFragment -> getString(R.string.uhp_dynamic_title_content)
                        is BroadcastingProgramFragment -> getString(R.string.uhp_broadcasting_program_title_content)
                        is LiveStreamingFragment -> getString(R.string.uhp_live_streaming_title_content)
                        else -> {
                            "其他"
                        }
                    }
                    tvName?.text = name
                    tvName?.tag = mTabs[i]
                }
                i++
            }
        }
    }

    fun openEditUserInfo() {
        // The owner always opens the editor. Anyone else opens it only while the information
        // prompt layout is visible.
        if (!UserSession.isLoggedIn() || UserSession.loadUser()?.h_user_id != mUserId) {
            if (llUserHomePageIsHaveInformationLayout.visibility != View.VISIBLE) return
        }
        startActivity(Intent(this, UserRoomEditActivity::class.java))
    }

    fun openFaceUrl() {
        // Needs both the small and the large avatar URLs. On API 21+ the transition name is the
        // large URL, and the viewer receives a one-item list opened at index 0.
        val user = mViewModel.getUserData().value ?: return
        if (TextUtils.isEmpty(user.face_url) || TextUtils.isEmpty(user.face_url_big)) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivUserHomePageIcon.transitionName = user.face_url_big
        }
        val ivList = mutableListOf(ivUserHomePageIcon)
        val list = arrayListOf(ReplyImageContent(user.face_url_big, user.face_url, 0))
        gotoPhotoView(this, ivList, list, 0)
    }

    override fun updateUserInfo(userBean: UserBean) {
        // isLoadData turns later profile failures into toasts. The two error views are cleared
        // before isRestartLoadUserInfo is reset, so a reload after login leaves the toolbar icons
        // unchanged.
        isLoadData = true
        enableNotNetView(false)
        enableLoadContentFailedView(false)
        setTopTitleValue(userBean)
        isRestartLoadUserInfo = false
        updateTagValuesView(userBean)
        updateUserImageView(userBean)
        updateSongIntroduceView(userBean)
        updateUserInformationView(userBean)
        updateFlowLayoutLabel(userBean)
        updateImageFileVisibility()
        updateTabVisbility()
        dismissDlg()
    }

    /**
     * Switches between the load-failed state and normal content. When failed, the error frame
     * replaces the background, header, tabs and tab line, and the icons turn black for the white
     * toolbar the offset listener sets while the frame shows. When cleared, everything returns and
     * the icons go white. Icon changes are skipped while isRestartLoadUserInfo is true.
     */
    private fun enableLoadContentFailedView(isLoadFailed: Boolean) {
        ViewUtils.setVisibility(flUhpErrorLayout,
            if (isLoadFailed) View.VISIBLE else View.GONE)
        ViewUtils.setVisibility(ivHomePageBg,
            if (isLoadFailed) View.GONE else View.VISIBLE)
        if (isLoadFailed) {
            if (activityUhpLoadFailedLayout.visibility != View.VISIBLE) {
                activityUhpLoadFailedLayout.visibility = View.VISIBLE
            }
            ViewUtils.setVisibility(llUserHomeTopContent,
                View.GONE)
            ViewUtils.setVisibility(tlUhpLayout,
                View.GONE)
            ViewUtils.setVisibility(viewTabBottomLine,
                View.GONE)
            if (!isRestartLoadUserInfo) {
                val icBackBlack: Drawable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    resources.getDrawable(R.drawable.ic_uhp_back_black, null)
                else resources.getDrawable(
                    R.drawable.ic_uhp_back_black)
                titleLeft2.setCompoundDrawablesWithIntrinsicBounds(icBackBlack, null, null, null)
                mImgTitleRight.setImageResource(R.drawable.ic_action_share_black)
            }
        } else {
            if (activityUhpLoadFailedLayout.visibility == View.VISIBLE) {
                activityUhpLoadFailedLayout.visibility = View.GONE
            }
            ViewUtils.setVisibility(llUserHomeTopContent,
                View.VISIBLE)
            ViewUtils.setVisibility(tlUhpLayout,
                View.VISIBLE)
            ViewUtils.setVisibility(viewTabBottomLine,
                View.VISIBLE)
            if (!isRestartLoadUserInfo) {
                val icBackWhite: Drawable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    resources.getDrawable(R.drawable.ic_uhp_back_white, null)
                else
                    resources.getDrawable(R.drawable.ic_uhp_back_white)
                titleLeft2.setCompoundDrawablesWithIntrinsicBounds(icBackWhite, null, null, null)
                mImgTitleRight.setImageResource(R.drawable.ic_action_share_shadow)
            }
        }
    }

    /**
     * Does the same switch as enableLoadContentFailedView, but with the no-network layout. A tap
     * on that layout retries startLoadInfo.
     */
    private fun enableNotNetView(isNotNet: Boolean) {
        ViewUtils.setVisibility(flUhpErrorLayout,
            if (isNotNet) View.VISIBLE else View.GONE)
        ViewUtils.setVisibility(ivHomePageBg,
            if (isNotNet) View.GONE else View.VISIBLE)

        if (isNotNet) {
            if (activityUhpNotNetLayout.visibility != View.VISIBLE) {
                activityUhpNotNetLayout.visibility = View.VISIBLE
            }
            ViewUtils.setVisibility(llUserHomeTopContent,
                View.GONE)
            ViewUtils.setVisibility(tlUhpLayout,
                View.GONE)
            ViewUtils.setVisibility(viewTabBottomLine,
                View.GONE)
            if (!isRestartLoadUserInfo) {
                val icBackBlack = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    resources.getDrawable(R.drawable.ic_uhp_back_black, null)
                else resources.getDrawable(R.drawable.ic_uhp_back_black)
                titleLeft2.setCompoundDrawablesWithIntrinsicBounds(icBackBlack, null, null, null)
                mImgTitleRight.setImageResource(R.drawable.ic_action_share_black)
            }
        } else {
            if (activityUhpNotNetLayout.visibility == View.VISIBLE) {
                activityUhpNotNetLayout.visibility = View.GONE
            }
            ViewUtils.setVisibility(llUserHomeTopContent,
                View.VISIBLE)
            ViewUtils.setVisibility(tlUhpLayout,
                View.VISIBLE)
            ViewUtils.setVisibility(viewTabBottomLine,
                View.VISIBLE)
            if (!isRestartLoadUserInfo) {
                val icBackWhite = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    resources.getDrawable(
                        R.drawable.ic_uhp_back_white, null)
                } else {
                    resources.getDrawable(R.drawable.ic_uhp_back_white)
                }
                titleLeft2.setCompoundDrawablesWithIntrinsicBounds(icBackWhite, null, null, null)
                mImgTitleRight.setImageResource(R.drawable.ic_action_share_shadow)
            }
        }
    }

    private fun updateImageFileVisibility() {
        // Visitors get INVISIBLE rather than GONE, so the upload control's space stays in the
        // layout.
        tvUserHomePageUploadFile.visibility = if (UserSession.isLoggedIn() && UserSession.loadUser()!!.h_user_id == mUserId) View.VISIBLE else View.INVISIBLE
    }

    fun reRecordAudio() {
        // Asks the server whether recording is allowed. The answer arrives in isRecordVoiceSign.
        mViewModel.loadRecordSign()
    }

    private fun setTopTitleValue(curUser: UserBean) {
        // The collapsed toolbar shows the small avatar at 81 dp and the nickname. An empty face
        // URL leaves the avatar as it was.
        if (!TextUtils.isEmpty(curUser.face_url)) {
            ImageShowUtils.loadAvatarKeepPlaceholder(curUser.face_url, ivUhpUserSmallIcon,
                DensityUtils.dp2px(this, 81f), DensityUtils.dp2px(this, 81f))
        }
        titleContent.text = curUser.nickname
    }

    private fun handleCropResult(result: Intent?) {
        if (result == null) return
        val resultUri = UCrop.getOutput(result)
        if (resultUri != null) {
            showProgressDlg()
            var path = resultUri.toString()
            if (path.startsWith("file://")) path = path.substring(7)
            updateUserinfoParams.clear()
            updateUserinfoParams["user_bg_img"] = path
            mViewModel.saveUserInfo(updateUserinfoParams)
        } else showToast(R.string.permission_not_cut)
    }

    private fun handleCropError(result: Intent?) {
        // Shows UCrop's own error message, or the generic crop-failed text when none is available.
        val cropError = result?.let { UCrop.getError(it) }
        if (cropError != null) {
            showToast(cropError.message)
        } else {
            showToast(R.string.permission_not_cut)
        }
    }

    private fun registerPhoneStateReceiver() {
        // Listens for connectivity, phone-state and outgoing-call broadcasts through
        // PhoneStateReceiver for the activity's lifetime. unregisterPhoneStateReceiver in
        // onDestroy is its counterpart.
        mPhoneStateReceiver = PhoneStateReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        intentFilter.addAction("android.intent.action.PHONE_STATE")
        intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL")
        registerReceiver(mPhoneStateReceiver, intentFilter)
    }

    private fun unregisterPhoneStateReceiver() {
        // The receiver is null only if registration never ran.
        if (mPhoneStateReceiver != null) unregisterReceiver(mPhoneStateReceiver)
    }

    fun openTabSort() {
        // Passes the current key order to TabSortActivity.
        val intent = Intent(this, TabSortActivity::class.java)
        intent.putStringArrayListExtra("Key:tab_sort_activity_sort", mTabs as ArrayList<String>)
        // SORT_REQUEST_CODE is matched in onActivityResult, which reads the sorted list back.
        startActivityForResult(intent, TabSortKeys.SORT_REQUEST_CODE)
    }

    fun sendNewDynamic(){
        // Opens the post editor with request code 0 and a slide-up animation. Results reach the
        // timeline fragment through the result-code forwarding at the top of onActivityResult,
        // when the timeline tab is current.
        startActivityForResult(Intent(this, WriteAndEditDynamic::class.java), 0)
        overridePendingTransition(R.anim.dialog_slide_up,  R.anim.no_anim)
        StatisticsUtil.recordUmengEvent(TTStatisticsUmengEvent.ZY001_postmoments_click)
    }

    override fun customOnClick(v: View) {
        when (v.id) {
            // The identity logo gets this click listener only for identity 1. Sharing is refused
            // with a toast while the load-failed layout is visible.
            R.id.fl_user_home_page_identity_logo -> CommunityHelper.getInstance().openTingtingIdDoc(this)
            R.id.title_right1 -> {
                if (activityUhpLoadFailedLayout.visibility == View.VISIBLE) {
                    ToastUtils.showMessageWithNetCheckGlobal("用户还没有从火星回来，\n所以无法分享哦")
                } else {
                    shareUtils.shareUser(ShareTypeEnum.USER_SPACE, mUserId, true)
                }
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Runs only after a login event arrived while the page was stopped. It marks the reload as
        // post-login, suppresses the next reselect reload, updates the post button for the new
        // session and reloads with a pager rebuild.
        if (isUpdateLogin) {
            isUpdateLogin = false
            isRestartLoadUserInfo = true
            isTabReselected = false
            updateSendNewDynamicVisibility()
            startLoadInfo()
        }
    }

    override fun onResume() {
        super.onResume()
        // Recomputed on every resume, so it is set before a picker or crop result is delivered.
        mDestinationUri = Uri.fromFile(File(cacheDir, "cropImage.jpeg"))
    }

    override fun onStart() {
        super.onStart()
        isShowActivity = true
    }

    override fun onStop() {
        super.onStop()
        isShowActivity = false
        // Stopping the page pauses a playing voice signature.
        pauseVoiceSign()
    }

    override fun onDestroy() {
        // Teardown mirrors handleCreate: EventBus and the receiver are released, and audio focus
        // is given up after super.onDestroy.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        unregisterPhoneStateReceiver()
        super.onDestroy()
        AudioFocusManager.getInstance().abandonFocus()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result codes 2001, 2002 and 594192 are forwarded only when fragments exist and the
        // current tab is the timeline fragment.
        if ((resultCode == 2001 || resultCode == 2002 || resultCode == 594192)
            && mFragments.isNotEmpty() && mTabs.isNotEmpty()) {
            if (mFragments[mTabs.indexOf(currentTab)] is DynamicFragment) {
                (mFragments[mTabs.indexOf(currentTab)] as DynamicFragment).onActivityResultData(requestCode, resultCode, data)
            }
        }

        // PhotoUtils handles picker results itself. Only a picked image goes on to cropping.
        PhotoUtils.getInstance()
            .onActivityResult(requestCode, resultCode, data) { type, uri, _ ->
                when (type) {
                    PhotoUtils.MediaTypeEnum.IMAGE_TYPE -> startCropActivity(uri)
                    else -> {}
                }
            }

        when (resultCode) {
            UCrop.RESULT_ERROR -> handleCropError(data)
            Activity.RESULT_OK -> {
                when (requestCode) {
                    UCrop.REQUEST_CROP -> handleCropResult(data)
                    UCrop.RESULT_ERROR -> handleCropError(data)
                    // The sorted keys replace the pager. isLoadFragmentFlag is set so
                    // setSubFragments does not return early, and currentTab is kept if it is still
                    // in the list. An absent extra gives an empty list.
                    TabSortKeys.SORT_REQUEST_CODE -> {
                        if (data != null) {
                            val tabs = data.getStringArrayListExtra("Key:tab_sort_activity_result_sort") ?: arrayListOf()
                            Logger.info(mTag,
                                "Tabs Size:" + tabs.size + ";Tabs Content:" + tabs)
                            isTabReselected = false
                            isLoadFragmentFlag = true
                            setSubFragments(tabs)
                        }
                    }
                    // 28673 is the request code isRecordVoiceSign uses to open the recorder. A
                    // successful recording refreshes only the header.
                    28673 -> startLoadInfo(false)
                }
            }
        }
        RuntimeState.isMuted = data == null
        // Forwards every result to UMShareAPI, so share callbacks are delivered.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    fun uploadBackgroundImageFile() {
        // Owner only. Storage read and write permissions are requested with request code 2, and
        // the picker opens only after all of them are granted.
        if (UserSession.isLoggedIn() && UserSession.loadUser()!!.h_user_id == mUserId) {
            val permissions =
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            PermissionHelper.requestPermissionsWithCallback(this, permissions,
                2,
                object : PermissionHelper.SimpleCallback {
                    override fun onAllGranted() {
                        openPhotoPick()
                    }
                })
        }
    }

    override fun updateUserCover(path: String, url: String) {
        // Stores the returned URL and reuses editUserInfoCallBack to show it and close the dialog.
        ToastUtils.showResourceToast(this, R.string.user_room_edit_save_succ)
        updateImageUrl = url
        editUserInfoCallBack()
    }

    override fun isRecordVoiceSign(bean: RecordSignBean) {
        // can_record equal to 1 pauses playback and opens the recorder with request code 28673.
        // Any other value shows the server's message.
        if (bean.can_record == 1) {
            pauseVoiceSign()
            startActivityForResult(Intent(this, IntroductionRecordedVoiceActivity::class.java), 28673)
        } else {
            ToastUtils.showCharSequenceToast(bean.msg)
        }
    }

    override fun updateUserSelectButtonStatus() {
        // Flips tt_is_follow on the cached bean in place, so the next requestSelectStatus sees the
        // new state without a reload. The toast depends on the old state, and the shown fan count
        // is not changed here.
        val curUser = mViewModel.getUserData().value ?: return
        if (curUser.tt_is_follow == 1) {
            ToastUtils.showCharSequenceToast(getString(R.string.tt_toast_message_002))
            curUser.tt_is_follow = 0
        } else {
            ToastUtils.showCharSequenceToast(getString(R.string.tt_toast_message_001))
            curUser.tt_is_follow = 1
        }
        updateSelectButton(curUser)
    }

    private fun setPullRefreshMode(canPullRefreshFromStart: Boolean, canPullRefreshFromEnd: Boolean) {
        // Fragments of any other type are only logged.
        for (item in mFragments) {
            when (item) {
                is ProductionFragment -> {
                    item.setCanPullRefreshFromStart(canPullRefreshFromStart)
                    item.setCanPullRefreshFromEnd(canPullRefreshFromEnd)
                }
                is DynamicFragment -> {
                    item.setCanPullRefreshFromStart(canPullRefreshFromStart)
                    item.setCanPullRefreshFromEnd(canPullRefreshFromEnd)
                }
                is BroadcastingProgramFragment -> {
                    item.setCanPullRefreshFromStart(canPullRefreshFromStart)
                    item.setCanPullRefreshFromEnd(canPullRefreshFromEnd)
                }
                is LiveStreamingFragment -> {
                    item.setCanPullRefreshFromStart(canPullRefreshFromStart)
                    item.setCanPullRefreshFromEnd(canPullRefreshFromEnd)
                }
                else -> Logger.info(mTag, "PullRefreshMode：未知碎片")
            }
        }
    }

    private fun loadingFragmentData(position: Int, isClickTab: Boolean = false) {
        // Called on pager page changes and on throttled reselects. The post button shows only on
        // the timeline tab, for a logged-in owner whose loaded identity is 1; every other tab
        // hides it. isClickTab marks the fragment before loadDataNotFirst.
        val fragment = mFragments[position]
        when (fragment) {
            is ProductionFragment -> {
                updateSendNewDynamicLayoutVisibility()
                if (isClickTab) fragment.setClickTabValue()
                fragment.loadDataNotFirst()
            }
            is DynamicFragment -> {
                if (UserSession.isLoggedIn() && mUserId == UserSession.loadUser()?.h_user_id && userIdentity == 1) {
                    updateSendNewDynamicLayoutVisibility(true)
                } else {
                    updateSendNewDynamicLayoutVisibility()
                }
                if (isClickTab) fragment.setClickTabValue()
                fragment.loadDataNotFirst()
            }
            is BroadcastingProgramFragment -> {
                updateSendNewDynamicLayoutVisibility()
                if (isClickTab) fragment.setClickTabValue()
                fragment.loadDataNotFirst()
            }
            is LiveStreamingFragment -> {
                updateSendNewDynamicLayoutVisibility()
                if (isClickTab) fragment.setClickTabValue()
                fragment.loadDataNotFirst()
            }
            else -> Logger.info(mTag, "PullRefreshMode：未知碎片")
        }
    }

    private fun updateSendNewDynamicLayoutVisibility(isVisibility:Boolean = false){
        // Each time the button is shown, an exposure event is also recorded.
        if (isVisibility) {
            rlUhpSendNewDynamicLayout.visibility = View.VISIBLE
            StatisticsUtil.recordUmengEvent(TTStatisticsUmengEvent.ZY001_postmoments_exposure)
        } else {
            rlUhpSendNewDynamicLayout.visibility = View.GONE
        }
    }

    private fun updateSendNewDynamicVisibility() {
        // Runs after a pager rebuild or a login. It returns when currentTab has no fragment, and
        // changes the button only when the current tab is the timeline, judged by the session
        // user's identity.
        val index = mTabs.indexOf(currentTab)
        // 没有tab页时不处理
        if (index !in mFragments.indices) return
        val fragment = mFragments[index]
        if (fragment is DynamicFragment) {
            if (mUserId == UserSession.loadUser()?.h_user_id && UserSession.loadUser()?.identity == 1) {
                updateSendNewDynamicLayoutVisibility(true)
            } else {
                updateSendNewDynamicLayoutVisibility()
            }
        }
    }

    fun clickAttentionNumber(){
        // The follow list and the fan list open in WebActivity at their base URL plus "/" and the
        // viewed user's id.
        val url = ApiUrls.tt2FollowUrl + "/$mUserId"
        WebActivity.gotoWebActivity(this, url, 1,
                getString(R.string.attention_content), false)
    }

    fun clickFansNumber(){
        val url = ApiUrls.tt2FansUrl + "/$mUserId"
        WebActivity.gotoWebActivity(this, url, 1,
                getString(R.string.fans_content), false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAccountStateChangedEvent(event: AccountStateEvent) {
        // Only state value 1 is acted on, and only while the page is stopped. The reload itself
        // happens in onRestart.
        if (event.getStateValue() == 1) {
            if (!isShowActivity) isUpdateLogin = true
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserEditPageClose(event: ScoreHolder?) {
        startLoadInfo(false)
    }

    @Subscribe
    fun onEventMainThread(baseEvent: BaseEvent) {
        when (baseEvent.what) {
            // Events 4129 and 4131 pause a playing clip; controllerMediaPlayer pauses whenever
            // playback is running.
            4129 -> if (mViewModel.mPlayerAdapter.isPlaying) controllerMediaPlayer()
            4131 -> if (mViewModel.mPlayerAdapter.isPlaying) controllerMediaPlayer()
            4145 -> {
                Logger.error(mTag, "\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014")
                Logger.error(mTag, "INTERRUPT:$isInterrupt")
                Logger.error(mTag,
                    "AudioFocusManager.instance.mPlaybackUsingFocus:" + AudioFocusManager.getInstance().mPlaybackUsingFocus
                )
                Logger.error(mTag, "\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014")
                // 4145 restarts playback from the start, through controllerMediaPlayer, only when
                // nothing is playing and an earlier 4146 set isInterrupt.
                if (!mViewModel.mPlayerAdapter.isPlaying && isInterrupt) {
                    isInterrupt = false
                    controllerMediaPlayer()
                }
            }
            4146 -> {
                Logger.error(mTag, "++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++")
                Logger.error(mTag, "INTERRUPT:$isInterrupt")
                Logger.error(mTag,
                    "AudioFocusManager.instance.mPlaybackUsingFocus:" + AudioFocusManager.getInstance().mPlaybackUsingFocus
                )
                Logger.error(mTag, "++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++")
                // 4146 pauses a playing clip. If the player holds audio focus it is a plain pause;
                // otherwise isInterrupt is set, so a later 4145 resumes it.
                if (AudioFocusManager.getInstance().mPlaybackUsingFocus) {
                    if (mViewModel.mPlayerAdapter.isPlaying) controllerMediaPlayer()
                } else {
                    if (mViewModel.mPlayerAdapter.isPlaying && !isInterrupt) {
                        isInterrupt = true
                        controllerMediaPlayer()
                    }
                }
            }
        }
    }

    override fun onError(mp: MediaPlayer?, what: Int, extra: Int) {
        // For what == -38 the player is reset and the same mediaUri reloaded; every other code
        // shows the play-failure toast. The icon change is posted with runOnUiThread, so it runs
        // on the main thread whichever thread delivers the callback.
        when (what) {
            -38 -> {
                mViewModel.mPlayerAdapter.reset()
                mViewModel.mPlayerAdapter.load(Uri.parse(mediaUri), 0)
            }
            else -> ToastUtils.showCharSequenceToast(getString(R.string.player_play_fail_text))
        }
        runOnUiThread {
            ivUhpControlPlay.setImageResource(R.drawable.ic_uhp_song_pause)
            ivVisitorControlPlay.setImageResource(R.drawable.ic_visitor_song_pause)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so the value is already in place during the base class's
        // creation steps.
        isStatusBarLightMode = false
        super.onCreate(savedInstanceState)
    }

    override fun onPlaybackCompleted() {
        // When the clip finishes, both play icons return to the paused image on the main thread.
        runOnUiThread {
            ivUhpControlPlay.setImageResource(R.drawable.ic_uhp_song_pause)
            ivVisitorControlPlay.setImageResource(R.drawable.ic_visitor_song_pause)
        }
    }

    override fun onStateChanged(state: Int) {
        // Audio focus follows the player: it is requested on PLAYING and abandoned on PAUSED or
        // RESET. Other states leave it unchanged.
        val mPlaybackString = PlaybackInfoListener.stateToString(state)
        if ("PLAYING" == mPlaybackString) {
            AudioFocusManager.getInstance().requestFocus()
        } else if ("PAUSED" == mPlaybackString || "RESET" == mPlaybackString) {
            Logger.error(mTag,
                "AudioFocusManager.instance.mPlaybackUsingFocus:" + AudioFocusManager.getInstance().mPlaybackUsingFocus
            )
            AudioFocusManager.getInstance().abandonFocus()
        }
    }

    /**
     * Duration and position updates are ignored; the duration label shows the value from the user
     * bean.
     */
    override fun onDurationChanged(duration: Int) {

    }

    override fun onPositionChanged(position: Int) {

    }

}
