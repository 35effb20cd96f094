/*
 * Drives the personal page of the home screen: it shows either a logged-out header or the user's
 * profile, counters, VIP badge, points and role-dependent tool rows, and turns each click into an
 * activity launch, web page or helper call plus an analytics record. Data arrives through
 * LiveData: LoginViewModel's current user is saved to UserSession and then rendered by
 * updateMyFragmentData, while the sleep-timer, interactive-program, prize-url, album-gift and
 * user-type view models each drive one countdown, dialog, popup or navigation. onCreate registers
 * with EventBus and wires every observer, and initFragmentView binds views, reads unread notices
 * and attaches listeners. The userBean field is filled only by updateMyFragmentData, so its later
 * readers depend on that method having run.
 */
package com.dalravik.tingting.ui.fragment

import android.Manifest
import android.animation.ValueAnimator
import android.arch.lifecycle.Observer
import android.content.Intent
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.common.unimp.CommunityHelper
import com.dalravik.tingting.common.utils.AnalyticsTracker
import com.dalravik.tingting.common.utils.AppInitializer
import com.dalravik.tingting.common.utils.bindClick
import com.dalravik.tingting.common.utils.bindRedDot
import com.dalravik.tingting.common.utils.formatCountWithWan
import com.dalravik.tingting.common.utils.formatDuration
import com.dalravik.tingting.common.utils.indexOfMax
import com.dalravik.tingting.common.utils.launchWxMiniProgram
import com.dalravik.tingting.common.utils.openUserHomePage
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.ui.activity.AlreadyBoughtActivity
import com.dalravik.tingting.ui.activity.AudioRecordActivity
import com.dalravik.tingting.ui.activity.BroadcastVoiceInteractiveInfomationActivity
import com.dalravik.tingting.ui.activity.BroadcastVoiceInteractiveListActivity
import com.dalravik.tingting.ui.activity.DownloadActivity
import com.dalravik.tingting.ui.activity.HomeActivity
import com.dalravik.tingting.ui.activity.InviteGuestsActivity
import com.dalravik.tingting.ui.activity.ListenHistoryActivity
import com.dalravik.tingting.ui.activity.LoginActivity
import com.dalravik.tingting.ui.activity.MyClipsActivity
import com.dalravik.tingting.ui.activity.MyCollectionActivity
import com.dalravik.tingting.ui.activity.MyCouponActivity
import com.dalravik.tingting.ui.activity.MyGradeActivity
import com.dalravik.tingting.ui.activity.MyIntegralActivity
import com.dalravik.tingting.ui.activity.MyMessageActivity
import com.dalravik.tingting.ui.activity.MyPresentActivity
import com.dalravik.tingting.ui.activity.MySubscriptionActivity
import com.dalravik.tingting.ui.activity.SleepDelayActivity
import com.dalravik.tingting.ui.activity.TransactionRecordsActivity
import com.dalravik.tingting.ui.activity.UserRoomEditActivity
import com.dalravik.tingting.ui.activity.WriteAndEditDynamic
import com.dalravik.tingting.ui.activity.webview.WebActivity
import com.dalravik.tingting.ui.view.AccountPopupWindow
import com.dalravik.tingting.ui.view.AlbumGiftTipPopup
import com.dalravik.tingting.ui.view.ObserveScrollView
import com.dalravik.tingting.ui.view.SendDynamicPopup
import com.dalravik.tingting.ui.view.horizontalview.HorizontalItemView
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshObserveScrollView
import com.dalravik.tingting.viewmodel.BroadcastVoiceInteractiveViewModel
import com.dalravik.tingting.viewmodel.HaveAlbumGiftNoticeViewModel
import com.dalravik.tingting.viewmodel.IntegralAndGradeViewModel
import com.dalravik.tingting.viewmodel.LoginViewModel
import com.tt.base.ui.view.dialog.refactoring.CommonDialogHelper
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.image.ImageShowUtils
import com.tt.base.utils.permission.PermissionDialogs
import com.tt.base.utils.permission.PermissionHelper
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean
import com.tt.common.bean.UserBean
import com.tt.common.eventbus.BaseEvent
import com.tt.common.log.Logger
import com.tt.common.net.api.ApiUrls
import com.tt.common.prefs.PreferenceStore
import com.tt.common.user.UserSession
import com.tt.player.audio.playback.PlaybackManager
import com.tt.player.bean.ProgramInteractiveBean
import com.tt.player.viewmodel.SleepTimerViewModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The class uses flBaseLayout, currentActivity, pageCode, ivMsg, vRed, obtainViewModel and
 * clickMsgBtn as its own without declaring them here; most handlers cast currentActivity to
 * HomeActivity to show or dismiss its progress dialog, so the fragment only works hosted by that
 * activity.
 */
class MyFragment : BaseHomeFragment() {
    companion object {
        /**
         * Takes no arguments, so the fragment carries no arguments bundle and reads all its state
         * from UserSession, PreferenceStore and its view models.
         */
        fun create(): MyFragment {
            return MyFragment()
        }
    }

    private val TAG: String = Logger.getTag(MyFragment::class.java)

    private lateinit var loginViewModel: LoginViewModel

    /**
     * lateinit and assigned only in updateMyFragmentData; any reader that runs first, such as the
     * click handlers, showNewPopupWindow or the EventBus handler, would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var userBean: UserBean
    /**
     * Last nickname written to tvUserName; updateUserNickNameValue compares against it so the
     * measure-and-ellipsize pass runs only when the nickname actually changes.
     */
    private var cacheNickName = ""
    /**
     * Copy of the session key taken at each render; an empty value is what selects the logged-out
     * layout in updateMyFragmentData.
     */
    private var sessionKey = ""
    /**
     * Remaining sleep-timer seconds currently shown on hivTimerClose; setMCount ignores a value
     * equal to this one, so the row text is rewritten only when the whole-second count changes,
     * and 0 means no countdown is shown.
     */
    private var mCount: Int = 0
    /**
     * Taken from the application rather than from the fragment, and used to format the sleep-timer
     * row text from inside the animator callback.
     */
    private var mResource: Resources = TTApplication.getAppResources()


    private lateinit var mViewModel: SleepTimerViewModel
    /**
     * Countdown animator for the sleep timer; null whenever no countdown runs, and
     * resetSleepTimerAnimator is called before a new one is built so at most one drives the row.
     */
    private var mSleepTimerAnim: ValueAnimator? = null

    private lateinit var mInteractiveViewModel: BroadcastVoiceInteractiveViewModel
    private lateinit var mHaveAlbumGiftViewModel: HaveAlbumGiftNoticeViewModel
    /**
     * The three popups below are created on demand and each is dismissed on scroll, on hide and in
     * onStop, so none outlives the visible page.
     */
    private var mHaveAlbumGiftPopupWindow: AlbumGiftTipPopup? = null
    private var myTingTingAccountPopupWindow: AccountPopupWindow? = null
    private var senddynamicPopupWindow: SendDynamicPopup? = null
    private lateinit var integralAndGradeViewModel: IntegralAndGradeViewModel

    private lateinit var prtSV: PullToRefreshObserveScrollView
    private lateinit var tvUserName: TextView
    private lateinit var ivUserFace: ImageView
    private lateinit var ivSex: ImageView

    private lateinit var rlUserInfoContentLayout: RelativeLayout
    private lateinit var tvClickLogin: TextView

    private lateinit var ivVipLogo: ImageView
    private lateinit var ffNotLogInBaseLayout: FrameLayout
    private lateinit var rlUserContentBaseLayout: RelativeLayout
    private lateinit var llTingTingAccountManagerLayout: LinearLayout
    private lateinit var llSexBaseLayoutSpace02: LinearLayout
    private lateinit var hivMyFilmEditing: HorizontalItemView
    private lateinit var hivVoiceRecognition: HorizontalItemView
    private lateinit var hivMyFeedBack: HorizontalItemView
    private lateinit var hivMyIntegral: HorizontalItemView
    private lateinit var hivMyGrade:HorizontalItemView
    private lateinit var hivTimerClose: HorizontalItemView
    private lateinit var llAnchorParentLayout: LinearLayout
    private lateinit var llMyAccountParentLayout: LinearLayout
    private lateinit var llAlreadyBoughtNewLayout: LinearLayout
    private lateinit var tvRedDot: TextView
    private lateinit var tvAttentionNumber: TextView
    private lateinit var tvFansNumber: TextView
    private lateinit var llUserInfoLeftLayout: LinearLayout
    private lateinit var llUserInfoPersonalSpaceLayout: LinearLayout
    private lateinit var llUserInfoRightLayout: LinearLayout
    private lateinit var ivAuthentication: ImageView

