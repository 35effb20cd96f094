/*
 * Shows one program's detail page: a blurred cover header, title, anchors, radio name and
 * subscribe toggle, then a tab pager with an audio list plus optional intro, schedule and
 * recommendation pages. handleCreate wires views, registers observers on ProgramDetailsViewModel
 * and starts loading by class id. The observers then fill the header, rebuild the fragments and
 * tabs, or switch in the no-network or load-failed view. The subscribe state lives in the
 * subscribe button's Int tag: it is seeded from the detail and refreshed on every resume. A click
 * toggles it, and the subscribe or unsubscribe result updates it. EventBus events refresh data
 * after an account change, mark finished downloads and track shares.
 */
package com.dalravik.tingting.ui.activity

import android.animation.Animator
import android.animation.ValueAnimator
import android.arch.lifecycle.Observer
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.design.widget.AppBarLayout
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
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
import com.dalravik.tingting.bean.CommunityProgramBean
import com.dalravik.tingting.bean.ProgramDetail
import com.dalravik.tingting.bean.ProgramInfoBean
import com.dalravik.tingting.common.unimp.CommunityHelper
import com.dalravik.tingting.common.utils.AnalyticsTracker
import com.dalravik.tingting.common.utils.findTypedView
import com.dalravik.tingting.common.utils.formatCountLimit
import com.dalravik.tingting.common.utils.openLoginFrom
import com.dalravik.tingting.common.utils.transform.BlurBitmapHelper
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.ui.fragment.AlbumDescriptionFragment
import com.dalravik.tingting.ui.fragment.AlbumRecmdListFragment
import com.dalravik.tingting.ui.fragment.ProgramAudioListFragment
import com.dalravik.tingting.ui.fragment.ProgramParadeFragment
import com.dalravik.tingting.viewmodel.ProgramDetailsViewModel
import com.facebook.drawee.view.SimpleDraweeView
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
import com.tt.base.utils.image.ImageShowUtils
import com.tt.base.utils.image.SmallRoundedCorners
import com.tt.base.utils.permission.PermissionHelper
import com.tt.base.utils.share.ShareInfo2
import com.tt.base.utils.share.ShareUtils
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.Response
import com.tt.common.bean.ShareTypeEnum
import com.tt.common.bean.StatisticsEventBean
import com.tt.common.eventbus.AccountStateEvent
import com.tt.common.log.Logger
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ServerException
import com.tt.common.prefs.PreferenceStore
import com.tt.common.prefs.RuntimeState
import com.tt.common.user.UserSession
import com.umeng.socialize.UMShareAPI
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import kotlin.math.abs
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ProgramDetailsActivity : AbstractActivity() {
    /**
     * The constants after the first are tab keys stored in mTabs and currentTab, so a tab can be
     * found again by name after the fragment list is rebuilt.
     */
    companion object {
        const val PROGRAM_FROM_PAGE = "from"
        const val PROGRAM_DETAIL_FRAGMENT_MUSIC = "MUSIC"
        const val PROGRAM_DETAIL_FRAGMENT_INFORMATION = "INFORMATION"
        const val PROGRAM_DETAIL_FRAGMENT_PARADE = "PARADE"
        const val PROGRAM_DETAIL_FRAGMENT_OTHER = "OTHER"
    }
    private val mTabLayout by lazy { findTypedView(this, R.id.album_detail_tb_tabs) as TabLayout }
    private val mViewPager by lazy { findTypedView(this, R.id.album_detail_view_pager) as ViewPager }
    private val mToolBar by lazy { findTypedView(this, R.id.album_toolbar) as Toolbar }
    private val mImgCover by lazy { findViewById<ImageView>(R.id.album_detail_img_cover) }
    private val mImgBlurCover by lazy { findViewById<ImageView>(R.id.img_cover_blur_bg) }
    private val mTvAuthor by lazy { findViewById<TextView>(R.id.album_detail_tv_anchor) }
    private val mTvDescription by lazy { findViewById<TextView>(R.id.album_detail_img_desc) }
    private val mTvCrtCount by lazy { findViewById<TextView>(R.id.album_detail_overlay_count) }
    private val mTvRadio by lazy { findViewById<TextView>(R.id.album_detail_tv_fm) }
    private val mTvLargeTitle by lazy { findViewById<TextView>(R.id.album_detail_tv_title) }
    private val mTvTopTitle by lazy { findViewById<TextView>(R.id.title_content) }
    private val mImgSubscribe by lazy { findViewById<ImageView>(R.id.album_detail_tv_subscribe) }
    private val mImgTitleRight by lazy { findViewById<ImageView>(R.id.title_right1) }
    private val mFlErrorLayout by lazy { findViewById<FrameLayout>(R.id.act_program_fl_error_layout) }
    private val mNoNetTipView by lazy { findViewById<RelativeLayout>(R.id.activity_program_not_net_layout) }
    private val mLoadFailedView by lazy { findTypedView(this, R.id.activity_program_load_failed_layout) as RelativeLayout }
    private val mllInfoContainer by lazy { findTypedView(this, R.id.album_ll_info_container) as LinearLayout }
    private val mflBlurShadeView by lazy { findTypedView(this, R.id.frm_blur_bg_shade) as ImageView }
    private val mFlLoadImgFailedView by lazy { findTypedView(this, R.id.main_album_act_fl_bbb) as FrameLayout }
    private val rlProgramDetailsTopinEnterLayout: RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.rl_program_details_topin_enter_layout) }
    private val sdvProgramDetailsTopicName: SimpleDraweeView by lazy { findViewById<SimpleDraweeView>(R.id.sdv_program_details_topic_name) }
    private val tvProgramDetailsTopicTitle: TextView by lazy { findViewById<TextView>(R.id.tv_program_details_topic_title) }
    private val tvProgramDetailsDynamic: TextView by lazy { findViewById<TextView>(R.id.tv_program_details_dynamic) }

    private var mEnablePullFromStart: Boolean = false
    private lateinit var mViewModel: ProgramDetailsViewModel
    /**
     * The selected and unselected tab colours are read once from the application context and
     * applied to each tab's custom date text.
     */
    private val mTabSelectedColor = ContextCompat.getColor(TTApplication.getAppContext(), R.color.color_4a90e2)
    private val mTabUnSelectedColor = ContextCompat.getColor(TTApplication.getAppContext(), R.color.color_777777)
    /**
     * This is a one-shot flag. It is set after an account change, so the next setSubFragments
     * reopens the tab named by currentTab instead of the server's selected_tab, and
     * setSubFragments clears it again.
     */
    private var isSaveTab = false
    /**
     * Every request in this screen is keyed by this id, taken from the launching intent. It stays
     * empty if the extra is absent.
     */
    private var mClsId = ""
    private val mFragments = ArrayList<Fragment>()
    private var mAudioListFragment: ProgramAudioListFragment? = null
    private var programInfo: ProgramInfoBean? = null
    private var pageShow = false
    private var from = ""
    private var currentTab = PROGRAM_DETAIL_FRAGMENT_MUSIC
    /**
     * This gates the cover, description, subscribe and share clicks. It only becomes true once a
     * program detail has been delivered.
     */
    private var isLoadDataCompleted = false
    private var mSubscribeStateDisposable: Disposable? = null
    /**
     * On a non-null detail this fills the header and rebuilds the tabs. It then opens the click
     * gate and hides the progress dialog and both error views, so a later successful reload clears
     * an earlier error screen.
     */
    private val mInfoObserver = Observer<ProgramDetail> {
        if (it != null) {
            setupInformation(it.info)
            setSubFragments(it)
            AnalyticsTracker.trackColumnDetailsShow(from, it.info)
            isLoadDataCompleted = true
            dismissDlg()
            enableNotNetView(false)
            enableLoadContentFailedView(false)
        }
    }

    private val mCommunityProgramBeanObserver = Observer<CommunityProgramBean> {
        if (it != null) {
            setupProgrammInfo(it)
        }
    }

    /**
     * On success this stores tag 1, meaning subscribed, and redraws the icon. Either way it shows
     * the server's tips text and hides the progress dialog shown by the subscribe click.
     */
    private val mSubscribeObserver = Observer<Response<SubscribeResultBean>> { response ->
        if (response == null) {
            return@Observer
        }
        if (response.data!!.result == SubscribeResultBean.ResultType.SUCCESS) {
            mImgSubscribe.tag = 1
            updateSubscribeDrawable()
            dismissDlg()
            ToastUtils.showMessageWithNetCheck(this, response.data!!.tips)
        } else {
            ToastUtils.showMessageWithNetCheck(this, response.data!!.tips)
            dismissDlg()
        }
    }

    /**
     * This mirrors the subscribe observer, except that success stores tag 0, meaning not
     * subscribed.
     */
    private val mUnSubscribeObserver = Observer<Response<SubscribeResultBean>> { response ->
        if (response == null) {
            return@Observer
        }
        if (response.data!!.result == SubscribeResultBean.ResultType.SUCCESS) {
            mImgSubscribe.tag = 0
            updateSubscribeDrawable()
            dismissDlg()
            ToastUtils.showMessageWithNetCheck(this, response.data!!.tips)

        } else {
            ToastUtils.showMessageWithNetCheck(this, response.data!!.tips)
            dismissDlg()
        }
    }

    /**
     * This is the tab label for the recommendation page. It starts as the default text and is
     * replaced by refer.name when a non-empty recommendation list arrives. setupTabLayoutAttribute
     * also checks its length.
     */
    private var mReferName = "推荐"

    /**
     * Receives the cover from Picasso and derives three images from it: the rounded cover, a
     * blurred copy for the header and the overlay, and a toolbar background cut from the top of
     * the blurred view.
     */
    private val mTarget = object : Target {
        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom?) {
            mImgCover.setImageBitmap(bitmap)
            // The blur helper is built with a translucent grey tint and a radius of 8. The same
            // blurred bitmap feeds the header and, if the overlay was already inflated, the
            // overlay too.
            val mImgBlur = BlurBitmapHelper(this@ProgramDetailsActivity, Color.parseColor("#272c2c2c"), 8f)
            val blurBitmap = mImgBlur.blur(bitmap)
            mImgBlurCover.setImageBitmap(blurBitmap)
            overlay?.let {
                mImgBlurOverlay?.setImageBitmap(blurBitmap)
                mImgCoverOverlay?.setImageBitmap(bitmap)
            }
            // The blurred view's drawing cache is used as the source for the toolbar background,
            // so the toolbar shows exactly the top strip of the header as laid out.
            mImgBlurCover.buildDrawingCache(true)
            mImgBlurCover.isDrawingCacheEnabled = true
            var drawable =  mImgBlurCover.drawingCache
            // Before the view has been laid out the cache is null. Measuring with UNSPECIFIED and
            // laying the view out at its natural size makes buildDrawingCache produce a bitmap.
            if (drawable == null) {
                mImgBlurCover.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                val width = mImgBlurCover.measuredWidth
                val height = mImgBlurCover.measuredHeight
                mImgBlurCover.layout(0, 0, width, height)
                mImgBlurCover.buildDrawingCache()
                drawable =  mImgBlurCover.drawingCache
            }
            val screen = DisplayUtils.getScreenWidth()
            val toolBar = DensityUtils.dp2px(this@ProgramDetailsActivity, 45f) +
                    DisplayUtils.getStatusBarHeight()
            // This is the toolbar height as a share of screen width. For example, a 1080 px screen
            // at 3x density gives 135 + 72 = 207 px, so percent is about 0.19. A 1080 px wide
            // cache then yields a 1080 x 207 bitmap.
            val percent = 1.0f * (toolBar) / screen
            val newBitmap = Bitmap.createBitmap(drawable.width, (drawable.width * percent).toInt(),
                    Bitmap.Config.ARGB_8888)
            val mCanvas = Canvas(newBitmap)
            mCanvas.drawBitmap(drawable, 0f, 0f, null)
            mCanvas.save()
            mCanvas.restore()
            drawable.recycle()
            mToolBar.background = BitmapDrawable(TTApplication.getAppResources(), newBitmap)
             // The drawing cache is switched off again once the strip has been copied into
             // newBitmap.
             mImgBlurCover.isDrawingCacheEnabled = false
        }

        override fun onBitmapFailed(e: java.lang.Exception?, errorDrawable: Drawable?) {
        }

        // Until the bitmap arrives, this shows the image-failed frame and a light grey toolbar.
        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
            ViewUtils.setVisibility(mFlLoadImgFailedView, View.VISIBLE)
            mToolBar.setBackgroundColor(Color.parseColor("#EDEDED"))
        }

    }

    /**
     * This swaps the page between content and the load-failed screen. The error container shares
     * mFlErrorLayout with the no-network view. While an error shows, the share button is hidden
     * and the info block is made INVISIBLE, so the header keeps its height. The blur shade covers
     * the header.
     */
    private fun enableLoadContentFailedView(boolean: Boolean) {
        ViewUtils.setVisibility(mFlErrorLayout, if (boolean) View.VISIBLE else View.GONE)
        if (boolean) {
            if (mLoadFailedView.visibility != View.VISIBLE) {
                mLoadFailedView.visibility = View.VISIBLE
            }
            if (mImgTitleRight.visibility == View.VISIBLE) {
                mImgTitleRight.visibility = View.GONE
            }
            ViewUtils.setVisibility(mllInfoContainer, View.INVISIBLE)
            ViewUtils.setVisibility(mflBlurShadeView, View.VISIBLE)
            ViewUtils.setVisibility(mFlLoadImgFailedView, View.GONE)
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
     * enable或者disable没有网络的view
     */
    private fun enableNotNetView(enable: Boolean) {
        // This uses the same show and hide scheme as enableLoadContentFailedView, but toggles the
        // no-network tip inside mFlErrorLayout. Tapping that tip retries the load (see
        // initRootView).
        ViewUtils.setVisibility(mFlErrorLayout, if (enable) View.VISIBLE else View.GONE)
        if (enable) {
            if (mNoNetTipView.visibility != View.VISIBLE) {
                mNoNetTipView.visibility = View.VISIBLE
            }
            if (mImgTitleRight.visibility == View.VISIBLE) {
                mImgTitleRight.visibility = View.GONE
            }
            ViewUtils.setVisibility(mllInfoContainer, View.INVISIBLE)
            ViewUtils.setVisibility(mflBlurShadeView, View.VISIBLE)
            ViewUtils.setVisibility(mFlLoadImgFailedView, View.GONE)

        } else {
            if (mNoNetTipView.visibility == View.VISIBLE) {
                mNoNetTipView.visibility = View.GONE
            }
            if (mImgTitleRight.visibility != View.VISIBLE) {
                mImgTitleRight.visibility = View.VISIBLE
            }
            ViewUtils.setVisibility(mllInfoContainer, View.VISIBLE)
            ViewUtils.setVisibility(mflBlurShadeView, View.INVISIBLE)
        }
    }


    /**
     * Missing extras become empty strings, so from and mClsId are never null.
     */
    private fun getIntentData() {
        from = intent.getStringExtra(PROGRAM_FROM_PAGE) ?: ""
        mClsId = intent.getStringExtra("ALBUM_CLASS_ID_KEY") ?: ""
    }

    /**
     * 隐藏大图View
     */
    private fun hideDetailViewOverlay() {
        // The flag is cleared before the animation starts, so a second back press during the 200
        // ms slide-out returns early instead of starting another animation.
        if (!isOverlayVisible) {
            return
        }
        isOverlayVisible = false
        val contentLayout = findViewById<FrameLayout>(android.R.id.content)
        val overlayView = findViewById<View>(R.id.image_detail_root)
        if (overlayView != null) {
            val hideAnimation = AnimationUtils.loadAnimation(this,
                    R.anim.slide_out_to_bottom)
            hideAnimation.duration = 200
            // removes the overlay once it has slid out
            hideAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    // The overlay view is only detached from the content frame. The inflated
                    // overlay is kept in the overlay field and reused by the next
                    // showDetailViewOverlay.
                    contentLayout.removeView(overlayView)
                }
            })
            overlayView.startAnimation(hideAnimation)
        }
    }

    /**
     * The overlay views are inflated once by initOverlay and stay null until the first cover or
     * description tap. setupInformation and mTarget therefore update them with safe calls.
     */
    private var isOverlayVisible: Boolean = false
    private var overlay: View? = null
    private var mImgBlurOverlay: ImageView? = null
    private var mTvTitleOverlay: TextView? = null
    private var mTvAnchorOverlay: TextView? = null
    private var mImgCoverOverlay: ImageView? = null
    private var mTvFmTitleOverlay: TextView? = null
    private var mTvDescOverlay: TextView? = null

    /**
     * This inflates the full-screen detail overlay and copies the header's current blur, cover,
     * title, anchor, radio and description into it. If the header author is not visible, the
     * overlay anchor line is removed.
     */
    private fun initOverlay() {
        val anim = View.inflate(this, R.layout.overlay_program_detail_view, null)
        mImgBlurOverlay = anim.findViewById(R.id.detail_view_img_blur)
        mImgBlurOverlay!!.setImageDrawable(mImgBlurCover.drawable)
        mTvTitleOverlay = anim.findViewById(R.id.detail_view_tv_title)
        mTvTitleOverlay!!.text = mTvTopTitle.text
        mTvAnchorOverlay = anim.findViewById(R.id.detail_view_tv_anchor)
        if (mTvAuthor.visibility == View.VISIBLE) {
            mTvAnchorOverlay!!.text = mTvAuthor.text
        } else {
            ViewUtils.setVisibility(mTvAnchorOverlay!!, View.GONE)
        }
        mImgCoverOverlay = anim.findViewById(R.id.detail_view_img_cover)
        mImgCoverOverlay!!.setImageDrawable(mImgCover.drawable)
        mTvFmTitleOverlay = anim.findViewById(R.id.detail_view_tv_fm)
        mTvFmTitleOverlay!!.text = mTvRadio.text
        mTvDescOverlay = anim.findViewById(R.id.detail_view_tv_desc)
        mTvDescOverlay!!.text = mTvDescription.text
        anim.findViewById<ImageButton>(R.id.detail_view_close).setOnClickListener {
            hideDetailViewOverlay()
        }
        overlay = anim
    }

    private fun initRootView() {
        // The back label shows the class title passed in the intent, or the generic back text when
        // that extra is missing. It finishes the activity after tracking the click.
        this.isTransparent = true
        val topicName = intent.getStringExtra("ALBUM_CLASS_TITLE_KEY")
        findViewById<ImageView>(R.id.title_left1).visibility = View.GONE
        val tvTopicTitle = findViewById<TextView>(R.id.title_left2)
        val drawable = ContextCompat.getDrawable(tvTopicTitle.context, R.mipmap.back_selector_white)
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        tvTopicTitle.setCompoundDrawables(drawable, null, null, null)
        tvTopicTitle.setPadding(DensityUtils.dp2px(this, 6f), 0, DensityUtils.dp2px(this, 10f), 0)
        tvTopicTitle.visibility = View.VISIBLE
        tvTopicTitle.setTextColor(Color.WHITE)
        tvTopicTitle.text = topicName ?: tvTopicTitle.context.resources.getString(R.string.back)
        tvTopicTitle.setOnClickListener {
            val buttonName = getString(R.string.back)
            AnalyticsTracker.trackColumnDetailsClick(from, programInfo, buttonName)
            finish()
        }

        mImgTitleRight.setImageResource(R.mipmap.ic_action_share)
        mImgTitleRight.setOnClickListener(this)
        // The toolbar is padded down by the status-bar height. The error layout is pushed below
        // toolbar plus status bar (45 dp + status height) and padded by 120 dp minus that status
        // height. The info block is also shifted down by the status height.
        val statusHeight = DisplayUtils.getStatusBarHeight()
        mToolBar.setPadding(0, statusHeight, 0, 0)
        mFlErrorLayout.layoutParams = (mFlErrorLayout.layoutParams as RelativeLayout.LayoutParams).apply {
            topMargin = (DensityUtils.dp2px(this@ProgramDetailsActivity, 45f) + statusHeight)
        }
        mFlErrorLayout.setPadding(
                0, DensityUtils.dp2px(this, 120f) - statusHeight, 0, 0
        )
        with(mllInfoContainer) {
            setPadding(paddingLeft, paddingTop + statusHeight,
                    paddingRight, paddingBottom)
        }
        findTypedView<AppBarLayout>(this, R.id.album_app_bar_layout).run {
            this as AppBarLayout
            // This links the app-bar position to the audio list's pull-to-refresh. Fully expanded
            // (offset 0) allows pull from start only, and fully collapsed allows pull from end
            // only. Anywhere in between, both are off.
            addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
                if (verticalOffset == 0) {
                    setMEnablePullFromStart(true)
                } else if (abs(verticalOffset) == totalScrollRange) {
                    setMEnablePullFromStart(false)
                } else {
                    mAudioListFragment?.setCanPullRefreshFromEnd(false)
                    mAudioListFragment?.setCanPullRefreshFromStart(false)
                }


                if (verticalOffset != 0) {
                    // The small title fades in once the bar has scrolled past 30% of its range.
                    // With totalScrollRange 600, offset -90 gives 0.5 and fades the title out,
                    // while offset -200 gives about 1.11. That starts the fade-in, but only if the
                    // title is fully transparent and no fade-in is already running.
                    val percent = abs(verticalOffset) / (totalScrollRange * 0.3f)
                    if (percent > 1) {
                        mTvTopTitle.let {
                            it.clearAnimation()
                            if (it.alpha == 0f && !mFadeInStarted) {
                                startTitleFadeInAnim()
                            }
                        }
                    } else {
                        mTvTopTitle.let {
                            it.clearAnimation()
                            it.animate().setDuration(100).alpha(0.0f).start()
                        }
                    }
                }
            })
        }

        mNoNetTipView.setOnClickListener {
            startLoadInfo()
        }

        // Each tab uses a custom view, so selection is shown by recolouring its date text and
        // toggling its own indicator view. Reselecting re-applies the selected look.
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val indicator = tab?.customView?.findViewById<View>(R.id.tab_indicator)
                val tvDate = tab?.customView?.findViewById<TextView>(R.id.tab_tv_date)
                tvDate?.setTextColor(mTabSelectedColor)
                indicator?.visibility = View.VISIBLE
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val indicator = tab?.customView?.findViewById<View>(R.id.tab_indicator)
                val tvDate = tab?.customView?.findViewById<TextView>(R.id.tab_tv_date)
                tvDate?.setTextColor(mTabUnSelectedColor)
                indicator?.visibility = View.INVISIBLE
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                val indicator = tab?.customView?.findViewById<View>(R.id.tab_indicator)
                val tvDate = tab?.customView?.findViewById<TextView>(R.id.tab_tv_date)
                tvDate?.setTextColor(mTabSelectedColor)
                indicator?.visibility = View.VISIBLE
            }
        })
        //tab切换监听
        mViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // This records the selected page by its tab key, so a reload after an account change
            // can reopen the same tab.
            override fun onPageSelected(position: Int) {
                currentTab = mTabs[position]
                Logger.info(mTag, "addOnPageChangeListener:loadingFragmentData()")
            }
        })
    }

    /**
     * Pull from start and pull from end are always set to opposite values.
     */
    private fun setMEnablePullFromStart(boolean: Boolean) {
        mEnablePullFromStart = boolean
        mAudioListFragment?.setCanPullRefreshFromEnd(!mEnablePullFromStart)
        mAudioListFragment?.setCanPullRefreshFromStart(mEnablePullFromStart)
    }

    private var mFadeInStarted = false
    /**
     * mFadeInStarted is true from animation start to end. It stops the app-bar listener from
     * launching overlapping fade-ins while the title alpha is still 0.
     */
    private fun startTitleFadeInAnim() {
        val anim = ValueAnimator.ofFloat(0f, 1f)
        anim.duration = 100
        anim.interpolator = LinearInterpolator()
        anim.addUpdateListener {
            mTvTopTitle.alpha = it.animatedValue as Float
        }
        anim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                mFadeInStarted = false
                mTvTopTitle.setSelected(true)
                mTvTopTitle.setFocusable(true)
                mTvTopTitle.setFocusableInTouchMode(true)
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
                mFadeInStarted = true
            }
        })
        anim.start()
    }

    /**
     * 设置嵌套的Fragment
     */
    private fun setSubFragments(detail: ProgramDetail) {
        // mTabs and mFragments are built with the same conditions in the same order: audio, intro,
        // schedule, then recommendations. Tab index i therefore names fragment i. For example, an
        // empty rich_intro with non-empty predictions gives [MUSIC, PARADE], and index 1 is the
        // schedule page.
        mFragments.clear()
        setTabsValue(detail)
        // The second argument is true when the tab that will be selected is index 0, the audio
        // tab. It is computed the same way as defaultTab below.
        mAudioListFragment = ProgramAudioListFragment.newInstance(detail.info.h_program_id,
                if (isSaveTab) {
                    (if (mTabs.contains(currentTab)) mTabs.indexOf(currentTab) else detail.info.selected_tab) == 0
                } else {
                    detail.info.selected_tab == 0
                })
        mFragments.add(mAudioListFragment!!)
        mAudioListFragment?.setCallBack {
            AnalyticsTracker.trackColumnDetailsClick(from, programInfo, it)
        }
        // check other fragments
        if (!TextUtils.isEmpty(detail.rich_intro)) {
            mFragments.add(AlbumDescriptionFragment.newInstance(detail.rich_intro))
        }
        if (detail.predictions != null && !detail.predictions.isEmpty()) {
            mFragments.add(ProgramParadeFragment.newInstance(detail.info.h_radio_id, detail.info.h_program_id, detail.info.title, detail.predictions!!))
        }
        detail.refer?.let {
            if (it.list != null && !it.list.isEmpty()) {
                mReferName = it.name
                mFragments.add(AlbumRecmdListFragment.newInstance(2))
            }
        }
        // offscreenPageLimit equals the page count, so every page stays alive while the user
        // switches tabs.
        mViewPager.adapter = AlbumDetailsActivity.CustomFragmentPagerAdapter(mFragments, supportFragmentManager)
        mViewPager.offscreenPageLimit = mFragments.size
        mTabLayout.setupWithViewPager(mViewPager)
        setupTabLayoutAttribute(mTabLayout)
        // If a saved tab key is still present, its new index is used; otherwise the server's
        // selected_tab is used. For example, a saved PARADE with new tabs [MUSIC, INFORMATION,
        // PARADE] selects index 2. The chosen index must be within mTabs for the lookup below.
        var defaultTab = 0
        if (isSaveTab) {
            isSaveTab = false
            defaultTab = if (mTabs.contains(currentTab)) mTabs.indexOf(currentTab) else detail.info.selected_tab
        } else {
            defaultTab = detail.info.selected_tab
        }
        currentTab = mTabs[defaultTab]
        mViewPager.setCurrentItem(defaultTab)
        mTabLayout.getTabAt(defaultTab)?.select()
    }

    private val mTag by lazy { "Program" }
    private val mTabs = ArrayList<String>()

    /**
     * This fills the tab keys in the same order and under the same conditions as the fragments in
     * setSubFragments.
     */
    private fun setTabsValue(detail: ProgramDetail) {
        mTabs.clear()
        mTabs.add(PROGRAM_DETAIL_FRAGMENT_MUSIC)
        if (!TextUtils.isEmpty(detail.rich_intro)) {
            mTabs.add(PROGRAM_DETAIL_FRAGMENT_INFORMATION)
        }
        if (detail.predictions != null && !detail.predictions.isEmpty()) {
            mTabs.add(PROGRAM_DETAIL_FRAGMENT_PARADE)
        }
        if (detail.refer?.list != null && !detail.refer!!.list.isEmpty()) {
            mTabs.add(PROGRAM_DETAIL_FRAGMENT_OTHER)
        }
    }

    /**
     * This loads the cover through mTarget at 106.7 dp square with rounded corners, keeping the
     * current image as placeholder. An empty cover URL skips loading entirely. The method then
     * writes every text into both the header and any inflated overlay.
     */
    private fun setupInformation(info: ProgramInfoBean) {
        if (!TextUtils.isEmpty(info.cover)) {
            Picasso.get().load(info.cover).apply {
                placeholder(mImgCover.drawable)
                error(R.mipmap.def_cover)
                resize(DensityUtils.dp2px(this@ProgramDetailsActivity, 106.7f),
                        DensityUtils.dp2px(this@ProgramDetailsActivity, 106.7f))
                transform(SmallRoundedCorners())
            }.into(mTarget)
        }
        programInfo = info
        //主播
        if (!info.anchor.isEmpty()) {
            // The anchors are joined with the Chinese list comma, and the trailing one is dropped.
            // For example, [A, B] builds "A、B、", which becomes "A、B".
            val sb = StringBuilder()
            info.anchor.forEach {
                sb.append(it).append("、")
            }
            sb.deleteCharAt(sb.lastIndex)
            val anchorShow = resources.getString(R.string.program_anchor_text_show, sb.toString())
            mTvAuthor.text = anchorShow
            mTvAnchorOverlay?.text = anchorShow
        } else {
            mTvAnchorOverlay?.let { ViewUtils.setVisibility(it, View.GONE) }
            // INVISIBLE keeps the author row's space, so the header layout does not shift when
            // there are no anchors.
            mTvAuthor.visibility = View.INVISIBLE
        }
        //标题
        val title = info.title
        mTvTopTitle.text = title
        mTvLargeTitle.text = title //标题 处理
        mTvTitleOverlay?.text = title
        mTvCrtCount.text = ListJoinUtils.formatCount(info.audio_num)
        mTvCrtCount.visibility = View.VISIBLE
        val fm = resources.getString(R.string.radio_name_with_fm_text, info.belong_radio, info.belong_fm)
        mTvRadio.text = fm
        mTvFmTitleOverlay?.text = fm
        mTvDescription.text = info.description
        mTvDescOverlay?.text = info.description
        // The subscribe state is kept as the button's tag and read back as an Int by
        // updateSubscribeDrawable and customOnClick.
        mImgSubscribe.tag = info.is_subscribe
        updateSubscribeDrawable()
    }

    /**
     * The topic entry is only filled and made clickable when the community bean has a non-empty
     * h_id. A failed community request hides it (see handleCreate).
     */
    private fun setupProgrammInfo(bean: CommunityProgramBean) {
        if (bean.h_id != null && bean.h_id.isNotEmpty()) {
            rlProgramDetailsTopinEnterLayout.visibility = View.VISIBLE
            if (!TextUtils.isEmpty(bean.cover)) {
                ImageShowUtils.loadFrescoWhenLaidOut(bean.cover, sdvProgramDetailsTopicName)
            }
            tvProgramDetailsTopicTitle.text = bean.name
            tvProgramDetailsDynamic.text = "动态：${formatCountLimit(bean.dynamic)}"
            rlProgramDetailsTopinEnterLayout.setOnClickListener {
                CommunityHelper.getInstance().openCommunity(bean.h_id)
            }
        }
    }

    /**
     * This replaces each tab's default view with a custom view and removes the parent background.
     * It sizes the text and indicator and labels each tab from the type of fragment at the same
     * index. Any other fragment type takes mReferName.
     */
    private fun setupTabLayoutAttribute(tabLayout: TabLayout) {
        val tabCount = tabLayout.tabCount
        val topMargin = DensityUtils.dp2px(tabLayout.context, 13.6f)
        val bottomMargin = DensityUtils.dp2px(tabLayout.context, 2.3f)
        val indicatorWidth = DensityUtils.dp2px(tabLayout.context, 19f)
        val indicatorHeight = DensityUtils.dp2px(tabLayout.context, 3f)
        if (tabCount > 0) {
            var index = 0
            var tab: TabLayout.Tab
            do {
                tab = mTabLayout.getTabAt(index)!!
                tab.setCustomView(R.layout.custom_tab_view_radio_playlist)
                if (tab.customView?.parent != null && tab.customView?.parent is LinearLayout) {
                    (tab.customView?.parent as LinearLayout).background = null
                }
                val tvDate = tab.customView?.findViewById<TextView>(R.id.tab_tv_date)
                tvDate?.textSize = 17f
                val tvDateParams = tvDate?.layoutParams as RelativeLayout.LayoutParams
                tvDateParams.setMargins(0, topMargin, 0, bottomMargin)
                val tabIndicator = tab.customView!!.findViewById<View>(R.id.tab_indicator)
                val tabIndicatorParams = tabIndicator?.layoutParams as RelativeLayout.LayoutParams
                tabIndicatorParams.height = indicatorHeight
                tabIndicatorParams.width = indicatorWidth
                tabIndicatorParams.setMargins(0, tabIndicatorParams.topMargin - DensityUtils.dp2px(tabLayout.context, 0.5f), 0, 0)
                tabIndicator.layoutParams = tabIndicatorParams
                if (index < mFragments.size) {
                    val fragment = mFragments[index]
                    val text = when (fragment) {
                        is ProgramAudioListFragment -> {
                            "音频"
                        }

                        is AlbumDescriptionFragment -> {
                            "介绍"
                        }

                        is ProgramParadeFragment -> {
                            "预告"
                        }

                        else -> {
                            mReferName
                        }
                    }
                    tvDate?.text = text
                }
                index++
            } while (index < tabCount)
        }

        // With one tab, the layout scrolls with no side margins. With four tabs and a
        // four-character recommendation label, it scrolls with about 6.3% side margins (68 px on a
        // 1080 px screen). Otherwise the tabs are fixed-width with about 10.3% margins (111 px).
        if (tabCount == 1) {
            val layoutParams = tabLayout.layoutParams as FrameLayout.LayoutParams
            tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
            layoutParams.setMargins(0, 0, 0, 0)
            tabLayout.layoutParams = layoutParams
        } else if (tabCount == 4 && mReferName.length == 4) {
            val layoutParams = tabLayout.layoutParams as FrameLayout.LayoutParams
            tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
            val margin = (DisplayUtils.getScreenWidth() * 0.063).toInt()
            layoutParams.setMargins(margin, 0, margin, 0)
            tabLayout.layoutParams = layoutParams
        } else {
            val layoutParams = tabLayout.layoutParams as FrameLayout.LayoutParams
            tabLayout.tabMode = TabLayout.MODE_FIXED
            val margin = (DisplayUtils.getScreenWidth() * 0.102777778).toInt()
            layoutParams.setMargins(margin, 0, margin, 0)
            tabLayout.layoutParams = layoutParams
        }
    }

    /**
     * 显示大图
     */
    private fun showDetailViewOverlay() {
        // The overlay is inflated on first use. Any view already attached under the overlay root
        // id is removed first, so only one copy sits in the content frame.
        if (isOverlayVisible) {
            return
        }
        if (overlay == null) {
            initOverlay()
        }
        isOverlayVisible = true
        val contentLayout = findViewById<FrameLayout>(android.R.id.content)
        val overlayView = findViewById<View>(R.id.image_detail_root)
        if (overlayView != null) {
            contentLayout.removeView(overlayView)
        }
        contentLayout.addView(overlay)
        // The lookup after addView relies on the inflated overlay containing a view with the
        // image_detail_root id. That view is then slid in over 200 ms.
        val nextOverlayView = contentLayout
                .findViewById<View>(R.id.image_detail_root)
        val animation = AnimationUtils.loadAnimation(this,
                R.anim.slide_in_from_bottom)
        animation.duration = 200
        nextOverlayView.startAnimation(animation)
    }

    /**
     * Requests the community program and the detail; each result arrives through the observers
     * registered in handleCreate.
     */
    private fun startLoadInfo() {
        mViewModel.loadCommunityProgram(mClsId)
        mViewModel.loadProgramDetail(mClsId)
    }


    /**
     * The tag must hold an Int. A value of 1 shows the subscribed icon, and any other value shows
     * the subscribe icon.
     */
    private fun updateSubscribeDrawable() {
        if (mImgSubscribe.tag as Int == 1) {
            mImgSubscribe.setImageResource(R.mipmap.ic_detail_has_subscribe)
        } else {
            mImgSubscribe.setImageResource(R.mipmap.ic_detail_subscribe)
        }
    }

    /**
     * Every branch tracks the click with its button name. Only after the detail has loaded do the
     * actions run: cover and description open the overlay, and the other branches subscribe or
     * share.
     */
    override fun customOnClick(view: View) {
        when (view.id) {
            R.id.album_detail_img_cover -> {
                val buttonName = getString(R.string.data_info_intro)
                AnalyticsTracker.trackColumnDetailsClick(from, programInfo, buttonName)
                if (isLoadDataCompleted) {
                    showDetailViewOverlay()
                    StatisticsUtil.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.GB009_cover_click)
                }
            }
            R.id.album_detail_img_desc -> {
                val buttonName = getString(R.string.data_info_intro)
                AnalyticsTracker.trackColumnDetailsClick(from, programInfo, buttonName)
                if (isLoadDataCompleted) {
                    showDetailViewOverlay()
                    StatisticsUtil.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.GB009_description_click)
                }
            }
            R.id.album_detail_tv_subscribe -> {
                if (isLoadDataCompleted) {
                    //Sensor 点击订阅按钮
                    val isSubscribe = view.tag == 0
                    var buttonName = ""
                    if (isSubscribe) {
                        programInfo?.let {
                            AnalyticsTracker.trackBook(2, getString(R.string.program_details_activity),
                                    it.category, albumName = it.title, albumId = it.h_program_id,
                                    artists = ListJoinUtils.joinNames(it.anchor), radioName = it.belong_radio, radioId = it.h_radio_id)
                        }
                        buttonName = getString(R.string.subscribe_text)
                    } else {
                        buttonName = getString(R.string.cancle_subscribe)
                    }
                    AnalyticsTracker.trackColumnDetailsClick(from, programInfo, buttonName)
                } else {
                    return
                }
                // Logged-out users are sent to login and no request is made. The tracking above
                // has already run.
                if (!UserSession.isLoggedIn()) {
                    openLoginFrom(this, getString(R.string.program_details_activity))
                    return
                }
                val isSubscribe = view.tag == 0 // 否：需要订阅 0
                // This is shown only on a user's first subscription while app notifications are
                // off. Either dialog button stores the flag so it is not asked again, and the
                // positive button opens app settings if notifications are still disabled.
                if (isSubscribe && !PreferenceStore.getBoolean("TTFM:first_subscription_flag")
                        && !PermissionHelper.areNotificationsEnabled(this)) { // 肯定没订阅, 第一次订阅,
                    val message = getString(R.string
                            .first_show_subscription_dialog_message_text)
                    CommonDialogHelper.createNoTitleDialog(this, message, DialogInterface.OnClickListener { _, _ ->
                        PreferenceStore.putBoolean("TTFM:first_subscription_flag", true)
                        if (!PermissionHelper.areNotificationsEnabled(this)) {
                            PermissionHelper.openAppSettings(this)
                        }
                    }, DialogInterface.OnClickListener { _, _ ->
                        PreferenceStore.putBoolean("TTFM:first_subscription_flag", true)
                    })
                }
                // The request runs in the direction chosen by isSubscribe, and the progress dialog
                // stays up until the subscribe, unsubscribe or error observer dismisses it.
                mViewModel.loadProgramAudios(isSubscribe, mClsId)
                showProgressDlg()
            }
            R.id.title_right1 -> {
                if (!isLoadDataCompleted) {
                    return
                }
                val buttonName = getString(R.string.player_more_share_text)
                AnalyticsTracker.trackColumnDetailsClick(from, programInfo, buttonName)
                programInfo?.let {
                    AnalyticsTracker.reportShare(2, getString(R.string.program_details_activity),
                            it.category, it.h_radio_id,
                            it.belong_radio, it.h_program_id, it.title,
                            null, null, ListJoinUtils.joinNames(it.anchor))
                }
                shareUtils.shareUser(ShareTypeEnum.PROGRAM_DETAILS, mClsId, true)
            }
        }
    }

    private lateinit var shareUtils: ShareUtils

    /**
     * This runs in order: read the intent, set up views, create the ViewModel and attach every
     * observer, then show progress and start both loads. EventBus registration comes last and is
     * undone in onDestroy.
     */
    override fun handleCreate() {
        shareUtils = ShareUtils(this)
        pageCode = StatisticsEventBean.TTStatisticsPageType.GB009.toString()
        getIntentData()
        initRootView()
        mViewModel = obtainViewModel(ProgramDetailsViewModel::class.java)
        mViewModel.getProgramDetailLiveData().observe(this, mInfoObserver)
        mViewModel.getCommunityLiveData().observe(this, mCommunityProgramBeanObserver)
        mViewModel.getSubscribeRepo().subscribeResultLiveData.observe(this, mSubscribeObserver)
        mViewModel.getSubscribeRepo().unsubscribeResultLiveData.observe(this, mUnSubscribeObserver)
        mViewModel.getSubscribeRepo().errorLiveData.observe(this, Observer {
            it?.let {
                ToastUtils.showErrorCodeToast(it.exception.errorMessage, it.exception.errorCode)
                dismissDlg()
            }
        })
        // For the program detail URL, a ServerException cause or error code -1001 shows the
        // load-failed view, and any other error shows the no-network view. In both cases the audio
        // count is hidden. A community error only hides the topic entry and returns without a
        // toast. All other errors fall through to the toast.
        mViewModel.getRepository().errorLiveData.observe(this, Observer {
            val exception = it?.exception
            if (it?.url == ApiUrls.programV38Url) {
                if (exception!!.cause is ServerException || exception.errorCode == -1001) {
                    mLoadFailedView.visibility = View.VISIBLE
                    enableLoadContentFailedView(true)
                } else {
                    enableNotNetView(true)
                }
                mTvCrtCount.visibility = View.GONE
            } else if (it?.url == ApiUrls.communityByProgramUrl) {
                rlProgramDetailsTopinEnterLayout.visibility = View.GONE
                return@Observer
            }
            ToastUtils.showErrorCodeToast(exception?.errorMessage, exception?.errorCode ?: 0)
            dismissDlg()
        })
        // The small title starts fully transparent. It only appears through the scroll-driven
        // fade-in in initRootView.
        mTvTopTitle.run {
            alpha = 0.0f
            setTextColor(Color.WHITE)
            requestFocus()
        }
        mTvLargeTitle.run {
            this.isSelected = true
            setFocusable(true)
            setFocusableInTouchMode(true)
        }
        mImgSubscribe.setOnClickListener(this)
        mTvDescription.setOnClickListener(this)
        mImgCover.setOnClickListener(this)
        // The tag gives the view a reference to the Target, which Picasso itself holds only
        // weakly.
        mImgCover.tag = mTarget
        showProgressDlg()
        startLoadInfo()
        EventBus.getDefault().register(this)
    }

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_program_details, null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAccountStateChangedEvent(event: AccountStateEvent) {
        // A state value of 1 reloads both requests with progress shown. isSaveTab makes the
        // rebuilt pager reopen the tab the user was on.
        if (event.getStateValue() == 1) {
            showProgressDlg()
            startLoadInfo()
            isSaveTab = true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The muted flag is set when no result data came back. The result is then handed to the
        // share SDK so it can finish any share flow.
        RuntimeState.isMuted = data == null
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        val buttonName = getString(R.string.back)
        AnalyticsTracker.trackColumnDetailsClick(from, programInfo, buttonName)
        if (isOverlayVisible) {
            hideDetailViewOverlay()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Light status-bar mode is turned off before super.onCreate runs.
        this.isStatusBarLightMode = false
        super.onCreate(savedInstanceState)
    }

    /**
     * The share dialog is dismissed before the activity is torn down, and the EventBus
     * registration from handleCreate is removed.
     */
    override fun onDestroy() {
        shareUtils.dismissDialog()
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadEvent(event: DownloadStateEvent) {
        // Only completed downloads are passed on, by id, to the audio list so it can mark that
        // item.
        if (event.state == TTDownloadManager.State.COMPLETED) {
            mAudioListFragment?.updateCompletedState(event.downloadId)
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(bean: ShareInfo2) {
        // This only reacts to type 1 events whose count equals this page's share type. It is
        // delivered on the posting thread, so tracking goes through basicHandler after 200 ms. It
        // is skipped unless the page is still shown by then.
        if (bean.type == 1 && bean.count == ShareTypeEnum.PROGRAM_DETAILS.value) { //分享
            basicHandler.postDelayed({
                if (pageShow) {
                    programInfo?.let {
                        AnalyticsTracker.trackShareWithMethod(2, this.getString(R.string.program_details_activity),
                                it.category, it.h_radio_id,
                                it.belong_radio, it.h_program_id, it.title,
                                null, null, ListJoinUtils.joinNames(it.anchor), bean.content)
                    }
                }
            }, 200)
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // For request 99, a denied first permission with no rationale to show means the user chose
        // never to be asked again. In that case a toast explains the missing storage permission.
        if (requestCode == 99 && grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {  // 拒绝授权
            if (!shouldShowRequestPermissionRationale(permissions[0])) { // 永不询问
                ToastUtils.showResourceToast(this, R.string.no_write_external_storage_permission)
            }
        }
    }

    /**
     * Each resume re-reports the page view if a program is known and re-queries the subscribe
     * state off the main thread. Success stores tag 1 and an error stores tag 0. Any earlier query
     * is disposed first, so only one is pending.
     */
    override fun onResume() {
        super.onResume()
        pageShow = true
        programInfo?.let { AnalyticsTracker.trackColumnDetailsShow(from, it) }
        mSubscribeStateDisposable?.dispose()
        mSubscribeStateDisposable = mViewModel.getSubscribeData(mClsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ mImgSubscribe.tag = 1 ; updateSubscribeDrawable()},
                { mImgSubscribe.tag = 0 ; updateSubscribeDrawable()})
    }

    /**
     * Leaving the page stops the pending subscribe query, blocks the delayed share tracking via
     * pageShow and closes the share and progress dialogs.
     */
    override fun onStop() {
        super.onStop()
        pageShow = false
        mSubscribeStateDisposable?.dispose()
        mSubscribeStateDisposable = null
        shareUtils.dismissShareDialog()
        dismissDlg()
    }

}
