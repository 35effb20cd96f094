/*
 * Shows one album's detail page: it reads the album id from the launching intent, asks
 * BaseDetailsViewModel for the details and fills the header, price and VIP panels and the tabbed
 * pager once the LiveData observer fires. The cover is loaded through a Picasso Target that also
 * blurs it for the backdrop and cuts a toolbar-sized slice for the toolbar background. Subscribe
 * and unsubscribe, purchase, gifting, VIP sign-up, sharing and a slide-up detail overlay all run
 * through customOnClick. EventBus events and activity results trigger reloads after login, payment
 * or other app events. handleCreate must bind every view before loadAlbumDetailInfo runs, because
 * the observers write to those lateinit views.
 */
package com.dalravik.tingting.ui.activity

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.AlbumDetail
import com.dalravik.tingting.bean.AlbumDetails
import com.dalravik.tingting.common.utils.AnalyticsTracker
import com.dalravik.tingting.common.utils.transform.BlurBitmapHelper
import com.dalravik.tingting.common.utils.findTypedView
import com.dalravik.tingting.common.utils.openLogin
import com.dalravik.tingting.common.utils.openLoginFrom
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.ui.activity.webview.WebActivity
import com.dalravik.tingting.ui.fragment.AlbumAudioListFragment
import com.dalravik.tingting.ui.fragment.AlbumDescriptionFragment
import com.dalravik.tingting.ui.fragment.AlbumRecmdListFragment
import com.dalravik.tingting.ui.view.GiveFriendsTipPopup
import com.dalravik.tingting.viewmodel.BaseDetailsViewModel
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.tt.base.bean.SubscribeResultBean
import com.tt.base.ui.activity.AbstractActivity
import com.tt.base.ui.view.dialog.refactoring.CommonDialogHelper
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.ListJoinUtils
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.ViewUtils
import com.tt.base.utils.download.DownloadStateEvent
import com.tt.base.utils.download.TTDownloadManager
import com.tt.base.utils.image.SmallRoundedCorners
import com.tt.base.utils.permission.PermissionHelper
import com.tt.base.utils.share.ShareInfo2
import com.tt.base.utils.share.ShareUtils
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.Response
import com.tt.common.bean.ShareTypeEnum
import com.tt.common.bean.StatisticsEventBean
import com.tt.common.bean.SubscribeDataBean
import com.tt.common.eventbus.AccountStateEvent
import com.tt.common.eventbus.BaseEvent
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ServerException
import com.tt.common.prefs.PreferenceStore
import com.tt.common.prefs.RuntimeState
import com.tt.common.user.UserSession
import com.umeng.socialize.UMShareAPI
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AlbumDetailsActivity : AbstractActivity() {
    private lateinit var shareUtils: ShareUtils
    /**
     * Colours are resolved from the application context during field initialisation, so they are
     * ready before any tab listener reads them.
     */
    private val mTabSelectedColor = ContextCompat.getColor(TTApplication.getAppContext(),
            R.color.color_4a90e2)
    private val mTabUnSelectedColor = ContextCompat.getColor(TTApplication.getAppContext(),
            R.color.color_777777)
    /**
     * Album id taken from the intent; used for loading, subscribing, sharing and the audio list,
     * and stays empty if the extra is absent.
     */
    private var mClsId = ""
    /**
     * Guards the detail overlay so show and hide each run only once per transition, and lets
     * onBackPressed close the overlay instead of leaving.
     */
    private var isOverlayVisible: Boolean = false
    /**
     * Optional coupon id; forwarded to AlbumPayActivity only when it is non-empty.
     */
    private var mCouponId: String? = ""
    /**
     * These overlay views stay null until initOverlay first runs, which is why setupInformation
     * and CoverTarget update them with safe calls.
     */
    private var mTvAnchorOverlay: TextView? = null
    private var mTvTitleOverlay: TextView? = null
    private var mTvDescOverlay: TextView? = null
    private var mImgCoverOverlay: ImageView? = null
    private var mImgBlurOverlay: ImageView? = null
    private lateinit var mTabLayout: TabLayout
    private lateinit var mViewPager: ViewPager
    private var overlay: View? = null
    private lateinit var mTvCrtCount: TextView // 顶部数字(更新)
    /**
     * Set once from the large title's first layout pass by a self-removing global layout listener.
     */
    private var mTitleHeight = 0
    private lateinit var mTvTopTitle: TextView // 顶部title
    private lateinit var mRlLeftAlbumPriceLayout: RelativeLayout

    private lateinit var mTvDescription: TextView  // 简介文本
    private lateinit var mTvAuthor: TextView // 作者文本
    private lateinit var mTvPrice: TextView  //付费专辑价格
    private lateinit var mTvLargeTitle: TextView // 中间title 大 显示在封面下面

    private lateinit var mImgBlurCover: ImageView//高斯模糊 背景大
    private lateinit var mImgCover: ImageView // 封面图
    private lateinit var mFlErrorLayout: FrameLayout // 错误页面
    private lateinit var mLoadFailedView: RelativeLayout // 加载失败页面
    private lateinit var mNotNetView: RelativeLayout // 没有网络的加载的页面
    /**
     * Becomes true after the first delivery of album details.
     */
    private var mInitializeFragment: Boolean = false
    private var mAlbumDetail: AlbumDetail? = null
    /**
     * True while startTitleFadeInAnim is running, so repeated scroll callbacks do not start
     * overlapping fade-ins.
     */
    private var mFadeInStarted = false
    /**
     * Kept in a field because Picasso holds its Target only weakly; a local Target could be
     * collected before the cover arrives.
     */
    private val mTarget = CoverTarget()   // 封面图片加载回调
    private lateinit var mImgSubscribe: ImageView // 添加到的是否订阅
    private val mFragments = ArrayList<Fragment>() //fragments
    private var from = "" //用于统计来源
    private lateinit var mImgTitleRight: ImageView // 右侧分享按钮
    private lateinit var mImgGiving: View//赠送按钮
    private lateinit var mToolBar: View
    /**
     * True between onResume and onStop; delayed share tracking in onMessageEvent checks it and is
     * skipped once the page is stopped.
     */
    private var pageShow = false
    private lateinit var mPurchaseLayout: FrameLayout
    private lateinit var mNormalUserLayout: FrameLayout
    private lateinit var tvLeftAlbumPrice: TextView
    private lateinit var tvRightUserVipStatus: TextView
    private lateinit var mRlRightUserVipStatusLayout: RelativeLayout


    private lateinit var mTvPurchaseVipTip: TextView
    private lateinit var mTvPurchaseVipFreeTip: TextView
    private lateinit var mTvPurchaseVipFreeBuy: TextView
    private lateinit var mTvPurchaseVipFreePrice: TextView
    private lateinit var mTvPurchaseVipFreeRealPrice: TextView

    private lateinit var mllInfoContainer: LinearLayout
    private lateinit var mflBlurShadeView: ImageView
    private lateinit var mFlLoadImgFailView: FrameLayout

    private lateinit var mViewModel: BaseDetailsViewModel
    private var mAudioListFragment: AlbumAudioListFragment? = null // 音频列表fragment


    private var mGivingPopupWindow: GiveFriendsTipPopup? = null

    /**
     * Default title for the recommendation tab; initFragments replaces it with the server-supplied
     * name when a recommendation list exists.
     */
    private var mReferName = "推荐"

    private lateinit var viewIncludeAlbumChargesLayout: View // 付费的布局
    private lateinit var viewIncludeAlbumChargesFreeLayout: View // VIP价格的布局
    private lateinit var tvVipContentLabel: TextView // VIP内容标签
    private lateinit var flVipContentLabelLayout: FrameLayout

    /**
     * The layout is inflated without a parent, so its root layout params are not resolved against
     * a container at this point.
     */
    @SuppressLint("InflateParams")
    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_album_details, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both flags are assigned before super.onCreate, so anything the base class does during
        // creation already sees a transparent, non-light status bar.
        isStatusBarLightMode = false
        isTransparent = true
        super.onCreate(savedInstanceState)
    }

    private fun initRootView() {
        // Optional caller-supplied text for the back button; when it is missing the button falls
        // back to the generic back string.
        val title = intent.getStringExtra("ALBUM_CLASS_TITLE_KEY")
        //左侧按钮
        findTypedView<ImageView>(this, R.id.title_left1)
                .visibility = View.GONE
        val btnTitleLeft: TextView = findTypedView(this, R.id.title_left2)
        val drawable = ContextCompat.getDrawable(btnTitleLeft.context,
                R.mipmap.back_selector_white)
        // setCompoundDrawables needs explicit bounds, so the drawable is sized to its intrinsic
        // minimum dimensions first.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        btnTitleLeft.setCompoundDrawables(drawable, null, null, null)
        btnTitleLeft.setPadding(DensityUtils.dip2px(this, 6f), 0,
                DensityUtils.dip2px(this, 10f), 0)
        btnTitleLeft.visibility = View.VISIBLE
        btnTitleLeft.setTextColor(Color.WHITE)
        btnTitleLeft.text = title ?: btnTitleLeft.context.resources.getString(R.string.back)
        btnTitleLeft.setOnClickListener { view ->
            //事件统计-返回-标签点击
            AnalyticsTracker.trackAlbumDetailsClick(from, mAlbumDetail,
                    getString(R.string.back))
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        //右侧按钮
        val btnShare: ImageView = findTypedView(this, R.id.title_right1)
        btnShare.setImageResource(R.mipmap.ic_action_share)
        btnShare.setOnClickListener(this)
        mImgTitleRight = btnShare

        // The activity draws under a transparent status bar, so the toolbar, error frame and info
        // container are each pushed down by the status bar height.
        mToolBar = findTypedView(this, R.id.album_toolbar)
        val statusBarHeight = DisplayUtils.getStatusBarHeight()
        mToolBar.setPadding(0, statusBarHeight, 0, 0)

        mFlErrorLayout = findViewById(R.id.act_album_fl_error_layout)
        var frameParams: RelativeLayout.LayoutParams = mFlErrorLayout.layoutParams as RelativeLayout.LayoutParams
        // topMargin plus paddingTop comes to 45 dp plus 120 dp, so the error content starts 165 dp
        // down whatever the status bar height, because that height is added to one and subtracted
        // from the other.
        frameParams.topMargin = DensityUtils.dip2px(this, 45f) + statusBarHeight
        mFlErrorLayout.layoutParams = frameParams
        mFlErrorLayout.setPadding(0, DensityUtils.dip2px(this, 120f) - statusBarHeight, 0, 0)

        mllInfoContainer = findTypedView(this, R.id.album_ll_info_container)
        mllInfoContainer.setPadding(mllInfoContainer.paddingLeft, mllInfoContainer.paddingTop + statusBarHeight,
                mllInfoContainer.paddingRight, mllInfoContainer.paddingBottom)

        mImgGiving = findTypedView(this, R.id.title_right_img_02)
        mImgGiving.setOnClickListener(this)
        val appBarLayout = findTypedView<AppBarLayout>(this, R.id.album_app_bar_layout)
        // Runs on every collapse offset change: it toggles pull-to-refresh at the list end and
        // fades the small toolbar title in or out.
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBar, verticalOffset ->
            val abs = Math.abs(verticalOffset)
            // Only a fully collapsed app bar, where the offset magnitude equals totalScrollRange,
            // lets the audio list pull-refresh from its end; anything less disables it.
            if (abs != appBar.totalScrollRange) {
                mAudioListFragment?.setCanPullRefreshFromEnd(false)
            } else {
                mAudioListFragment?.setCanPullRefreshFromEnd(true)
            }
            if (verticalOffset != 0) {
                // The title appears past 30% of the scroll range; for example, with
                // totalScrollRange 300 an offset of -100 has magnitude 100 > 90, so the fade-in
                // starts, while -80 fades it back out.
                if (Math.abs(verticalOffset).toFloat() > appBar.totalScrollRange * 0.3f) {

                    //需要展示的效果
                    mTvTopTitle.clearAnimation()
                    // The fade-in starts only from a fully transparent title and only if one is
                    // not already running; clearAnimation first stops a pending fade-out.
                    if (mTvTopTitle.alpha == 0f) {
                        if (!mFadeInStarted) {
                            startTitleFadeInAnim()
                        }
                    }
                } else {
                    //不需要显示的时候
                    mTvTopTitle.clearAnimation()
                    mTvTopTitle.animate().alpha(0f).setDuration(100).start()
                }
            }
        })
        mNotNetView = findTypedView(this, R.id.activity_album_not_net_layout)
        mLoadFailedView = findTypedView(this, R.id.activity_album_load_failed_layout)
        mflBlurShadeView = findTypedView(this, R.id.frm_blur_bg_shade)
        mFlLoadImgFailView = findTypedView(this, R.id.main_album_act_fl_bbb)
        // The retry control in the no-network view reissues the details request; success later
        // hides the error views through mInfoObserver.
        mNotNetView.findViewById<View>(R.id.activity_album_not_net_controller).setOnClickListener {
            loadAlbumDetailInfo()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }


        viewIncludeAlbumChargesLayout = findTypedView(this, R.id.view_include_album_charges_layout)
        viewIncludeAlbumChargesFreeLayout = findTypedView(this, R.id.view_include_album_charges_free_layout)

    }

    private fun initViewModel() {
        // All observers are bound to this activity's lifecycle, so LiveData only delivers once the
        // activity is started, after handleCreate has bound the views they touch.
        mViewModel = obtainViewModel()
        mViewModel.albumDetailsData.observe(this, mInfoObserver)
        mViewModel.let {
            it.getSubscribeRepo().subscribeResultLiveData.observe(this, mSubscribeObserver)
            it.getSubscribeRepo().unsubscribeResultLiveData.observe(this, mUnSubscribeObserver)
            // Subscribe or unsubscribe failures only show the error toast and close the progress
            // dialog; the subscribe icon keeps its previous state.
            it.getSubscribeRepo().errorLiveData.observe(this,
                    Observer { t ->
                        t?.let {
                            ToastUtils.showErrorCodeToast(t.exception.errorMessage, t.exception.code)
                            dismissDialogWhenDataLoaded()
                        }
                    })
        }

        mViewModel.errorData.observe(this, Observer {
            it?.let {
                // Only failures of the album details request switch the page into an error view;
                // any other failing request just toasts and closes the dialog.
                if (it.url == ApiUrls.ALBUM_DETAILS) {
                    // A ServerException cause or error code -1001 selects the load-failed view;
                    // every other error is shown as the no-network view.
                    if (it.exception.cause is ServerException || it.exception.code == -1001) {
                        enableLoadContentFailedView(true)
                    } else {
                        enableNotNetView(true)
                    }
                    // Clears the blurred backdrop so no stale cover remains behind the error view.
                    mImgBlurCover.setImageDrawable(ColorDrawable(Color.TRANSPARENT))
                }
                ToastUtils.showErrorCodeToast(it.exception.errorMessage, it.exception.code)
                dismissDialogWhenDataLoaded()
            }
        })
    }

    private fun initOverlay() {
        // Built lazily on first use; it copies whatever cover images and texts the header
        // currently holds, and later loads reach it through the overlay fields set here.
        val view = View.inflate(this, R.layout.album_detail_view, null)
        val ivBlur = view.findViewById<ImageView>(R.id.detail_view_img_blur)
        ivBlur.setImageDrawable(mImgBlurCover.drawable)
        mImgBlurOverlay = ivBlur

        val tvTitle = view.findViewById<TextView>(R.id.detail_view_tv_title)
        tvTitle.text = mAlbumDetail?.title
        mTvTitleOverlay = tvTitle

        val tvAnchor = view.findViewById<TextView>(R.id.detail_view_tv_anchor)
        // Mirrors the header: the anchor line is copied only if the header author is visible,
        // otherwise it is removed from the overlay layout.
        if (mTvAuthor.visibility == View.VISIBLE) tvAnchor.text = mTvAuthor.text
        else ViewUtils.setVisibility(tvAnchor, View.GONE)
        mTvAnchorOverlay = tvAnchor

        val ivCover = view.findViewById<ImageView>(R.id.detail_view_img_cover)
        ivCover.setImageDrawable(mImgCover.drawable)
        mImgCoverOverlay = ivCover

        val tvDesc = view.findViewById<TextView>(R.id.detail_view_tv_desc)
        tvDesc.text = mAlbumDetail?.description
        mTvDescOverlay = tvDesc

        // Closing animates the overlay out; the view object is kept in overlay and reused the next
        // time it is shown.
        view.findViewById<ImageButton>(R.id.detail_view_close).setOnClickListener {
            hideDetailViewOverlay()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        overlay = view
    }

    private fun getIntentInfo() {
        // Each extra is optional; missing from and class id keep their empty defaults, while a
        // missing coupon id makes mCouponId null.
        intent.getStringExtra("ALBUM_FROM_PAGE")?.let {
            from = it
        }
        intent.getStringExtra("ALBUM_CLASS_ID_KEY")?.let { mClsId = it }
        mCouponId = intent.getStringExtra("TTFM:Pay_Fine_CouponsId")
    }

    private fun obtainViewModel(): BaseDetailsViewModel {
        return obtainViewModel(BaseDetailsViewModel::class.java)
    }

    /**
     * Order matters: initRootView binds the toolbar and error views, getIntentInfo sets mClsId,
     * initViewModel attaches observers, and the remaining views are bound before
     * loadAlbumDetailInfo starts the request.
     */
    override fun handleCreate() {
        pageCode = StatisticsEventBean.TTStatisticsPageType.ZJ009.toString()
        initRootView()
        getIntentInfo()
        initViewModel()
        mPurchaseLayout = findTypedView(this, R.id.album_detail_include_purchase_layout)
        mNormalUserLayout = findTypedView(this, R.id.album_detail_include_normal_user_layout)
        tvLeftAlbumPrice = findTypedView(this, R.id.tv_left_album_price)
        tvRightUserVipStatus = findTypedView(this, R.id.tv_right_user_vip_status)
        findTypedView<TextView>(this, R.id.include_purchase_btn_buy).setOnClickListener(this)
        mTvPrice = findTypedView(this, R.id.include_purchase_tv_price)
        mTvPurchaseVipTip = findTypedView(this, R.id.tv_include_purchase_vip_tip)
        mTvPurchaseVipFreeBuy = findTypedView(this, R.id.include_purchase_btn_free_buy)
        mTvPurchaseVipFreePrice = findTypedView(this, R.id.include_purchase_tv_free_price)
        mTvPurchaseVipFreeRealPrice = findTypedView(this, R.id.include_purchase_tv_free_real_price)
        mTvPurchaseVipFreeTip = findTypedView(this, R.id.tv_include_purchase_vip_free_tip)

        //专辑价格
        mRlLeftAlbumPriceLayout = findTypedView(this, R.id.rl_left_album_price_layout)
        //某个vip用户的状态
        mRlRightUserVipStatusLayout = findTypedView(this, R.id.rl_right_user_vip_status_layout)



        mRlLeftAlbumPriceLayout.setOnClickListener(this)
        mRlRightUserVipStatusLayout.setOnClickListener(this)

        mTvPurchaseVipFreeBuy.setOnClickListener(this)
        mTvPurchaseVipTip.setOnClickListener(this)
        //顶部标题
        mTvTopTitle = findViewById<View>(R.id.title_content) as TextView
        mTvTopTitle.let {
            it.alpha = 0f
            it.setTextColor(Color.WHITE)// 字体设置为白色
            it.requestFocus()
        }

        // 获取专辑title 大的
        mTvLargeTitle = findViewById(R.id.album_detail_tv_title)
        mTvLargeTitle.let {
            it.isSelected = true
            it.isFocusable = true
            it.isFocusableInTouchMode = true
            // Records the large title's measured height after its first layout, then removes
            // itself so later layouts do not overwrite it.
            it.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    mTitleHeight = mTvLargeTitle.height
                    mTvLargeTitle.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }

            })
        }
        //订阅按钮
        mImgSubscribe = findViewById(R.id.album_detail_tv_subscribe)
        mImgSubscribe.setOnClickListener(this)

        mTvAuthor = findViewById(R.id.album_detail_tv_anchor)  // 作者标题

        // 获取显示简介文本
        mTvDescription = findViewById(R.id.album_detail_img_desc)
        mTvDescription.setOnClickListener(this)
        mTvCrtCount = findViewById(R.id.album_detail_overlay_count) // 获取,更新状态文本

        // 获取细节的封面图,高斯模糊图
        mImgCover = findViewById(R.id.album_detail_img_cover)
        mImgCover.setOnClickListener(this)

        mImgBlurCover = findViewById(R.id.img_cover_blur_bg)

        mTabLayout = findTypedView(this, R.id.album_detail_tb_tabs)
        mViewPager = findTypedView(this, R.id.album_detail_view_pager)
        // Tabs use custom views; selection turns the title blue and shows its indicator, and
        // unselection greys the title and hides the indicator, keeping the space.
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            // Reselecting repeats the selected styling, so a tab whose style was reset still ends
            // up marked as selected.
            override fun onTabReselected(tab: TabLayout.Tab?) {
                tab?.let {
                    val tabIndicator = it.customView?.findViewById<View>(R.id.tab_indicator)
                    val tabTitle = it.customView
                            ?.findViewById<TextView>(R.id.tab_tv_date)
                    tabTitle?.setTextColor(mTabSelectedColor)
                    tabIndicator?.visibility = View.VISIBLE
                }
            }

            @SensorsDataInstrumented
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    val tabIndicator = it.customView?.findViewById<View>(R.id.tab_indicator)
                    val tabTitle = it.customView
                            ?.findViewById<TextView>(R.id.tab_tv_date)
                    tabTitle?.setTextColor(mTabSelectedColor)
                    tabIndicator?.visibility = View.VISIBLE
                }
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.let {
                    val tabIndicator = it.customView?.findViewById<View>(R.id.tab_indicator)
                    val tabTitle = it.customView
                            ?.findViewById<TextView>(R.id.tab_tv_date)
                    tabTitle?.setTextColor(mTabUnSelectedColor)
                    tabIndicator?.visibility = View.INVISIBLE
                }
            }
        })

        tvVipContentLabel = findTypedView(this, R.id.tv_album_details_vip_content_label)
        flVipContentLabelLayout = findTypedView(this, R.id.fl_album_details_vip_content_layout_bg)

        // The progress dialog shown here is closed by mInfoObserver on success or by the error
        // observer on failure.
        showProgressDlg()
        loadAlbumDetailInfo()
        shareUtils = ShareUtils(this)
        EventBus.getDefault().register(this)
    }

    /**
     * Runs on each album details delivery, including reloads after payment or login, rebuilding
     * the header, price panels and pager from scratch and clearing both error views.
     */
    private val mInfoObserver = Observer<AlbumDetails> {
        // A null value is ignored, leaving the page as it was.
        val details = it ?: return@Observer
        setupInformation(details)
        initFragments(details)

        if (!mInitializeFragment) mInitializeFragment = true
        enableNotNetView(false)
        enableLoadContentFailedView(false)
        dismissDialogWhenDataLoaded()
        dismissDialogWhenDataLoaded()
    }

    /**
     * Animates the toolbar title alpha from 0 to 1 over 100 ms; mFadeInStarted is set on start and
     * cleared on end, so the scroll listener does not restart it midway.
     */
    private fun startTitleFadeInAnim() {
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = 100
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener { valueAnimator -> mTvTopTitle.alpha = valueAnimator.animatedValue as Float }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator?) {

            }

            override fun onAnimationEnd(animator: Animator?) {
                mFadeInStarted = false
                // Selected and focusable are set again once visible, as on the large title, so the
                // title text can scroll if it is long.
                mTvTopTitle.isSelected = true
                mTvTopTitle.isFocusable = true
                mTvTopTitle.isFocusableInTouchMode = true
            }

            override fun onAnimationCancel(animator: Animator?) {

            }

            override fun onAnimationStart(animator: Animator?) {
                mFadeInStarted = true
            }
        })
        animator.start()
    }

    /**
     * Fills every header view from details.info and then, in order, the purchase panel, the
     * normal-user panel and the subscribe icon. The normal-user panel must come after the purchase
     * panel because it may hide it.
     */
    private fun setupInformation(details: AlbumDetails) {
        val albumDetail = details.info
        mAlbumDetail = albumDetail

        //事件统计-专辑详情-页面显示
        AnalyticsTracker.trackAlbumDetailsShow(from, albumDetail)

        // An empty cover URL skips loading, leaving the current cover and backdrop in place.
        // Otherwise the image is resized to a 104.7 dp square, rounded, and delivered to mTarget
        // instead of directly into the ImageView.
        if (!TextUtils.isEmpty(albumDetail.cover)) {
            val rc = Picasso.get().load(albumDetail.cover)
            // The current cover drawable serves as placeholder, so a reload keeps showing the
            // previous cover until the new one arrives.
            rc.placeholder(mImgCover.drawable)
                    .error(R.mipmap.def_cover)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .resize(DensityUtils.dip2px(this, 104.7f), DensityUtils.dip2px(this, 104.7f))
                    .transform(SmallRoundedCorners())
                    .into(mTarget)
        }

        // Anchor names are joined into one string and inserted into a formatted resource. With no
        // anchors the header line becomes INVISIBLE and keeps its space, while the overlay line is
        // GONE.
        if (!albumDetail.anchor.isEmpty()) {
            val anchors = ListJoinUtils.joinNames(albumDetail.anchor)
            val author = resources.getString(R.string.album_anchor_text_show, anchors)
            mTvAuthor.text = author
            mTvAnchorOverlay?.text = author

        } else {
            ViewUtils.setVisibility(mTvAuthor, View.INVISIBLE)
            mTvAnchorOverlay?.let { ViewUtils.setVisibility(it, View.GONE) }
        }
        val albumDetailTitle = albumDetail.title
        mTvTopTitle.text = albumDetailTitle
        mTvLargeTitle.text = albumDetailTitle
        mTvTitleOverlay?.text = albumDetailTitle

        val isEnd = albumDetail.is_end
        // is_end 0 shows the formatted audio count on one badge background; any other value shows
        // the finished label on another.
        if (isEnd == 0) {
            mTvCrtCount.setBackgroundResource(R.drawable.text_background_left_filleted_e25667_shape)
            mTvCrtCount.text = ListJoinUtils.formatCount(albumDetail.audio_num)
        } else {
            mTvCrtCount.setBackgroundResource(R.drawable.text_background_left_filleted_56b981_shape)
            mTvCrtCount.text = resources.getString(R.string.album_is_end_text)
        }

        mTvDescription.text = albumDetail.description
        mTvDescOverlay?.text = albumDetail.description
        // is_subscribe equal to 1 records the album as subscribed; every other value, including 0,
        // records it as not subscribed.
        if (albumDetail.is_subscribe == 1) {
            mViewModel.updateRecord(true, albumDetail.h_album_id)
        } else {
            mViewModel.updateRecord(false, albumDetail.h_album_id)
        }

        // The tag holds the raw is_subscribe Int; customOnClick compares it with 0 and
        // updateSubscribeDrawable compares it with 1, so it must be set before the drawable update
        // below.
        mImgSubscribe.tag = albumDetail.is_subscribe
        // Any album that is not free gets the gifting button; free albums hide it.
        if (albumDetail.is_free != 1) {
            ViewUtils.setVisibility(mImgGiving, View.VISIBLE)
            //赠送引导点(气泡)
            if (!mViewModel.isGivingAlbumType()) {
                mGivingPopupWindow = GiveFriendsTipPopup(this@AlbumDetailsActivity)
                // Posting waits until the gifting button has been laid out, so the drop-down is
                // anchored to its real position.
                mImgGiving.post {
                    setupInformationPopup(this@AlbumDetailsActivity)
                }

                // Auto-dismisses the bubble after 5 seconds; onDestroy clears this handler, which
                // also drops the pending dismissal.
                basicHandler.postDelayed(Runnable {
                    mGivingPopupWindow?.dismiss()
                }, 5000L)
            }
        } else {
            ViewUtils.setVisibility(mImgGiving, View.GONE)
        }


        updateAlbumInfo(albumDetail)
        updateAlbumNormalUserInfo(albumDetail)
        updateSubscribeDrawable()
    }

    /**
     * Returns the visibility for the normal-user panel and, when visible, fills its texts and tags
     * the VIP button. Only albums neither free nor bought get VISIBLE. The VIP type is chosen in
     * order vip, literary, story, other, so an album free for several types takes the first. The
     * tag "1" to "4" is read back in customOnClick to pick the VIP page.
     */
    private fun isShowNormalUserLayout(details: AlbumDetail): Int {
        return if (details.is_free != 1 && details.is_buy != 1) {
            var stringRightUserVipStatusStr = ""
            if (details.vip.is_free == 1) {
                mRlRightUserVipStatusLayout.tag = "1" //普通vip
                stringRightUserVipStatusStr = getString(R.string.album_details_content_label_01)
            } else if (details.literary_vip.is_free == 1) {
                mRlRightUserVipStatusLayout.tag = "2" //文学vip
                stringRightUserVipStatusStr = getString(R.string.album_details_content_label_02)
            } else if (details.story_vip.is_free == 1) {
                mRlRightUserVipStatusLayout.tag = "3" //故事vip
                stringRightUserVipStatusStr = getString(R.string.album_details_content_label_03)

            } else {
                mRlRightUserVipStatusLayout.tag = "4" //其他
                stringRightUserVipStatusStr = getString(R.string.album_details_content_label_04)
            }
            tvRightUserVipStatus.text = stringRightUserVipStatusStr
            tvLeftAlbumPrice.text = details.price
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Dispatches every click registered with this activity; each branch also reports the click to
     * AnalyticsTracker.
     */
    override fun customOnClick(v: View) {
        when (v.id) {
            R.id.album_detail_img_cover -> {
                //事件统计-查看详情-标签点击
                AnalyticsTracker.trackAlbumDetailsClick(from, mAlbumDetail,
                        getString(R.string.data_info_intro))
                showDetailViewOverlay()
                //统计
                StatisticsUtil.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.ZJ009_cover_click)
            }
            R.id.album_detail_img_desc -> {
                //事件统计-查看详情-标签点击
                AnalyticsTracker.trackAlbumDetailsClick(from, mAlbumDetail,
                        getString(R.string.data_info_intro))
                showDetailViewOverlay()
                //统计
                StatisticsUtil.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.ZJ009_description_click)
            }
            // shareUser starts the share flow; the also block then records the click and, if
            // details are loaded, a share event with the album's category, id, title and anchors.
            R.id.title_right1 -> shareUtils.shareUser(ShareTypeEnum.ALBUM_DETAILS, mClsId, true)
                    .also {
                        //事件统计-分享-标签点击
                        AnalyticsTracker.trackAlbumDetailsClick(from, mAlbumDetail,
                                getString(R.string.player_more_share_text))

                        mAlbumDetail?.let {
                            AnalyticsTracker.trackShare(
                                    1,
                                    getString(R.string.album_details_activity),
                                    it.category,
                                    albumId = it.h_album_id, albumName = it.title,
                                    hostName = ListJoinUtils.joinNames(it.anchor))
                        }
                    }
            R.id.album_detail_tv_subscribe -> {
                // Tag 0 means not subscribed, so the click subscribes; any other tag value, such
                // as 1, unsubscribes.
                val subscribe = v.tag == 0
                if (subscribe) {
                    mAlbumDetail?.let {
                        AnalyticsTracker.trackBook(1, getString(R.string.album_details_activity), it.category,
                                it.title, it.h_album_id, ListJoinUtils.joinNames(it.anchor))
                    }
                    //事件统计-订阅-标签点击
                    AnalyticsTracker.trackAlbumDetailsClick(from, mAlbumDetail,
                            getString(R.string.subscribe_text))

                } else {
                    //事件统计-取消订阅-标签点击
                    AnalyticsTracker.trackAlbumDetailsClick(from, mAlbumDetail,
                            getString(R.string.cancle_subscribe))
                }
                // Tracking runs before the login check, so a logged-out click is still recorded
                // and then opens the login page without changing the subscription.
                if (!UserSession.isLoggedIn()) {
                    openLoginFrom(this, getString(R.string.album_details_activity))
                    return
                }
                if (subscribe) {
                    // The notification prompt shows only on the first subscription and only while
                    // notifications are off; either button sets the flag so it never shows again,
                    // and the positive one opens app settings if notifications are still off.
                    if (!PreferenceStore.getBoolean("TTFM:first_subscription_flag")) {
                        if (!PermissionHelper.areNotificationsEnabled(this)) {
                            CommonDialogHelper.createNoTitleDialog(this, getString(R.string.first_show_subscription_dialog_message_text),
                                    DialogInterface.OnClickListener { dialog, which ->
                                        PreferenceStore.putBoolean("TTFM:first_subscription_flag", true)
                                        if (!PermissionHelper.areNotificationsEnabled(this)) {
                                            PermissionHelper.openAppSettings(this)
                                        }
                                        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                                    }, DialogInterface.OnClickListener { dialog, which ->
                                PreferenceStore.putBoolean("TTFM:first_subscription_flag", true)
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                            })

                        }
                    }
                    // The request is sent right after the dialog is created without waiting for
                    // it; the result arrives through mSubscribeObserver or mUnSubscribeObserver.
                    mViewModel.getSubscribeRepo().subscribe(1, mClsId)
                    showProgressDlg()
                } else {
                    mViewModel.getSubscribeRepo().unsubscribe(1, mClsId)
                    showProgressDlg()
                }
            }

            R.id.rl_left_album_price_layout, R.id.include_purchase_btn_buy -> {
                //点击价格
                gotoPurchaseActivity()
                AnalyticsTracker.trackAlbumDetailsClick(from, mAlbumDetail,
                        getString(R.string.album_buy))
            }
            // The tag was set in isShowNormalUserLayout: "2" and "3" each open their own VIP
            // centre variant, while "1", "4" or a missing tag fall to the default query.
            R.id.rl_right_user_vip_status_layout -> {
                //点击购买Vip
                val rlRightTag = v.tag
                val vipBugWebUrl = when (rlRightTag) {
                    "2" -> {
                        //文学
                        ApiUrls.VIP_CENTER + "?type=1&from=4&active=2"
                    }
                    "3" -> {
                        //故事
                        ApiUrls.VIP_CENTER + "?type=1&from=4&active=1"
                    }
                    else -> {
                        //普通
                        ApiUrls.VIP_CENTER + "?type=1&from=4&active=3"
                    }
                }

                WebActivity.gotoWebActivity(this, vipBugWebUrl, 1)
                AnalyticsTracker.trackAlbumDetailsClick(from, mAlbumDetail,
                        getString(R.string.vip_buy))
            }
            R.id.include_purchase_btn_free_buy -> { //VIP免费听专辑
                gotoPurchaseActivity(true)
                AnalyticsTracker.trackAlbumDetailsClick(from, mAlbumDetail,
                        getString(R.string.album_buy))
            }
            R.id.title_right_img_02 //赠送
            -> {
                //事件统计-赠送-标签点击
                AnalyticsTracker.trackAlbumDetailsClick(from, mAlbumDetail,
                        getString(R.string.present_text))

                // Gifting needs a logged-in user; otherwise it opens the login page and does
                // nothing else.
                if (!UserSession.isLoggedIn()) {
                    openLogin(this)
                    return
                } else {
                    // Uses the !! operator on mAlbumDetail, so it must already be loaded, and the
                    // price string must parse as a number or toFloat throws. Pay type 2 marks a
                    // gift, and request code 100 makes the result reload the page.
                    val intent = Intent(this, AlbumPayActivity::class.java)
                    intent.putExtra("TTFM:Pay_Album_Name", mAlbumDetail!!.title)
                    intent.putExtra("TTFM:Pay_Album_PRICE", mAlbumDetail!!.price.toFloat())
                    intent.putExtra("TTFM:Pay_Album_ID", mAlbumDetail!!.h_album_id)
                    intent.putExtra("TTFM:Pay_Album_Icon", mAlbumDetail!!.cover)
                    intent.putExtra("TTFM:Pay_Album_Pay_Type", 2)//赠送
                    if (!TextUtils.isEmpty(mCouponId))
                        intent.putExtra("TTFM:Pay_Fine_CouponsId", mCouponId)

                    startActivityForResult(intent, 100)
                }
            }
            R.id.tv_include_purchase_vip_tip//开通vip
            -> {
                WebActivity.gotoWebActivity(this, ApiUrls.VIP_CENTER, 1)
                //事件统计-开通vip-标签点击
                AnalyticsTracker.trackAlbumDetailsClick(from, mAlbumDetail,
                        getString(R.string.album_vip_pay_txt))
            }
        }
    }

    //点击价格购买
    private fun gotoPurchaseActivity(isDiscount: Boolean = false) {
        // Does nothing until details are loaded, and opens login for logged-out users. With
        // isDiscount it looks up the discounted price of the VIP type named by
        // discount_use_vip_key and sends pay type 3; an unknown key or a normal purchase sends the
        // list price with pay type 1.
        mAlbumDetail?.let {
            //是否登录
            if (!UserSession.isLoggedIn()) {
                openLogin(this)
            } else {
                var discount = 0
                val discountPrice: Float
                if (isDiscount) {
                    // For example, key "literary_vip" with literary_vip.discount_price "6.60"
                    // sends 6.6 and pay type 3, while key "" sends the list price and pay type 1.
                    when (it.discount_use_vip_key) {
                        "vip" -> {
                            discount = 1
                            discountPrice = it.vip.discount_price.toFloat()
                        }
                        "literary_vip" -> {
                            discount = 1
                            discountPrice = it.literary_vip.discount_price.toFloat()
                        }
                        "story_vip" -> {
                            discount = 1
                            discountPrice = it.story_vip.discount_price.toFloat()

                        }
                        else -> {
                            discount = 0
                            discountPrice = it.price.toFloat()

                        }
                    }
                } else {
                    discountPrice = it.price.toFloat()
                }
                val intent = Intent(this, AlbumPayActivity::class.java)
                intent.putExtra("TTFM:Pay_Album_Name", it.title)
                intent.putExtra("TTFM:Pay_Album_ID", it.h_album_id)
                intent.putExtra("TTFM:Pay_Album_Icon", it.cover)

                intent.putExtra("TTFM:Pay_Album_PRICE", discountPrice)
                intent.putExtra("TTFM:Pay_Album_Pay_Type", if (discount == 1) 3 else 1)

                if (!TextUtils.isEmpty(mCouponId))
                    intent.putExtra("TTFM:Pay_Fine_CouponsId", mCouponId)
                startActivityForResult(intent, 100)  //With Pay Callback
            }
        }
    }

    //刷新数据
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 100 covers every AlbumPayActivity launch; only RESULT_OK reloads the
        // details with a progress dialog, and a cancelled payment changes nothing.
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            100 -> {
                if (resultCode == Activity.RESULT_OK) {
                    showProgressDlg()
                    loadAlbumDetailInfo()
                }
            }
            else -> {
                // Every other request code is passed to the Umeng share API so its share callbacks
                // are delivered.
                RuntimeState.isMuted = data == null
                UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Delivered on the main thread; state value 1 reloads the details so prices and VIP state
     * match the account, but only if details were loaded at least once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAccountStateChangedEvent(event: AccountStateEvent) {
        if (event.getStateValue() == 1) {
            if (mAlbumDetail == null) return
            showProgressDlg()
            loadAlbumDetailInfo()
        }
    }

    /**
     * A completed download refreshes that item's state in the audio list; other download states
     * are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadEvent(event: DownloadStateEvent) {
        if (event.state == TTDownloadManager.State.COMPLETED) {
            mAudioListFragment?.updateCompletedState(event.downloadId)
        }
    }

    /**
     * Chooses the purchase panel. Free albums hide it and the VIP label. Unbought albums show it:
     * if the user holds the VIP type the album is free for, the price is zero; holding any other
     * VIP gives the discounted price; no VIP shows the plain price. For example, with vip.is_free
     * 1, is_vip 0 and is_literary_vip 1, the result is notVipUserDiscount.
     */
    private fun updateAlbumInfo(albumDetail: AlbumDetail) {
        if (albumDetail.is_free == 1) {
            if (flVipContentLabelLayout.visibility == View.VISIBLE)
                flVipContentLabelLayout.visibility = View.GONE
            if (mPurchaseLayout.visibility == View.VISIBLE)
                mPurchaseLayout.visibility = View.GONE
        } else {
            if (albumDetail.is_buy != 1) {

                // The strikethrough layout is set up first, and priceShowContent switches back to
                // the plain layout when no VIP price applies.
                setVipShowContentView(albumDetail)

                if (albumDetail.vip.is_free == 1) {
                    if (albumDetail.is_vip == 1) {
                        freeVIPShowContent(albumDetail)
                    } else {
                        if (albumDetail.is_literary_vip == 1 || albumDetail.is_story_vip == 1) {
                            notVipUserDiscount(albumDetail)
                        } else {
                            priceShowContent(albumDetail)
                        }
                    }
                } else if (albumDetail.literary_vip.is_free == 1) {
                    if (albumDetail.is_literary_vip == 1) {
                        freeVIPShowContent(albumDetail)
                    } else {
                        if (albumDetail.is_vip == 1 || albumDetail.is_story_vip == 1) {
                            notVipUserDiscount(albumDetail)
                        } else {
                            priceShowContent(albumDetail)
                        }
                    }
                } else if (albumDetail.story_vip.is_free == 1) {
                    if (albumDetail.is_story_vip == 1) {
                        freeVIPShowContent(albumDetail)
                    } else {
                        if (albumDetail.is_vip == 1 || albumDetail.is_literary_vip == 1) {
                            notVipUserDiscount(albumDetail)
                        } else {
                            priceShowContent(albumDetail)
                        }
                    }
                } else {
                    if (albumDetail.is_vip == 1 || albumDetail.is_literary_vip == 1 || albumDetail.is_story_vip == 1) {
                        notVipUserDiscount(albumDetail)
                    } else {
                        priceShowContent(albumDetail)
                    }
                }

                // Shown here, but updateAlbumNormalUserInfo may hide it again when the normal-user
                // panel becomes visible.
                mPurchaseLayout.visibility = View.VISIBLE
            } else {
                // Bought albums hide the purchase panel but still get the VIP label below.
                if (mPurchaseLayout.visibility == View.VISIBLE)
                    mPurchaseLayout.visibility = View.GONE
            }

            // The label follows the same vip, literary, story priority as the branches above, so
            // it overwrites the label set by discountVIPShowContent or freeVIPShowContent.
            tvVipContentLabel.text = when {
                albumDetail.vip.is_free == 1 -> {
                    getString(R.string.vip_free_content)
                }
                albumDetail.literary_vip.is_free == 1 -> {
                    getString(R.string.vip_free_content_literary)
                }
                albumDetail.story_vip.is_free == 1 -> {
                    getString(R.string.vip_free_content_story)
                }
                else -> {
                    getString(R.string.vip_rule_price_content)
                }
            }

            flVipContentLabelLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Decides whether the normal-user panel replaces the purchase panel. A logged-in user holding
     * any VIP type never sees it; everyone else gets isShowNormalUserLayout's result. The two
     * panels are never left visible together, because the purchase panel yields. It must run after
     * updateAlbumInfo, which sets the purchase panel's visibility.
     */
    private fun updateAlbumNormalUserInfo(albumDetail: AlbumDetail) {
        val  loggedIn = UserSession.isLoggedIn()
        if (loggedIn) {
            val isVipUser = albumDetail.is_vip == 1
            val isLittersIsure = albumDetail.is_literary_vip == 1
            val isStoryIsure = albumDetail.is_story_vip == 1

            mNormalUserLayout.visibility = if ((isVipUser) || (isLittersIsure) || (isStoryIsure)) View.GONE
            else isShowNormalUserLayout(albumDetail)

            if (mNormalUserLayout.visibility == View.VISIBLE && mPurchaseLayout.visibility == View.VISIBLE) {
                mPurchaseLayout.visibility = View.GONE
            }
        } else {
            mNormalUserLayout.visibility = isShowNormalUserLayout(albumDetail)
            if (mNormalUserLayout.visibility == View.VISIBLE && mPurchaseLayout.visibility == View.VISIBLE) {
                mPurchaseLayout.visibility = View.GONE
            }
        }
    }

    /**
     * The back click is tracked before the decision, so closing the overlay with back is recorded
     * the same way as leaving the page.
     */
    override fun onBackPressed() {
        //事件统计-返回-标签点击
        AnalyticsTracker.trackAlbumDetailsClick(from, mAlbumDetail,
                getString(R.string.back))
        if (isOverlayVisible) {
            hideDetailViewOverlay()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Clears the flag at once so a second call is ignored. The overlay view is removed from the
     * content frame only when the 200 ms slide-out ends, so it stays visible while animating.
     */
    private fun hideDetailViewOverlay() {
        if (!isOverlayVisible) return
        isOverlayVisible = false
        val rootView: FrameLayout = findViewById(android.R.id.content)
        val imageDetailRootView = findViewById<View>(R.id.image_detail_root)
        if (imageDetailRootView != null) {
            val animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom)
            animation.duration = 200
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    // 动画结束后移除详情浮层
                    rootView.removeView(imageDetailRootView)
                }
            })
            imageDetailRootView.startAnimation(animation)
        }
    }

    /**
     * Adds the overlay on top of the activity content and slides it up over 200 ms. Any overlay
     * view still attached from a slide-out that has not finished is removed first, so the same
     * View is never added twice.
     */
    private fun showDetailViewOverlay() {
        if (isOverlayVisible) return
        if (overlay == null) {
            initOverlay()
        }
        isOverlayVisible = true
        val rootView: FrameLayout = findViewById(android.R.id.content)
        val imageDetailRootView = findViewById<View>(R.id.image_detail_root)
        if (imageDetailRootView != null) {
            rootView.removeView(imageDetailRootView)
        }
        rootView.addView(overlay)
        // The animation targets the image_detail_root view found inside the content frame after
        // adding.
        val layoutDetail = rootView.findViewById<View>(R.id.image_detail_root)
        val animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom)
        animation.duration = 200
        layoutDetail.startAnimation(animation)
    }

    override fun onDestroy() {
        // Dialogs and the gifting popup are dismissed before the window goes away; the EventBus
        // registration from handleCreate is undone here.
        shareUtils.dismissDialog()
        mGivingPopupWindow?.dismiss()
        super.onDestroy()
        basicHandler.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
    }

    /**
     * A SUCCESS result sets the tag to 1 and swaps the icon; any other result keeps the icon and
     * only shows the server's tips. Both paths close the progress dialog shown when the request
     * was sent.
     */
    private val mSubscribeObserver = Observer<Response<SubscribeResultBean>> {
        it?.let {
            if (it.data.result == SubscribeResultBean.ResultType.SUCCESS) {
                val subscribeResultBean = it.data
                mImgSubscribe.tag = 1
                updateSubscribeDrawable()
                dismissDialogWhenDataLoaded()
                ToastUtils.showMessageWithNetCheck(this, subscribeResultBean.tips)
            } else {
                ToastUtils.showMessageWithNetCheck(this, it.data.tips)
                dismissDialogWhenDataLoaded()
            }
        }
    }

    /**
     * Mirror of mSubscribeObserver: SUCCESS sets the tag to 0 and shows the unsubscribed icon.
     */
    private val mUnSubscribeObserver = Observer<Response<SubscribeResultBean>> {
        it?.let {
            if (it.data.result == SubscribeResultBean.ResultType.SUCCESS) {
                val subscribeResultBean = it.data
                mImgSubscribe.tag = 0
                updateSubscribeDrawable()
                dismissDialogWhenDataLoaded()
                ToastUtils.showMessageWithNetCheck(this, subscribeResultBean.tips)
            } else {
                ToastUtils.showMessageWithNetCheck(this, it.data.tips)
                dismissDialogWhenDataLoaded()
            }
        }
    }

    /**
     * The tag must already hold an Int, since the cast throws on null; 1 selects the subscribed
     * icon and every other value the unsubscribed one.
     */
    private fun updateSubscribeDrawable() {
        if (mImgSubscribe.tag as Int == 1) {
            mImgSubscribe.setImageResource(R.mipmap.ic_detail_has_subscribe)
        } else {
            mImgSubscribe.setImageResource(R.mipmap.ic_detail_subscribe)
        }
    }

    /**
     * Results come back only through the LiveData observers attached in initViewModel.
     */
    private fun loadAlbumDetailInfo() {
        mViewModel.loadAlbumDetails(mClsId)
    }

    private fun dismissDialogWhenDataLoaded() {
        dismissDlg()
    }

    /**
     * Rebuilds the tab list on each load: the audio list always first, then the rich description
     * if non-empty, then recommendations if the list has items. A fresh adapter replaces the old
     * one.
     */
    private fun initFragments(details: AlbumDetails) {
        mFragments.clear()
        val info = details.info
        val fragment = AlbumAudioListFragment.newInstance(
                mClsId,
                info.default_sort, info.selected_tab == 0)
        mAudioListFragment = fragment
        mFragments.add(fragment)
        mAudioListFragment?.setCallBack { button ->
            AnalyticsTracker.trackAlbumDetailsClick(from, mAlbumDetail, button)
        }
        if (!TextUtils.isEmpty(details.rich_intro)) {
            mFragments.add(AlbumDescriptionFragment.newInstance(details.rich_intro))
        }
        if (details.refer != null && details.refer!!.list != null) {
            //推荐详细
            if (!details.refer!!.list.isEmpty()) {
                mReferName = details.refer!!.name
                mFragments.add(AlbumRecmdListFragment.newInstance(1))
            }
        }
        mViewPager.adapter = CustomFragmentPagerAdapter(mFragments, supportFragmentManager)
        // A limit equal to the page count keeps all pages alive, so switching tabs does not
        // recreate fragments.
        mViewPager.offscreenPageLimit = mFragments.size
        mTabLayout.setupWithViewPager(mViewPager)
        setupTabLayoutAttribute(mTabLayout)
        // selected_tab is used as a tab index; with only the audio tab present, for example, a
        // value of 2 leaves getTabAt returning null and nothing is selected.
        mViewPager.currentItem = info.selected_tab
        val tab = mTabLayout.getTabAt(info.selected_tab)
        tab?.select()
    }


    /**
     * Gives each tab the custom layout and fixed sizes, and names it after the fragment at the
     * same index, which is why tabs and mFragments must stay in the same order.
     */
    private fun setupTabLayoutAttribute(tabLayout: TabLayout) {
        val tabCount = tabLayout.tabCount
        val tabIndicatorTopMargin = DensityUtils.dip2px(tabLayout.context,
                13.6f)
        val tabIndicatorBottomMargin = DensityUtils.dip2px(tabLayout.context,
                2.3f)
        val tabIndicatorWidth = DensityUtils.dip2px(tabLayout.context,
                19f)
        val tabIndicatorHeight = DensityUtils.dip2px(tabLayout.context,
                3f)
        for (i in 0 until tabCount) {
            mTabLayout.getTabAt(i)?.setCustomView(R.layout.custom_tab_view_radio_playlist)
            // Clears the background of each tab's wrapping view so only the custom indicator marks
            // selection.
            if (mTabLayout.getTabAt(i)?.customView?.parent != null && mTabLayout.getTabAt(i)?.customView?.parent is LinearLayout) {

                (mTabLayout.getTabAt(i)!!.customView!!.parent as LinearLayout).background = null
            }
            val tabTitle = mTabLayout.getTabAt(i)?.customView?.findViewById<TextView>(R.id.tab_tv_date)
            tabTitle?.background = null
            tabTitle?.textSize = 17f
            val tabPrams = tabTitle?.layoutParams as RelativeLayout.LayoutParams
            tabPrams.setMargins(0, tabIndicatorTopMargin, 0, tabIndicatorBottomMargin)
            val tabIndicator = mTabLayout.getTabAt(i)!!.customView?.findViewById<View>(R.id.tab_indicator)
            val tabIndicatorPrams = tabIndicator?.layoutParams as RelativeLayout.LayoutParams
            tabIndicatorPrams.height = tabIndicatorHeight
            tabIndicatorPrams.width = tabIndicatorWidth
            // Lifts the indicator by half a dip from its existing top margin.
            tabIndicatorPrams.setMargins(0, tabIndicatorPrams.topMargin - DensityUtils.dip2px(tabLayout.context,
                    0.5f), 0, 0)
            tabIndicator.layoutParams = tabIndicatorPrams
            if (i < mFragments.size) {
                val fragment = mFragments[i]
                tabTitle.text = when (fragment) {
                    is AlbumAudioListFragment -> "音频"
                    is AlbumDescriptionFragment -> "介绍"
                    else -> mReferName
                }
            }
        }
        // With two or more tabs they are fixed-width and inset by about 10.28% of the screen width
        // on each side; for a 1080 px wide screen, 1080 * 0.102777778 is 111 px per side. A single
        // tab keeps the layout's own params.
        if (tabCount != 1) {
            val emptyLDParams = tabLayout.layoutParams as FrameLayout.LayoutParams
            tabLayout.tabMode = TabLayout.MODE_FIXED
            val temp = (DisplayUtils.getScreenWidth() * 0.102777778).toInt()
            emptyLDParams.setMargins(temp, 0, temp, 0)
            tabLayout.layoutParams = emptyLDParams
        }
    }

    /**
     * Re-queries the subscription on every resume so changes made elsewhere show up; the
     * disposable is handed to the view model through addDisposable. Page-show tracking here covers
     * returns after the first load, which setupInformation already tracks.
     */
    override fun onResume() {
        super.onResume()
        pageShow = true
        //事件统计-专辑详情-页面显示
        mAlbumDetail?.let { AnalyticsTracker.trackAlbumDetailsShow(from, it) }
        mViewModel.run {
            getSubscribeData(mClsId)
                    .subscribeOn(Schedulers
                            .io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            this@AlbumDetailsActivity::onSubscribeQueried,
                            this@AlbumDetailsActivity::onSubscribeQueryFailed)
                    .also { disposable ->
                        addDisposable { disposable }
                    }
        }
    }

    /**
     * Any successful query result marks the album subscribed, whatever the payload holds.
     */
    private fun onSubscribeQueried(subscribeData: SubscribeDataBean?) {
        mImgSubscribe.tag = 1
        updateSubscribeDrawable()
    }

    /**
     * A failed query marks it unsubscribed.
     */
    private fun onSubscribeQueryFailed(throwable: Throwable) {
        mImgSubscribe.tag = 0
        updateSubscribeDrawable()
    }

    /**
     * Clearing pageShow stops delayed share tracking; the share dialog and any progress dialog are
     * closed so they do not outlive the visible page.
     */
    override fun onStop() {
        super.onStop()
        pageShow = false
        shareUtils.dismissShareDialog()
        dismissDialogWhenDataLoaded()
    }


    /**
     * Event 3001 reloads details only for albums that are not free and only after details were
     * loaded once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBaseEvent(baseEvent: BaseEvent) {
        if (baseEvent.what == 3001) {
            val details = mAlbumDetail ?: return
            if (details.is_free != 1) {
                showProgressDlg()
                loadAlbumDetailInfo()
            }
        }
    }

    /**
     * Accepts only ShareInfo2 with type 1 and a count equal to the album details share type. It
     * posts to basicHandler with a 200 ms delay and records the share with its platform only if
     * the page is still shown by then.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(bean: ShareInfo2) {
        if (bean.type != 1 || bean.count != ShareTypeEnum.ALBUM_DETAILS.value) return
        basicHandler.postDelayed(Runnable {
            if (pageShow)
                mAlbumDetail?.let {
                    AnalyticsTracker.trackShareWithMethod(
                            1,
                            getString(R.string.album_details_activity),
                            it.category,
                            albumId = it.h_album_id, albumName = it.title,
                            hostName = ListJoinUtils.joinNames(it.anchor),
                            sharePlatform = bean.content
                    )
                }
        }, 200)
    }

    /**
     * Serves the prebuilt fragment instances in list order; the pager's item count follows the
     * list passed in.
     */
    class CustomFragmentPagerAdapter(private val fragments: List<Fragment>, val fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }

    /**
     * Receives the cover bitmap: it sets the cover, blurs a copy into the backdrop and derives the
     * toolbar background from the blurred view. Updates also reach the overlay once it exists.
     */
    inner class CoverTarget : Target {

        /**
         * Until the image arrives the toolbar is grey and the load-failed image placeholder is
         * shown; onBitmapFailed leaves both in place.
         */
        override fun onPrepareLoad(drawable: Drawable?) {
            mToolBar.setBackgroundColor(Color.parseColor("#EDEDED"))
            ViewUtils.setVisibility(mFlLoadImgFailView, View.VISIBLE)
        }

        override fun onBitmapFailed(e: Exception?, drawable: Drawable?) {

        }

        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom?) {
            ViewUtils.setVisibility(mFlLoadImgFailView, View.GONE)
            ViewUtils.setVisibility(mflBlurShadeView, View.GONE)
            mImgCover.setImageBitmap(bitmap)
            // The blur is tinted with the given colour at radius 5.
            val helper = BlurBitmapHelper(this@AlbumDetailsActivity,
                    Color.parseColor("#272c2c2c"), 5f)
            val blurBitmap = helper.blur(bitmap)
            mImgBlurCover.setImageBitmap(blurBitmap)
            if (mImgBlurOverlay != null) {
                mImgCoverOverlay?.setImageBitmap(bitmap)
                mImgBlurOverlay?.setImageBitmap(blurBitmap)
            }
            //背景色处理
            mImgBlurCover.buildDrawingCache(true)
            mImgBlurCover.isDrawingCacheEnabled = true
            var drawingCache = mImgBlurCover.drawingCache
            // If the view has not been laid out yet there is no drawing cache, so it is measured
            // unconstrained and laid out at its natural size to produce one.
            if (drawingCache == null) {
                mImgBlurCover.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                mImgBlurCover.layout(0, 0, mImgBlurCover.measuredWidth, mImgBlurCover.measuredHeight)
                mImgBlurCover.buildDrawingCache()
                drawingCache = mImgBlurCover.drawingCache
            }
            val screW = DisplayUtils.getScreenWidth()
            val screH = DensityUtils.dip2px(this@AlbumDetailsActivity, 45f) + DisplayUtils.getStatusBarHeight()
            // The slice keeps the toolbar's height-to-width ratio. For example, a 1080 px screen
            // with 135 px of toolbar plus 72 px of status bar gives scale 207 / 1080 ≈ 0.1917, so
            // a 1080 px wide cache yields a 1080 x 207 top strip of the blurred cover.
            val scale = screH * 1.0f / screW * 1f
            val newBitmap = Bitmap.createBitmap(drawingCache!!.width, (drawingCache.width * scale).toInt(), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(newBitmap)
            canvas.drawBitmap(drawingCache, 0f, 0f, null)
            canvas.save()
            canvas.restore()
            drawingCache.recycle()

            // The toolbar shows the top strip of the blurred cover, so it blends with the backdrop
            // below it.
            mToolBar.background = BitmapDrawable(TTApplication.getAppResources(), newBitmap)
            mImgBlurCover.isDrawingCacheEnabled = false
        }
    }

    //非免费VIP会员的折扣金额显示
    private fun discountVIPShowContent(discountPrice: String, albumDetail: AlbumDetail) {
        tvVipContentLabel.text = getString(R.string.vip_rule_price_content)

        mTvPurchaseVipFreeBuy.visibility = View.VISIBLE

        val spannableStringBuilder1 = SpannableStringBuilder()
        spannableStringBuilder1.append("$discountPrice ")
        // AbsoluteSizeSpan with true means 17 dip, not pixels; all three spans cover the price and
        // its trailing space.
        spannableStringBuilder1.setSpan(
                AbsoluteSizeSpan(17, true),
                0, spannableStringBuilder1.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableStringBuilder1.setSpan(
                ForegroundColorSpan(Color.parseColor("#FAAD2F")),
                0,
                spannableStringBuilder1.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)//顏色

        spannableStringBuilder1.setSpan(StyleSpan(Typeface.BOLD),
                0, spannableStringBuilder1.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )//加粗
        mTvPurchaseVipFreeRealPrice.text = spannableStringBuilder1

        val discount = 100
        // Both prices are scaled by 100 and the difference divided back; for list price "9.90" and
        // discount "6.60" this gives (990 - 660) / 100 = 3.30, formatted as "3.30". Both strings
        // must parse as floats or toFloat throws.
        val price = (albumDetail.price.toFloat() * discount - discountPrice.toFloat() * discount) / discount
        mTvPurchaseVipFreeTip.text = getString(R.string.purchase_vip_free_tip_content_02, String.format("%.2f", price))//优惠

    }

    /**
     * Picks the discounted price of the VIP type named by discount_use_vip_key; an unknown key
     * falls back to the plain price panel.
     */
    private fun notVipUserDiscount(albumDetail: AlbumDetail) {
        when (albumDetail.discount_use_vip_key) {
            "vip" -> {
                discountVIPShowContent(albumDetail.vip.discount_price, albumDetail)
            }

            "literary_vip" -> {
                discountVIPShowContent(albumDetail.literary_vip.discount_price, albumDetail)
            }

            "story_vip" -> {
                discountVIPShowContent(albumDetail.story_vip.discount_price, albumDetail)
            }
            else -> {
                priceShowContent(albumDetail)
            }

        }
    }

    //vip用户的表示
    private fun freeVIPShowContent(albumDetail: AlbumDetail) {
        tvVipContentLabel.text = getString(R.string.vip_free_content)
        mTvPurchaseVipFreeBuy.visibility = View.GONE

        val spannableStringBuilder1 = SpannableStringBuilder()
        spannableStringBuilder1.append("0.00 ")
        spannableStringBuilder1.setSpan(
                AbsoluteSizeSpan(17, true),
                0, spannableStringBuilder1.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder1.setSpan(
                ForegroundColorSpan(Color.parseColor("#FAAD2F")),
                0,
                spannableStringBuilder1.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)//顏色

        spannableStringBuilder1.setSpan(StyleSpan(Typeface.BOLD),
                0,
                spannableStringBuilder1.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )//加粗
        mTvPurchaseVipFreeRealPrice.text = spannableStringBuilder1
        mTvPurchaseVipFreeTip.text = getString(R.string.purchase_vip_free_tip_content_01, albumDetail.price)
    }

    /**
     * Switches to the VIP layout and strikes through the list price. Assigning paint.flags
     * replaces every existing flag, so only strikethrough and anti-aliasing remain.
     */
    private fun setVipShowContentView(albumDetail: AlbumDetail) { //vip 显示划线金额
        viewIncludeAlbumChargesLayout.visibility = View.GONE
        viewIncludeAlbumChargesFreeLayout.visibility = View.VISIBLE
        mTvPurchaseVipFreePrice.text = albumDetail.price
        mTvPurchaseVipFreePrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG//设置中间划线
    }

    /**
     * Shows the plain price layout. The styled span starts at index 5, just after the
     * five-character label, and ends before the last character; for price "9.9" the text "专辑价格：9.9
     * 元" has length 10, so indices 5 to 9 cover "9.9 " and leave "元" unstyled.
     */
    private fun priceShowContent(albumDetail: AlbumDetail) {
        viewIncludeAlbumChargesLayout.visibility = View.VISIBLE
        viewIncludeAlbumChargesFreeLayout.visibility = View.GONE
        val spannableStringBuilder = SpannableStringBuilder()
        val price = albumDetail.price
        spannableStringBuilder.append("专辑价格：")
        spannableStringBuilder.append("$price")
        spannableStringBuilder.append(" 元")
        spannableStringBuilder.setSpan(AbsoluteSizeSpan(17, true),
                5,
                spannableStringBuilder.length - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableStringBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#FAAD2F")),
                5, spannableStringBuilder.length - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)//顏色

        spannableStringBuilder.setSpan(StyleSpan(Typeface.BOLD), 5,
                spannableStringBuilder.length - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )//加粗
        mTvPrice.text = spannableStringBuilder

        //提示开通VIP
        mTvPurchaseVipTip.text = when {
            albumDetail.vip.is_free == 1 -> getString(R.string.purchase_vip_tip_content)
            albumDetail.literary_vip.is_free == 1 -> getString(R.string.purchase_vip_tip_content_literary)
            albumDetail.story_vip.is_free == 1 -> getString(R.string.purchase_vip_tip_content_story)
            else -> getString(R.string.purchase_vip_tip_content_default)
        }
    }

    /**
     * Toggles the load-failed state. Enabling hides the share and gifting buttons and the album
     * info, shows the blur shade and gives the toolbar a transparent background. Disabling
     * restores share and info but not gifting, whose visibility setupInformation sets on each
     * load. The error frame is shared with enableNotNetView, so disabling either one hides it for
     * both.
     */
    private fun enableLoadContentFailedView(enable: Boolean) {
        ViewUtils.setVisibility(mFlErrorLayout, if (enable) View.VISIBLE else View.GONE)
        if (enable) {
            if (mLoadFailedView.visibility != View.VISIBLE) {
                mLoadFailedView.visibility = View.VISIBLE
            }
            if (mImgTitleRight.visibility == View.VISIBLE) {
                mImgTitleRight.visibility = View.GONE
            }
            ViewUtils.setVisibility(mImgGiving, View.GONE)
            ViewUtils.setVisibility(mllInfoContainer, View.INVISIBLE)
            ViewUtils.setVisibility(mflBlurShadeView, View.VISIBLE)
            ViewUtils.setVisibility(mFlLoadImgFailView, View.GONE)
            mToolBar.setBackgroundColor(Color.TRANSPARENT)
        } else {
            if (mLoadFailedView.visibility == View.VISIBLE) {
                mLoadFailedView.visibility = View.GONE
            }
            if (mImgTitleRight.visibility != View.VISIBLE) {
                mImgTitleRight.visibility = View.VISIBLE
            }
            ViewUtils.setVisibility(mllInfoContainer, View.VISIBLE)
            ViewUtils.setVisibility(mflBlurShadeView, View.INVISIBLE)
        }
    }

    /**
     * Same switching as enableLoadContentFailedView, applied to the no-network view whose retry
     * control reloads the details.
     */
    private fun enableNotNetView(enable: Boolean) {
        ViewUtils.setVisibility(mFlErrorLayout, if (enable) View.VISIBLE else View.GONE)
        if (enable) {
            if (mNotNetView.visibility != View.VISIBLE) {
                mNotNetView.visibility = View.VISIBLE
            }
            if (mImgTitleRight.visibility == View.VISIBLE) {
                mImgTitleRight.visibility = View.GONE
            }
            ViewUtils.setVisibility(mImgGiving, View.GONE)
            ViewUtils.setVisibility(mllInfoContainer, View.INVISIBLE)
            ViewUtils.setVisibility(mflBlurShadeView, View.VISIBLE)
            ViewUtils.setVisibility(mFlLoadImgFailView, View.GONE)
            mToolBar.setBackgroundColor(Color.TRANSPARENT)
        } else {
            if (mNotNetView.visibility == View.VISIBLE) {
                mNotNetView.visibility = View.GONE
            }
            if (mImgTitleRight.visibility != View.VISIBLE) {
                mImgTitleRight.visibility = View.VISIBLE
            }
            ViewUtils.setVisibility(mllInfoContainer, View.VISIBLE)
            ViewUtils.setVisibility(mflBlurShadeView, View.INVISIBLE)
        }
    }

    /**
     * Shows the gifting tip 7.33 dp higher than a plain drop-down under the button, then marks it
     * in the view model so isGivingAlbumType stops it on later loads.
     */
    private fun setupInformationPopup(activity: AlbumDetailsActivity) {
        mGivingPopupWindow?.showAsDropDown(mImgGiving, 0, -DensityUtils.dip2px(activity,
                7.3333335f))
        mViewModel.markGivingAlbumType()
    }
}