    private lateinit var llGuestsAreInvited: LinearLayout
    private lateinit var llStartRecorderLayout: LinearLayout
    private lateinit var llStartRecorderLine01Layout: LinearLayout
    private lateinit var llTTManagerSapceLayout: LinearLayout
    private lateinit var llTTManagerSapce02Layout: LinearLayout
    private lateinit var llMyTTAccountLayout: LinearLayout
    private lateinit var llSoundManagementLine01Layout: LinearLayout

    private lateinit var llSendDynamicLayout: LinearLayout
    private lateinit var llSoundManagementLayout: LinearLayout
    private lateinit var llRelevanceProgramLayout: LinearLayout

    /**
     * attachToRoot is false: flBaseLayout only supplies layout params, and attaching the returned
     * view is left to the caller.
     */
    override fun initFragmentLayout(): View =
        LayoutInflater.from(context).inflate(R.layout.fragment_my, flBaseLayout, false)

    /**
     * initView must come first because updateUnreadState and addListener both touch lateinit views
     * that it assigns.
     */
    override fun initFragmentView(rootView: View) {
        initView(rootView)
        updateUnreadState()
        addListener(rootView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBus throws if the same subscriber registers twice, hence the isRegistered guard;
        // onDestroy does the matching unregister.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // The page code is copied into the inherited pageCode property so the base class can
        // report this page.
        val pageCode: String = StatisticsEventBean.TTStatisticsPageType.WD001.toString()
        this.pageCode = pageCode
        loginViewModel = obtainViewModel(LoginViewModel::class.java)
        // A null user is ignored; a non-null one is saved before rendering because
        // updateMyFragmentData reads the user back from UserSession rather than from this
        // callback.
        loginViewModel.getCurrentUser().observe(this, Observer { user ->
            if (user != null) {
                UserSession.saveUser(user)
                updateMyFragmentData()
            }
        })
        // Any error from the login repository, whatever its url, closes the HomeActivity progress
        // dialog so it cannot stay on screen after a failed user fetch.
        loginViewModel.repositoryGetter.errorLiveData.observe(this, Observer {
            it?.run {
                (currentActivity as HomeActivity).dismissDlg()
            }
        })
        // Wires the remaining view models; all observers are bound to the fragment's lifecycle, so
        // they stop delivering after onDestroy.
        initViewModel()
    }

    /**
     * Creates each secondary view model and subscribes to its data and error streams; every
     * request that shows a progress dialog has at least one observer here that dismisses it.
     */
    private fun initViewModel() {
        mViewModel = obtainViewModel(SleepTimerViewModel::class.java)
        // Registering the view model as a lifecycle observer lets it react to the fragment's
        // lifecycle events itself.
        lifecycle.addObserver(mViewModel)
        // Both NONE and PLAY_UNTIL_COMPLETED have no countdown, so either one clears the row
        // through setMCount(0), which also cancels any running animator.
        mViewModel.sleepFlag.observe(this, Observer<Int> { sleepFlag ->
            if (sleepFlag == PlaybackManager.SleepTimer.NONE.ordinal ||
                sleepFlag == PlaybackManager.SleepTimer.PLAY_UNTIL_COMPLETED.ordinal
            ) {
                setMCount(0)
            }
        })
        mViewModel.sleepDelay.observe(this, Observer<Long> {
            // Starts a countdown only for a positive delay while some timer mode is set; for
            // example a delay of 1800 with a timed mode animates the row from 30 minutes down to
            // 0.
            if (null != it && it > 0L && mViewModel.sleepFlag.value != PlaybackManager.SleepTimer.NONE.ordinal) {
                beginSleepTimerAnimation(it)
            }
        })

        mInteractiveViewModel = obtainViewModel(BroadcastVoiceInteractiveViewModel::class.java)
        // The progress dialog is closed first, before any branch, so it also closes when the
        // payload is null.
        mInteractiveViewModel.getInteractiveListLiveData().observe(this, Observer {
            (currentActivity as HomeActivity).dismissDlg()
            it?.run {
                // Choice of screen: two or more live programs open the list with type 1, exactly
                // one opens its detail page, no live but some notices opens the list with type 2,
                // and neither gives a toast.
                if (it.live.isNotEmpty()) {
                    if (it.live.size > 1) {
                        gotoBroadcastVoiceInteractiveList(1, it.live as ArrayList<ProgramInteractiveBean>)
                    } else {
                        gotoBroadcastVoiceInteractiveInformation(it.live[0])
                    }
                } else if (it.forenotice.isNotEmpty()) {
                    gotoBroadcastVoiceInteractiveList(2, it.forenotice as ArrayList<ProgramInteractiveBean>)
                } else {
                    ToastUtils.showMessageWithNetCheck(currentActivity?.applicationContext,
                        getString(R.string.no_have_interaction_programes_content)
                    )
                }
            }
        })
        // Only failures of interactLiveUrl are shown to the user; errors for other urls on this
        // repository are ignored here.
        mInteractiveViewModel.playerRepository.errorLiveData.observe(this, Observer {
            it?.run {
                when (url) {
                    ApiUrls.interactLiveUrl -> {
                        (currentActivity as HomeActivity).dismissDlg()
                        ToastUtils.showErrorCodeToast(
                            error.message,
                            error.code
                        )
                    }
                    else -> {

                    }
                }
            }
        })
        integralAndGradeViewModel = obtainViewModel(IntegralAndGradeViewModel::class.java)
        // The error toast is limited to urlByTypeUrl, yet the progress dialog is dismissed for
        // every emission, including null, because clickMyPrize shows it before loading.
        integralAndGradeViewModel.repository.errorLiveData.observe(this, Observer {
            it?.run {
                when (url) {
                    ApiUrls.urlByTypeUrl -> {
                        ToastUtils.showErrorCodeToast(error.message, error.code)
                    }
                    else -> {

                    }
                }
            }
            (currentActivity as HomeActivity).dismissDlg()
        })
        // A non-null url opens the prize page; the dialog is dismissed either way so a null result
        // does not leave it showing.
        integralAndGradeViewModel.addressUrlLiveData.observe(this, Observer {
            it?.let {
                gotoMyPrize(it)
            }
            (currentActivity as HomeActivity).dismissDlg()
        })
        mHaveAlbumGiftViewModel = obtainViewModel(HaveAlbumGiftNoticeViewModel::class.java)
        // Gift-check failures are only logged, since the gift tip is optional and the user did not
        // ask for it.
        mHaveAlbumGiftViewModel.getGiftLoader().errorLiveData.observe(this, Observer {
            it?.run {
                when (url) {
                    ApiUrls.haveAlbumGiftUrl-> {
                        Logger.error(TAG, error.message)
                    }
                    else -> {

                    }
                }
            }
        })
        // Only the HaveTip status shows anything; every other status is just logged.
        mHaveAlbumGiftViewModel.getGiftLiveData().observe(this, Observer {
            it?.run {
                when (have_album_gift) {
                    HaveAlbumGiftStatus.HaveTip.value -> {
                        // Storing true under the user's id as the key is what stops
                        // getAlbumGiftReqest from asking again for this user once the tip has been
                        // shown.
                        val userBean = UserSession.loadUser()
                        if (userBean != null && !TextUtils.isEmpty(userBean.h_user_id)) {
                            PreferenceStore.putBoolean(userBean.h_user_id, true)
                        }
                        currentActivity?.let { activity ->
                            mHaveAlbumGiftPopupWindow = AlbumGiftTipPopup(activity)
                            // The tip is anchored under the already-bought row, lifted 6 px, and
                            // closes itself after 5000 ms unless a scroll, hide or stop closes it
                            // earlier.
                            mHaveAlbumGiftPopupWindow?.let { popup ->
                                popup.showAsDropDown(
                                    llAlreadyBoughtNewLayout,
                                    0,
                                    -6
                                )
                                // Observer callbacks run on the main thread, so this Handler posts
                                // to the main looper; the isShowing check avoids dismissing a
                                // popup that is already gone.
                                Handler().postDelayed({
                                    if (popup.isShowing) {
                                        popup.dismiss()
                                    }
                                }, 5000)
                            }
                        }
                    }
                    else -> {
                        Logger.info(TAG, "no have album gift . type = $have_album_gift")
                    }
                }
            }
        })
        // Answer to openGuestsInvitedActivity: only a tingtingid_type of 1 opens the invite
        // screen, any other value shows a toast.
        mHaveAlbumGiftViewModel.getUserLiveData().observe(this, Observer {
            it?.run {
                if (tingtingid_type == 1) {
                    startActivity(Intent(currentActivity,InviteGuestsActivity::class.java))
                } else {
                    ToastUtils.showCharSequenceToast(getString(R.string.tip_my_fragment_content_01))
                }
            }
        })
        // For userInfoUrl the toast gets an empty message and relies on the error code alone.
        mHaveAlbumGiftViewModel.getErrorLiveData().observe(this, Observer {
            it?.run {
                when (url) {
                    ApiUrls.userInfoUrl -> {
                        ToastUtils.showErrorCodeToast("", error.code)
                    }
                    else -> {

                    }
                }
            }
        })
    }

    /**
     * Called with no argument it clears the timer row's secondary text.
     */
    private fun setTimerContent(s: String = "") {
        hivTimerClose.setDeputyContent(s)
    }
    /**
     * Animates an Int from time down to 0 over time × 1000 ms with a linear interpolator, so the
     * value falls by one each second: time = 90 gives a 90 s run with value 45 at the halfway
     * point.
     */
    private fun beginSleepTimerAnimation(time: Long) {
        // Resetting first guarantees that restarting the timer does not leave an older animator
        // also writing to the row.
        resetSleepTimerAnimator()
        mSleepTimerAnim = ValueAnimator.ofInt(time.toInt(), 0).setDuration(time * 1000)
        mSleepTimerAnim?.interpolator = LinearInterpolator()
        mSleepTimerAnim?.addUpdateListener { animation ->
            setMCount(animation.animatedValue as Int)
            return@addUpdateListener
        }
        mSleepTimerAnim?.start()
    }
    /**
     * The equality check skips the many animation frames that share the same whole second;
     * reaching 0 both clears the text and tears down the animator, so the countdown ends itself on
     * its last value.
     */
    private fun setMCount(count: Int) {
        if(mCount != count) {
            mCount = count
            if(count == 0) {
                setTimerContent()
                resetSleepTimerAnimator()
            } else {
                // Formats the seconds with formatDuration and inserts them into the
                // sleep_timer_place_holder string.
                setTimerContent(mResource.getString(R.string.sleep_timer_place_holder, count.toLong().formatDuration()))
            }
        }
    }
    /**
     * Listeners are removed before cancel so nothing can call setMCount again, and the field is
     * nulled so repeated calls, including the one from setMCount(0), do nothing.
     */
    private fun resetSleepTimerAnimator() {
        mSleepTimerAnim?.let {
            it.removeAllUpdateListeners()
            it.cancel()
            mSleepTimerAnim = null
        }
    }

    /**
     * Binds every tap target; views used only for clicks are looked up by id here rather than
     * stored in fields.
     */
    private fun addListener(rootView: View) {
        rootView.findViewById<View>(R.id.ll_send_live_new_layout).bindClick {
            showSendLiveDialog()
        }
        rootView.findViewById<View>(R.id.rl_subscribe_new_layout).bindClick {
            gotoMySubscription()
        }
        rootView.findViewById<View>(R.id.ll_collect_new_layout).bindClick {
            gotoMyCollection()
        }
        rootView.findViewById<View>(R.id.ll_download_new_layout).bindClick {
            gotoDownload()
        }
        rootView.findViewById<View>(R.id.ll_listen_history_new_layout).bindClick {
            gotoListenHistory()
        }
        ffNotLogInBaseLayout.bindClick {
            gotoLoginActivity()
        }
        llUserInfoPersonalSpaceLayout.bindClick {
            gotoUserSpaceActivity()
        }
        ivUserFace.bindClick {
            faceTotoUserSpaceActivity()
        }
        tvUserName.bindClick {
            nameGotoUserSpaceActivity()
        }
        rlUserContentBaseLayout.bindClick {
            gotoUserRoomEditActivity()
        }
        rootView.findViewById<View>(R.id.ll_transaction_records_new_layout).bindClick {
            gotoTransactionRecords()
        }
        rootView.findViewById<View>(R.id.ll_coupon_entry_layout).bindClick {
            gotoCoupon()
        }
        rootView.findViewById<View>(R.id.ll_present_layout).bindClick {
            gotoMyPresent()
        }
        rootView.findViewById<View>(R.id.ll_my_prize_layout).bindClick {
            clickMyPrize()
        }
        llAlreadyBoughtNewLayout.bindClick {
            gotoAlreadyBought()
        }

        hivMyIntegral.bindClick {
            gotoMyIntegral()
        }
        hivMyGrade.bindClick {
            gotoMyGrade()
        }
        hivTimerClose.bindClick {
            gotoTimerActivity()
        }
        hivMyFeedBack.bindClick {
            gotoFeedBack()
        }
        hivMyFilmEditing.bindClick {
            gotoMyClips()
        }
        hivVoiceRecognition.bindClick {
            clickEnterVoiceRecog()
        }
        ivAuthentication.bindClick {
            clickTTAuthentication()
        }

        llUserInfoLeftLayout.bindClick {
            clickAttentionNumber()
        }
        llUserInfoRightLayout.bindClick {
            clickFansNumber()
        }

        rootView.findViewById<View>(R.id.hiv_my_community).bindClick {
            gotoCommunity()
        }
        rootView.findViewById<View>(R.id.fl_member_center_layout).bindClick {
            gotoMemberCenter()
        }
        // Sizes the VIP banner to the screen width with a fixed aspect ratio: a 1000 px screen
        // gives a height of 202 px, toInt dropping the 0.77.
        rootView.findViewById<ImageView>(R.id.iv_vip_enter_logo).apply {
            layoutParams.width = DisplayUtils.getScreenWidth()
            layoutParams.height = (DisplayUtils.getScreenWidth() * 0.202777777777777).toInt()
        }
        // Any scroll closes whichever of the three popups is showing, since they are positioned
        // relative to rows that move with the scroll view.
        prtSV.setOnScrollChangedListener(object : ObserveScrollView.OnScrollChangedListener {
            override fun onScrolled(x: Int, y: Int) {
                mHaveAlbumGiftPopupWindow?.run {
                    if (this.isShowing) {
                        this.dismiss()
                    }
                }
                myTingTingAccountPopupWindow?.run {
                    if (this.isShowing) {
                        this.dismiss()
                    }
                }
                senddynamicPopupWindow?.run {
                    if (this.isShowing) {
                        this.dismiss()
                    }
                }
            }
        })
        // Recording has two entry rows, this one and llStartRecorderLine01Layout below;
        // updateTTIdType keeps only one of them visible, and both lead to the same permission
        // check.
        llStartRecorderLayout.bindClick {
            gotoRecordActivity()
        }
        // Like recording, sound management has a second row, llSoundManagementLine01Layout, and
        // updateTTIdType shows one or the other.
        rootView.findViewById<View>(R.id.ll_sound_management_layout).bindClick {
            gotoSoundManagementActivity()
        }
        llMyTTAccountLayout.bindClick {
            gotoTTNumber()
        }
        llRelevanceProgramLayout.bindClick {
            gotoRelevanceProgramActivity()
        }
        llSendDynamicLayout.bindClick {
            openSendDynamicActivity()
        }
        llGuestsAreInvited.bindClick {
            openGuestsInvitedActivity()
        }
        llStartRecorderLine01Layout.bindClick {
            gotoRecordActivity()
        }
        ivVipLogo.bindClick {
            vipGotoMemberCenter()
        }
        llSoundManagementLine01Layout.bindClick {
            gotoSoundManagementActivity()
        }

    }

    /**
     * Shows the progress dialog before the request; the result comes back through
     * addressUrlLiveData or the repository's errorLiveData, and both observers dismiss the dialog.
     */
    private fun clickMyPrize() {
        (currentActivity as HomeActivity).showProgressDlg()
        integralAndGradeViewModel.loadMyPrizeUrl()
        StatisticsUtil.recordUmengEventWithUser(StatisticsEventBean.TTStatisticsUmengEvent.MY_PRIZE)
        sensorsFun(getString(R.string.my_prize_text))
    }
    
    private fun gotoAlreadyBought() {
        startActivity(Intent(currentActivity, AlreadyBoughtActivity::class.java))
        StatisticsUtil.recordUmengEventWithUser(StatisticsEventBean.TTStatisticsUmengEvent.MY_BUY)
        sensorsFun(getString(R.string.already_bought_text))
    }

    /**
     * Appends the user id as a path segment to the follow page url; it reads userBean, so it needs
     * a prior render, and the counters that trigger it sit in the layout shown only when logged
     * in.
     */
    private fun clickAttentionNumber() {
        WebActivity.gotoWebActivity(
            currentActivity,
            ApiUrls.tt2FollowUrl + "/" + userBean.h_user_id,
            1, getString(R.string.attention_content), false
        )
    }
    
    /**
     * Same pattern as clickAttentionNumber, but for the fans page and its title.
     */
    private fun clickFansNumber() {
        WebActivity.gotoWebActivity(
            currentActivity,
            ApiUrls.tt2FansUrl + "/" + userBean.h_user_id,
            1, getString(R.string.fans_content), false
        )
    }
    
    /**
     * The analytics event is sent right away, whether or not the permission request that follows
     * is granted.
     */
    private fun clickEnterVoiceRecog() {
        checkVoiceRecogPermission()
        sensorsFun(getString(R.string.broadcast_voice_interaction))
    }

    private fun clickTTAuthentication() {
        CommunityHelper.getInstance().openTingtingIdDoc(currentActivity)
    }
    
    /**
     * Request code 7 here must match the branch in onRequestPermissionsResult that handles the
     * same request; both routes continue to checkSafetyTips once everything is granted.
     */
    private fun checkVoiceRecogPermission() {
        currentActivity?.let { activity ->
            PermissionHelper.requestFragmentPermissionsWithCallback(
                this, activity,
                arrayOf<String>(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.INTERNET,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.MODIFY_AUDIO_SETTINGS,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.CHANGE_WIFI_STATE
                ),
                7,
                object : PermissionHelper.SimpleCallback {
                    override fun onAllGranted() {
                        checkSafetyTips()
                    }
                }
            )
        }
    }

    /**
     * Decides between loading directly and asking for consent: an empty store shows the dialog, a
     * store that lists this user loads the interactive list, and any other store shows the dialog
     * carrying the current value so the new id can be appended.
     */
    private fun checkSafetyTips() {
        // Ids of the users who accepted the safety tips, joined by "=00="
        val cache = PreferenceStore.getString("TTFM:Voice_Recoge_Safety_Tips")
        if (cache.isEmpty()) {
            showSafetyTipsDialog()
        } else {
            // Compares whole ids after splitting: with the store "a=00=b", user b loads at once
            // while user c sees the dialog, and agreeing stores "a=00=b=00=c".
            if (cache.split("=00=").contains(UserSession.loadUser()!!.h_user_id)) {
                (currentActivity as HomeActivity).showProgressDlg()
                mInteractiveViewModel.loadInteractiveList()
            } else {
                showSafetyTipsDialog(cache)
            }
        }
    }

    /**
     * With the default empty cache the store is written as the bare id, so no separator appears
     * before the first entry.
     */
    private fun showSafetyTipsDialog(cache: String = "") {
        currentActivity?.let {
            CommonDialogHelper
                .showDoubleButtonDialog(
                    it,
                    getString(R.string.safety_tips_title),
                    getString(R.string.safety_tips_content),
                    "同意",
                    { _, _ ->
                        val user = UserSession.loadUser()!!
                        // The consent is saved before loading so that the next entry skips the
                        // dialog even if the load fails.
                        PreferenceStore.putString(
                            "TTFM:Voice_Recoge_Safety_Tips",
                            if (cache.isNotEmpty()) "$cache=00=${user.h_user_id}" else user.h_user_id
                        )
                        (it as HomeActivity).showProgressDlg()
                        mInteractiveViewModel.loadInteractiveList()
                    },
                    negativeListener = { v, _ ->
                        v.dismiss()
                    })
        }
    }
    
    /**
     * The back extra carries the bottom-navigation label of this page for the next screen to show.
     */
    private fun gotoBroadcastVoiceInteractiveInformation(bean: ProgramInteractiveBean) {
        startActivity(Intent(currentActivity, BroadcastVoiceInteractiveInfomationActivity::class.java)
            .putExtra("TTFM:Broadcast_Voice_Interactive_Back", getString(R.string.bottom_navigation_my))
            .putExtra("TTFM:Broadcast_Voice_Interactive_Information_Data", bean))
    }

    /**
     * The type extra carries the 1 or 2 chosen in the interactive-list observer, together with the
     * programs as a parcelable list.
     */
    private fun gotoBroadcastVoiceInteractiveList(type: Int,data: ArrayList<ProgramInteractiveBean>) {
        startActivity(Intent(currentActivity, BroadcastVoiceInteractiveListActivity::class.java)
            .putExtra("TTFM:Broadcast_Voice_Interactive_Type", type)
            .putParcelableArrayListExtra("TTFM:Broadcast_Voice_Interactive_Data", data)
            .putExtra("TTFM:Broadcast_Voice_Interactive_Back", getString(R.string.bottom_navigation_my)))
    }

    /**
     * Opens the same member-center page as vipGotoMemberCenter; the two differ only in the from
     * query value and in the label sent to analytics.
     */
    private fun gotoMemberCenter() {
        WebActivity.gotoWebActivity(
            currentActivity,
            ApiUrls.memberCenterUrl + "?type=1&from=3", 1
        )
        sensorsFun(getString(R.string.my_vip_flag))
    }

    private fun gotoMyCollection() {
        startActivity(Intent(currentActivity, MyCollectionActivity::class.java))
        StatisticsUtil.recordUmengEventWithUser(StatisticsEventBean.TTStatisticsUmengEvent.MY_COLLECT)
        sensorsFun(getString(R.string.collect_text))
    }

    private fun gotoSoundManagementActivity() {
        StatisticsUtil.recordUmengEventWithUser(StatisticsEventBean.TTStatisticsUmengEvent.MY_VOICE_MANAGE)
        CommunityHelper.getInstance().openVoiceManagement()
    }

    private fun gotoTTNumber() {
        StatisticsUtil.recordUmengEventWithUser(StatisticsEventBean.TTStatisticsUmengEvent.MY_TINGTING_NUMBER)
        // Both the activity and the stored user are unwrapped with !!, so this must only be
        // reachable while logged in.
        openUserHomePage(currentActivity!!, UserSession.loadUser()!!.h_user_id)
    }

    private fun gotoRelevanceProgramActivity() {
        CommunityHelper.getInstance().openRelatedProgram()
    }

    private fun openSendDynamicActivity() {
        startActivity(
            Intent(currentActivity, WriteAndEditDynamic::class.java)
        )
        // Overriding the transition right after startActivity makes the new screen slide up while
        // this one does not animate.
        activity?.overridePendingTransition(R.anim.dialog_slide_up, R.anim.no_anim)
    }

    /**
     * Only requests the user; whether the invite screen opens is decided by the getUserLiveData
     * observer from the returned tingtingid_type.
     */
    private fun openGuestsInvitedActivity() {
        val user = UserSession.loadUser()!!
        mHaveAlbumGiftViewModel.getUserById(user.h_user_id)
    }

    /**
     * Request code 8 pairs with the second branch of onRequestPermissionsResult, which starts the
     * same recording screen and records the same event.
     */
    private fun gotoRecordActivity() {
        currentActivity?.let {
            PermissionHelper.requestFragmentPermissionsWithCallback(
                this,
                it,
                arrayOf<String>(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                ),
                8,
                object : PermissionHelper.SimpleCallback {
                    override fun onAllGranted() {
                        StatisticsUtil.recordUmengEventWithUser(StatisticsEventBean.TTStatisticsUmengEvent.MY_RECORD)
                        startActivity(Intent(currentActivity, AudioRecordActivity::class.java))
                    }
                })
        }
    }

    /**
     * Opens the points screen and records the click; the points text on the row itself is written
     * by updateMyIntegralValues.
     */
    private fun gotoMyIntegral() {
        startActivity(Intent(currentActivity, MyIntegralActivity::class.java))
        sensorsFun(getString(R.string.my_integral_content))
    }

    /**
     * Like several screens here, the grade screen receives this page's bottom-navigation label as
     * its back text.
     */
    private fun gotoMyGrade() {
        startActivity(
            Intent(currentActivity, MyGradeActivity::class.java)
             .putExtra("TTFM:My_grade_code", getString(R.string.bottom_navigation_my))
        )
        sensorsFun(getString(R.string.my_grade_content))
    }

    /**
     * The countdown on the timer row is not set here; it reflects whatever the sleep-timer view
     * model reports after loadSleepTimer.
     */
    private fun gotoTimerActivity() {
        startActivity(
            Intent(currentActivity, SleepDelayActivity::class.java)
        )
        sensorsFun(getString(R.string.sleep_timer_activity_title))
    }
    /**
     * Opens the feedback page inside WebActivity with the app name and this page's label, then
     * records the click.
     */
    private fun gotoFeedBack() {
        // The feedback page of the mobile host, which ApiConfig sets for the release or test servers.
        val body = ApiUrls.feedbackUrl
        WebActivity.gotoWebActivity(
            currentActivity,
            body,
            1,
            getString(R.string.app_name),
            getString(R.string.bottom_navigation_my),
            false,
            false
        )
        sensorsFun(getString(R.string.my_feedback_content))
    }

    /**
     * Reuses the My_subscribe_code extra key to pass the back text to the clips screen.
     */
    private fun gotoMyClips() {
        startActivity(
            Intent(currentActivity, MyClipsActivity::class.java)
                .putExtra("TTFM:My_subscribe_code", getString(R.string.bottom_navigation_my))
        )
        sensorsFun(getString(R.string.my_film_editing_content))
    }

    /**
     * Opens the subscriptions screen with this page's label as back text and records both
     * analytics events.
     */
    private fun gotoMySubscription() {
        startActivity(
            Intent(currentActivity, MySubscriptionActivity::class.java)
                .putExtra("TTFM:My_subscribe_code", getString(R.string.bottom_navigation_my))
        )
        StatisticsUtil.recordUmengEventWithUser(StatisticsEventBean.TTStatisticsUmengEvent.MY_SUBSCRIBE)
        sensorsFun(getString(R.string.subscribe_text))
    }

    /**
     * Reads the back label through the application resources rather than getString, under the
     * LEFT_BACK_TITLE key.
     */
    private fun gotoDownload() {
        startActivity(
            Intent(currentActivity, DownloadActivity::class.java)
                .putExtra("LEFT_BACK_TITLE", TTApplication.getAppResources().getString(R.string.bottom_navigation_my))
        )
        StatisticsUtil.recordUmengEventWithUser(StatisticsEventBean.TTStatisticsUmengEvent.MY_DOWNLOAD)
        sensorsFun(getString(R.string.download_text))
    }

    /**
     * The same user home page as the avatar and name taps, but without an analytics event.
     */
    private fun gotoUserSpaceActivity() {
        openUserHomePage(currentActivity!!, UserSession.loadUser()!!.h_user_id)
    }

    private fun faceTotoUserSpaceActivity() {
        openUserHomePage(currentActivity!!, UserSession.loadUser()!!.h_user_id)
        sensorsFun(getString(R.string.user_room_edit_facetxt))
    }
    private fun nameGotoUserSpaceActivity() {
        openUserHomePage(currentActivity!!, UserSession.loadUser()!!.h_user_id)
        sensorsFun(getString(R.string.user_room_edit_nickname))
    }
    /**
     * Tapping the user-info area opens the profile editor rather than the user home page.
     */
    private fun gotoUserRoomEditActivity() {
        startActivity(
            Intent(currentActivity, UserRoomEditActivity::class.java)
                .putExtra(
                    "KEY:User_Room_Edit_Back_Text_Key",
                    getString(R.string.bottom_navigation_my)
                )
        )
        sensorsFun(getString(R.string.my_personal_space_content))
    }

    /**
     * Builds the message-screen intent from HomeActivity's unread notices: with a positive total,
     * a type-2 entry with count > 0 sets the first flag and a type-3 entry sets the second, so
     * [type 2 count 0, type 3 count 4] gives (false, true); no notices or a zero total gives
     * (false, false).
     */
    private fun gotoMyMessage() {
        if (currentActivity == null) {
            return
        }
        val noticeObject = (currentActivity as HomeActivity).unreadNoticeObject
        val intent = if (noticeObject != null && noticeObject.total > 0) {
            var isUnreadFollow = false
            var isUnreadMaster = false
            noticeObject.list.forEach {
                if (it.type == 2 && it.count > 0) {
                    isUnreadFollow = true
                } else if (it.type == 3 && it.count > 0) {
                    isUnreadMaster = true
                }
            }
            MyMessageActivity.buildIntent(currentActivity!!, isUnreadFollow, isUnreadMaster)
        } else {
            MyMessageActivity.buildIntent(currentActivity!!, false, false)
        }
        startActivity(intent)
    }

    /**
     * Opens the gifts screen and records the click under both analytics events.
     */
    private fun gotoMyPresent() {
        startActivity(Intent(currentActivity, MyPresentActivity::class.java))
        StatisticsUtil.recordUmengEventWithUser(StatisticsEventBean.TTStatisticsUmengEvent.MY_GIVE)
        sensorsFun(getString(R.string.present_text))
    }

    /**
     * The community screen is opened by CommunityHelper, not by an intent from this fragment.
     */
    private fun gotoCommunity() {
        CommunityHelper.getInstance().openBigCommunity()
        sensorsFun(getString(R.string.my_community_content))
    }

    /**
     * The prize page url comes from IntegralAndGradeViewModel and is passed under the netUrl key
     * with pageFlag 1.
     */
    private fun gotoMyPrize(url: String) {
        startActivity(Intent(currentActivity, WebActivity::class.java)
            .putExtra("netUrl", url)
            .putExtra("pageFlag", 1))
    }
    /**
     * Opens the coupon screen with this page's label as its back text.
     */
    private fun gotoCoupon() {
        startActivity(
            Intent(currentActivity, MyCouponActivity::class.java)
                .putExtra(
                    "TTFM:My_coupon_text_back_code",
                    getString(R.string.bottom_navigation_my)
                )
        )
        sensorsFun(getString(R.string.coupon_entry_text))
    }
    /**
     * Every click on this page is reported under one event name, MyPageClick, and told apart only
     * by the element_click label; a fresh map is built per call.
     */
    private fun sensorsFun(name: String) {
        val properties = HashMap<String, Any>()
        properties["element_click"] = name
        AnalyticsTracker.track("MyPageClick", properties)
    }

    /**
     * This page's label is sent twice, as the from value and as the back text of the login screen.
     */
    private fun gotoLoginActivity() {
        startActivity(Intent(currentActivity, LoginActivity::class.java)
            .putExtra("from", getString(R.string.bottom_navigation_my))
            .putExtra("TTFM:login_back_text_code", getString(R.string.bottom_navigation_my))
        )
        StatisticsUtil.recordUmengEventWithUser(StatisticsEventBean.TTStatisticsUmengEvent.MY_LOGIN)
        sensorsFun(getString(R.string.click_login_text))
    }

    /**
     * Opens the transaction records screen and records the click.
     */
    private fun gotoTransactionRecords() {
        startActivity(Intent(currentActivity, TransactionRecordsActivity::class.java))
        StatisticsUtil.recordUmengEventWithUser(StatisticsEventBean.TTStatisticsUmengEvent.MY_PAY_RECORD)
        sensorsFun(getString(R.string.transaction_records_text))
    }

    /**
     * Opens the listening history screen and records the click.
     */
    private fun gotoListenHistory() {
        startActivity(Intent(currentActivity, ListenHistoryActivity::class.java))
        StatisticsUtil.recordUmengEventWithUser(StatisticsEventBean.TTStatisticsUmengEvent.MY_HISTORY)
        sensorsFun(getString(R.string.listener_history_text))
    }

    /**
     * Renders the whole page from UserSession: an empty session key gives the logged-out header
     * with the tool sections hidden, otherwise the counters, role rows, gender, nickname, avatar,
     * VIP and points are filled; the user object is unwrapped with !! in both cases, so one must
     * always be stored.
     */
    private fun updateMyFragmentData() {
        sessionKey = UserSession.getSessionKey()
        userBean = UserSession.loadUser()!!
        if (TextUtils.isEmpty(sessionKey)) {
            tvClickLogin.visibility = View.VISIBLE
            ffNotLogInBaseLayout.visibility = View.VISIBLE
            rlUserInfoContentLayout.visibility = View.GONE
            ivSex.visibility = View.GONE
            hivMyFilmEditing.visibility = View.GONE
            hivVoiceRecognition.visibility = View.GONE
            hivMyIntegral.visibility = View.GONE
            hivMyGrade.visibility = View.GONE
            llAnchorParentLayout.visibility = View.GONE
            llMyAccountParentLayout.visibility = View.GONE
            llTingTingAccountManagerLayout.visibility = View.GONE
            // INVISIBLE rather than GONE keeps the space of the personal-space entry so the header
            // does not shift between states.
            llUserInfoPersonalSpaceLayout.visibility = View.INVISIBLE
            ivUserFace.setImageResource(R.mipmap.default_header_large)
            ivMsg.visibility = View.GONE
        } else {
            tvClickLogin.visibility = View.GONE
            ffNotLogInBaseLayout.visibility = View.GONE
            rlUserInfoContentLayout.visibility = View.VISIBLE

            llUserInfoPersonalSpaceLayout.visibility = View.VISIBLE
            tvAttentionNumber.text = formatCountWithWan(userBean.tt_follow_num)
            tvFansNumber.text = formatCountWithWan(userBean.tt_fans_num)

            // The role rows come before the nickname because updateTTManagerView sets the name's
            // maxWidth that the ellipsizing pass in updateUserNickNameValue measures against.
            updateTTManagerView()
            updateUserSexValue()
            updateUserNickNameValue()

            // Loads the avatar resized to 58 dp square, converted to pixels for the current
            // screen.
            ImageShowUtils.loadAvatarResized(userBean.face_url, ivUserFace, DensityUtils.dp2px(currentActivity, 58f), DensityUtils.dp2px(currentActivity, 58f))
            hivMyFilmEditing.visibility = View.VISIBLE
                hivVoiceRecognition.visibility = View.VISIBLE
                hivMyIntegral.visibility = View.VISIBLE
            hivMyGrade.visibility = View.VISIBLE
            llMyAccountParentLayout.visibility = View.VISIBLE
            updateLiveLayoutVisibility()
            updateMyIntegralValues()
            ivMsg.visibility = View.VISIBLE
        }
        // The sleep timer is reloaded in both states, so the timer row updates even when logged
        // out.
        mViewModel.loadSleepTimer()
        // A second login check, through isLoggedIn rather than the session key, clears both unread
        // markers for a logged-out user.
        if (!UserSession.isLoggedIn()) {
            tvRedDot.bindRedDot { false }
            vRed.visibility = View.GONE
        }
    }

    /**
     * The anchor section is shown only when can_live equals 1.
     */
    private fun updateLiveLayoutVisibility() {
        llAnchorParentLayout.visibility = if (userBean.can_live == 1) View.VISIBLE else View.GONE
    }



    /**
     * Reads unread notices from HomeActivity: the type-1 entry drives the subscription dot, and
     * vRed shows only when both a type-2 and a type-3 entry exist and one of them has a count
     * above zero; a single type-2 entry with count 5 leaves it hidden. A null notice object
     * changes nothing.
     */
    private fun updateUnreadState() {
        val unreadNoticeObject =
            (currentActivity as HomeActivity).unreadNoticeObject
        if (unreadNoticeObject != null) {
            if (unreadNoticeObject.total > 0) {
                val subscriptionNotice = unreadNoticeObject.list.firstOrNull { it.type == 1 }
                tvRedDot.bindRedDot { subscriptionNotice != null && subscriptionNotice.count > 0 }
                val hasReadFans = unreadNoticeObject.list.firstOrNull { it.type == 2 }
                val hasReadMaster = unreadNoticeObject.list.firstOrNull { it.type == 3 }
                if (hasReadFans == null || hasReadMaster == null) {
                    vRed.visibility = View.GONE
                }else{
                    vRed.visibility =
                        if (hasReadFans.count > 0 || hasReadMaster.count > 0) View.VISIBLE else View.GONE
                }
            } else {
                tvRedDot.bindRedDot { false }
                vRed.visibility = View.GONE
            }
        }
    }

    /**
     * gender 0 and 3 hide the icon, 1 shows live_boy, and any other value shows live_girl.
     */
    private fun updateUserSexValue() {
        if (userBean.gender != 0 && userBean.gender != 3) {
            ivSex.visibility = View.VISIBLE
            if (userBean.gender == 1) {
                ivSex.setImageResource(R.mipmap.live_boy)
            } else {
                ivSex.setImageResource(R.mipmap.live_girl)
            }
        } else {
            ivSex.visibility = View.GONE
        }
    }
    /**
     * Sets the full nickname while invisible, then after layout ellipsizes it to the view's
     * measured width so it does not appear first unclipped; an empty ellipsize result keeps the
     * full text.
     */
    private fun updateUserNickNameValue() {
        if (cacheNickName != userBean.nickname) {
            cacheNickName = userBean.nickname
            tvUserName.visibility = View.INVISIBLE
            tvUserName.text = cacheNickName
            // post defers the work until after layout, when measuredWidth reflects the maxWidth
            // set by updateTTManagerView.
            tvUserName.post {
                val paint = tvUserName.paint
                var ellipsize = TextUtils.ellipsize(cacheNickName, paint, tvUserName.measuredWidth.toFloat(), TextUtils.TruncateAt.END)
                if (TextUtils.isEmpty(ellipsize).not()) {
                    tvUserName.text = ellipsize
                }
                tvUserName.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Keeps the base behaviour and adds opening the message screen and the analytics record.
     */
    protected override fun clickMsgBtn() {
        super.clickMsgBtn()
        gotoMyMessage()
        sensorsFun(getString(R.string.my_msg_txt))
    }

    /**
     * Writes the point total, and if any of the three VIP flags equals 1, shows the tip for the
     * plan with the largest accelerate value; missing or unparsable values count as 0, so vip
     * "1.5", literary "2" and an unparsable story value give index 1 and show literary's "2".
     */
    private fun updateMyIntegralValues() {
        hivMyIntegral.setDeputyContent("${userBean.point}积分")
        if (userBean.is_vip == 1 || userBean.literary_vip.is_vip == 1 || userBean.story_vip.is_vip == 1) {
            hivMyIntegral.setTipContentVisibility(true)
            var vipAccel = 0f
            var literaryAccel = 0f
            var storyAccel = 0f
            try {
                literaryAccel = (userBean.literary_vip.accelerate ?: "0").toFloat()
            } catch (e: Exception) {
            }
            try {
                storyAccel = (userBean.story_vip.accelerate ?: "0").toFloat()
            } catch (e: Exception) {
            }
            try {
                vipAccel = (userBean.vip.accelerate ?: "0").toFloat()
            } catch (e: Exception) {
            }

            val position = indexOfMax(
                vipAccel,
                literaryAccel,
                storyAccel
            )
            // Index order follows the indexOfMax arguments: 1 is literary, 2 is story, and
            // anything else falls back to the main VIP; the raw string is shown, not the parsed
            // float.
            when (position) {
                1 -> {
                    hivMyIntegral.setTipContentValue("${userBean.literary_vip.accelerate ?: "0"}倍加速中")
                }
                2 -> {
                    hivMyIntegral.setTipContentValue("${userBean.story_vip.accelerate ?: "0"}倍加速中")
                }
                else -> {
                    hivMyIntegral.setTipContentValue("${userBean.vip.accelerate ?: "0"}倍加速中")
                }
            }
        } else {
            // Without any VIP the tip is hidden and also emptied so stale text cannot reappear.
            hivMyIntegral.setTipContentVisibility(false)
            hivMyIntegral.setTipContentValue("")
        }
    }

    /**
     * identity 1 shows the authentication icon and the account-manager section; the name's
     * maxWidth depends on identity and on whether the VIP logo is visible, for a 1080 px screen
     * 384, 491, 462 or 569 px across the four cases.
     */
    private fun updateTTManagerView() {
        if (userBean.identity == 1) {
             ivAuthentication.visibility = View.VISIBLE
            // Must run before the visibility check below, which reads the logo state it sets.
            updateVipLogoView()
            if (ivVipLogo.visibility == View.VISIBLE) {
                tvUserName.maxWidth = (DisplayUtils.getScreenWidth() * 0.3555555555555555555555555555556f).toInt()
            } else {
                tvUserName.maxWidth = (DisplayUtils.getScreenWidth() * 0.45472222222222222222222222222222f).toInt()
            }
            llTingTingAccountManagerLayout.visibility = View.VISIBLE
             updateTTIdType()
        } else {
            ivAuthentication.visibility = View.GONE
            updateVipLogoView()
            if (ivVipLogo.visibility == View.VISIBLE) {
                tvUserName.maxWidth = (DisplayUtils.getScreenWidth() * 0.42777777777777777777777777777778f).toInt()
            } else {
                tvUserName.maxWidth = (DisplayUtils.getScreenWidth() * 0.52694444444444444444444444444444f).toInt()
            }
            llTingTingAccountManagerLayout.visibility = View.GONE
        }
     }

    /**
     * tingtingid_type 1 shows the four full rows and hides the two line01 alternates; any other
     * value swaps them, with the space layouts made INVISIBLE so they keep their place.
     */
    private fun updateTTIdType() {
        if (userBean.tingtingid_type == 1) {
            llStartRecorderLayout.visibility = View.VISIBLE
            llRelevanceProgramLayout.visibility = View.VISIBLE
            llGuestsAreInvited.visibility = View.VISIBLE
            llSoundManagementLayout.visibility = View.VISIBLE
            llSoundManagementLine01Layout.visibility = View.GONE
            llStartRecorderLine01Layout.visibility = View.GONE
            llTTManagerSapceLayout.visibility = View.GONE
            llTTManagerSapce02Layout.visibility = View.GONE
            llSexBaseLayoutSpace02.visibility = View.VISIBLE
        } else {
            llStartRecorderLayout.visibility = View.GONE
            llRelevanceProgramLayout.visibility = View.GONE
            llGuestsAreInvited.visibility = View.GONE
            llSoundManagementLayout.visibility = View.GONE
            llSoundManagementLine01Layout.visibility = View.VISIBLE
            llStartRecorderLine01Layout.visibility = View.VISIBLE
            llTTManagerSapceLayout.visibility = View.INVISIBLE
            llTTManagerSapce02Layout.visibility = View.INVISIBLE
            llSexBaseLayoutSpace02.visibility = View.GONE
        }
    }

    /**
     * is_vip 1 shows the normal logo, 2 the past-due logo, and any other value hides it, which in
     * turn changes the name width chosen in updateTTManagerView.
     */
    private fun updateVipLogoView() {
        if (userBean.is_vip == 1) {
            ivVipLogo.visibility = View.VISIBLE
            ivVipLogo.setImageResource(R.drawable.ic_my_vip_logo)
        } else if (userBean.is_vip == 2){
            ivVipLogo.visibility = View.VISIBLE
            ivVipLogo.setImageResource(R.drawable.ic_my_vip_logo_past_due_01)
        } else {
            ivVipLogo.visibility = View.GONE
        }
    }

    private fun vipGotoMemberCenter() {
        WebActivity.gotoWebActivity(
            currentActivity,
            ApiUrls.memberCenterUrl + "?type=1&from=2", 1
        )
        sensorsFun(getString(R.string.my_vip_txt))
    }

    /**
     * Assigns every lateinit view field except those with click-only lookups in addListener; it
     * must run before any render, listener or popup code.
     */
    private fun initView(rootView: View) {
        tvUserName = rootView.findViewById(R.id.tv_user_name)
        ivVipLogo = rootView.findViewById(R.id.iv_vip_logo)
        tvClickLogin = rootView.findViewById(R.id.tv_click_login)
        rlUserInfoContentLayout = rootView.findViewById(R.id.rl_user_info_content_layout)
        ivUserFace = rootView.findViewById(R.id.iv_user_face_url)
        hivMyFeedBack = rootView.findViewById(R.id.hiv_my_feedback)
        hivMyFilmEditing = rootView.findViewById(R.id.hiv_my_film_editing)
        llAnchorParentLayout = rootView.findViewById(R.id.ll_anchor_parent_layout)
        llMyAccountParentLayout = rootView.findViewById(R.id.ll_my_account_parent_layout)
        tvRedDot = rootView.findViewById(R.id.tv_subscription_red_dot)
        hivTimerClose = rootView.findViewById(R.id.hiv_timer_close)
        prtSV = rootView.findViewById(R.id.ptrosv_my_layout)
        hivVoiceRecognition = rootView.findViewById(R.id.hiv_voice_recognition)
        hivMyIntegral = rootView.findViewById(R.id.hiv_my_integral)
        hivMyGrade = rootView.findViewById(R.id.hiv_my_grade)

        llAlreadyBoughtNewLayout = rootView.findViewById(R.id.ll_already_bought_new_layout)
        tvAttentionNumber = rootView.findViewById(R.id.tv_attention_number)
        tvFansNumber = rootView.findViewById(R.id.tv_fans_number)
        ffNotLogInBaseLayout = rootView.findViewById(R.id.fl_not_log_in_base_layout)
        llUserInfoPersonalSpaceLayout = rootView.findViewById(R.id.ll_user_info_personal_space_layout)
        ivAuthentication = rootView.findViewById(R.id.iv_authentication)
        llUserInfoLeftLayout = rootView.findViewById(R.id.ll_user_info_left_layout)
        llUserInfoRightLayout = rootView.findViewById(R.id.ll_user_info_right_layout)
        ivSex = rootView.findViewById(R.id.iv_user_info_sex)
        rlUserContentBaseLayout = rootView.findViewById(R.id.rl_user_info_content_base_layout)
        llTingTingAccountManagerLayout = rootView.findViewById(R.id.ll_ting_ting_account_manager_layout)
        llSexBaseLayoutSpace02 = rootView.findViewById(R.id.ll_sex_base_layout_space_02)
        llGuestsAreInvited = rootView.findViewById(R.id.ll_guests_are_invited_to_content_layout)
        llStartRecorderLine01Layout = rootView.findViewById(R.id.ll_start_recorder_line01_layout)
        llTTManagerSapceLayout = rootView.findViewById(R.id.ll_tt_manager_space_layout)
        llTTManagerSapce02Layout = rootView.findViewById(R.id.ll_tt_manager_space_02_layout)
        llStartRecorderLayout = rootView.findViewById(R.id.ll_start_recorder_layout)
        llSendDynamicLayout = rootView.findViewById(R.id.ll_send_dynamic_layout)
        llMyTTAccountLayout = rootView.findViewById(R.id.ll_my_tt_account_layout)
        llSoundManagementLine01Layout = rootView.findViewById(R.id.ll_sound_management_line01_layout)
        llSoundManagementLayout = rootView.findViewById(R.id.ll_sound_management_layout)
        llRelevanceProgramLayout = rootView.findViewById(R.id.ll_relevance_program_layout)
    }
    /**
     * Asks for the gift status only for a logged-in user with an id whose flag is not set; the
     * flag is set only when a HaveTip result arrives, so other results let the check repeat on the
     * next resume or show.
     */
    private fun getAlbumGiftReqest() {
        if (UserSession.isLoggedIn()) {
            val userBean = UserSession.loadUser()
            if (userBean != null && !TextUtils.isEmpty(userBean.h_user_id)) {
                if (!PreferenceStore.getBoolean(userBean.h_user_id)){
                    mHaveAlbumGiftViewModel.getGiftLoader().loadGift()
                }
            }
        }
    }

    /**
     * Showing again with a session key refreshes the points from the cached user, fetches a fresh
     * user whose result re-renders through the getCurrentUser observer, then checks the gift tip
     * and first-time popups; hiding closes all three popups.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            if (UserSession.getSessionKey().isNotEmpty()) {
                hivMyIntegral.setDeputyContent("${UserSession.loadUser()?.point}积分")
                // The id comes from the stored user with !!, which holds because the session key
                // was checked just above.
                loginViewModel.getUserById(UserSession.loadUser()?.h_user_id!!)
                getAlbumGiftReqest()
                showNewPopupWindow()
            }
        } else {
            mHaveAlbumGiftPopupWindow?.run {
                if (this.isShowing) {
                    this.dismiss()
                }
            }
            myTingTingAccountPopupWindow?.run {
                if (this.isShowing) {
                    this.dismiss()
                }
            }
            senddynamicPopupWindow?.run {
                if (this.isShowing) {
                    this.dismiss()
                }
            }
        }
    }
    /**
     * Shown once for identity 1 users: the flag key is fixed rather than per user and is set
     * before the popups appear, so they never show twice. It reads userBean, which onResume fills
     * by rendering first.
     */
    private fun showNewPopupWindow() {
        if (UserSession.isLoggedIn()) {
            if (userBean.identity == 1) {
                if (!PreferenceStore.getBoolean("TT:Dynamic_is_show_tip_flag")) {
                    currentActivity?.let {
                        PreferenceStore.putBoolean("TT:Dynamic_is_show_tip_flag", true)
                        senddynamicPopupWindow = SendDynamicPopup(it)
                        myTingTingAccountPopupWindow = AccountPopupWindow(it)
                        senddynamicPopupWindow?.run {
                            // That single model and API level gets a 10.6 dp horizontal offset for
                            // the send-dynamic popup instead of 5.6 dp; the account popup uses the
                            // same offset in both branches.
                            if (Build.VERSION.SDK_INT == 29 && "LIO-AN00" == Build.MODEL) {
                                this.showAsDropDown(llSendDynamicLayout, DensityUtils.dp2px(it, 10.6f), -4)
                                myTingTingAccountPopupWindow?.showAsDropDown(llMyTTAccountLayout, 0, -DensityUtils.dp2px(it, 105.3f))
                            } else {
                                this.showAsDropDown(llSendDynamicLayout, DensityUtils.dp2px(it, 5.6f), -4)
                                myTingTingAccountPopupWindow?.showAsDropDown(llMyTTAccountLayout, 0, -DensityUtils.dp2px(it, 105.3f))
                            }
                            // Both popups close after 10000 ms unless something closed them
                            // earlier.
                            Handler().postDelayed({
                                if (this.isShowing) {
                                    this.dismiss()
                                }
                                myTingTingAccountPopupWindow?.run {
                                    if (this.isShowing) {
                                        this.dismiss()
                                    }
                                }
                            }, 10000)
                        }
                    }
                }
            }
        }
    }
    /**
     * Handles results for the two request codes used here, 7 for voice interaction and 8 for
     * recording, by passing them to PermissionHelper.requestPermissionsWithRationale with the same
     * follow-up as the original request; a permanent denial opens the permission dialog.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            7 -> {
                currentActivity?.let {
                    PermissionHelper.requestPermissionsWithRationale(
                        it,
                        permissions,
                        object : PermissionHelper.PermissionRequestCallback {
                            override fun onAllGranted() {
                                checkSafetyTips()
                            }

                            override fun onGranted(permissions: List<String>) {
                            }

                            override fun onShowRationale(permissions: List<String>) {
                            }

                            override fun onDeniedPermanently(permissions: List<String>) {
                                context?.let {
                                    PermissionDialogs.showPermissionDialog(it, permissions)
                                }
                            }

                        }
                    )
                }
            }
            8 -> {
                currentActivity?.let {
                    PermissionHelper.requestPermissionsWithRationale(
                        it,
                        permissions,
                        object : PermissionHelper.PermissionRequestCallback {
                            override fun onAllGranted() {
                                StatisticsUtil.recordUmengEventWithUser(
                                    StatisticsEventBean.TTStatisticsUmengEvent.MY_RECORD
                                )
                                startActivity(Intent(currentActivity, AudioRecordActivity::class.java))
                            }

                            override fun onGranted(permissions: List<String>) {
                            }

                            override fun onShowRationale(permissions: List<String>) {
                            }

                            override fun onDeniedPermanently(permissions: List<String>) {
                                context?.let {
                                    PermissionDialogs.showPermissionDialog(it, permissions)
                                }
                            }
                        }
                    )
                }
            }
        }
    }


    /**
     * Mirrors onCreate: unregisters from EventBus and stops the countdown animator so it no longer
     * updates the row after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        resetSleepTimerAnimator()
    }

    /**
     * Dispatches on event.what: 4102 refreshes the user, the sleep timer and the gift check, and
     * 4103 only recomputes the unread markers.
     */
    @Subscribe
    fun onEventMainThread(event: BaseEvent) {
        when (event.what) {
            4102 -> {
                // Reads userBean, so the event must arrive after a first render; an empty id skips
                // the user fetch but still reloads the timer and gift state.
                if (userBean.h_user_id.isNotEmpty()) {
                    loginViewModel.getUserById(userBean.h_user_id)
                }
                mViewModel.loadSleepTimer()
                getAlbumGiftReqest()
            }
            4103 -> updateUnreadState()

        }
    }


    /**
     * The page is rendered on every resume, but the gift request and first-time popups run only
     * while the fragment is not hidden.
     */
    override fun onResume() {
        super.onResume()
        updateMyFragmentData()
        if (!isHidden) {
            getAlbumGiftReqest()
            showNewPopupWindow()
        }
    }

    /**
     * The popups are closed here because their timed dismissals may not fire before the page
     * leaves the screen.
     */
    override fun onStop() {
        super.onStop()
        mHaveAlbumGiftPopupWindow?.run {
            if (this.isShowing) {
                this.dismiss()
            }
        }
        myTingTingAccountPopupWindow?.run {
            if (this.isShowing) {
                this.dismiss()
            }
        }
        senddynamicPopupWindow?.run {
            if (this.isShowing) {
                this.dismiss()
            }
        }
    }

    /**
     * If AppInitializer.isWeixinAppInstalled reports true, launchWxMiniProgram opens the mini
     * program with a login path carrying the session key and user id as query values; otherwise a
     * toast is shown. It reads userBean, so it needs a prior render.
     */
    private fun showSendLiveDialog() {
        context?.let {
            if (AppInitializer.isWeixinAppInstalled(it)) {

                launchWxMiniProgram(
                    it,
                    "MINI_PROGRAM_ID",
                    "pages/login/login?s_k=${UserSession.getSessionKey()}&uid=${userBean.h_user_id}"
                )
            } else {
                ToastUtils.showResourceToast(currentActivity, R.string.tip_content_001)
            }
        }
    }
}
