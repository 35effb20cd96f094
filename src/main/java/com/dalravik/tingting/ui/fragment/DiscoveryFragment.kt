/*
 * Builds and runs the discovery tab of the home screen: a pull-to-refresh page with a top
 * carousel, quick-entry shortcuts, a radio strip with a rotating text banner, up to three category
 * album rows, recommendation and paid rows, two area banners, and latest-program and live lists.
 * Data first comes from JSON cached in preferences, which is drawn at once, and then from
 * DiscoveryViewModel LiveData, which feeds setAllData on every load. On each pass, every section
 * either refills itself or hides itself when its data is empty. The main-thread TimerHandler
 * rotates programInteractInfo text every 5 seconds while isTimerHandlerOpen is set, and it also
 * carries 10-second retry posts tagged with retryToken. Lifecycle and visibility callbacks start
 * and stop that rotation together with the carousel auto-scroll, and EventBus events trigger
 * refreshes and navigation.
 */
package com.dalravik.tingting.ui.fragment

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.text.Html
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.ViewSwitcher
import com.dalravik.tingting.R
import com.dalravik.tingting.base.config.AppConfig
import com.dalravik.tingting.base.config.TokenHelper
import com.dalravik.tingting.base.event.BusEvent
import com.dalravik.tingting.base.log.Logger
import com.dalravik.tingting.bean.AdvertisingBean
import com.tt.base.bean.CarouselBean
import com.dalravik.tingting.bean.Category
import com.dalravik.tingting.bean.DiscoveryAlbumBean
import com.dalravik.tingting.bean.DiscoveryFragmentClassInfo
import com.dalravik.tingting.bean.DiscoveryNewBean
import com.dalravik.tingting.bean.LiveListInfo
import com.dalravik.tingting.bean.PayBean
import com.tt.player.bean.ProgramInteractInfo
import com.dalravik.tingting.bean.QuickEntryInfo
import com.tt.common.bean.StatisticsEventBean
import com.dalravik.tingting.common.player.PlayerHelper
import com.dalravik.tingting.common.utils.DensityUtils
import com.dalravik.tingting.common.utils.GridDividerItemDecoration
import com.dalravik.tingting.common.utils.ImageUtils
import com.dalravik.tingting.common.utils.RxUtils
import com.dalravik.tingting.common.utils.ScreenUtils
import com.dalravik.tingting.common.utils.SessionManager
import com.dalravik.tingting.common.utils.ToastUtils
import com.dalravik.tingting.common.utils.TrackUtils
import com.dalravik.tingting.common.utils.bindClick
import com.dalravik.tingting.common.utils.bindListView
import com.dalravik.tingting.common.utils.upgrade.UpgradeManager
import com.dalravik.tingting.ui.activity.AlbumDetailsActivity
import com.dalravik.tingting.ui.activity.BroadcastLivingListActivity
import com.dalravik.tingting.ui.activity.ExquisiteAlbumActivity
import com.dalravik.tingting.ui.activity.HomeActivity
import com.dalravik.tingting.ui.activity.LiveListActivity
import com.dalravik.tingting.ui.activity.PayFineActivity
import com.dalravik.tingting.ui.activity.PlayerActivity
import com.dalravik.tingting.ui.activity.ProgramDetailsActivity
import com.dalravik.tingting.ui.activity.TopicListActivity
import com.dalravik.tingting.ui.activity.webview.WebActivity
import com.dalravik.tingting.ui.adapter.AlbumIndexAdapter
import com.dalravik.tingting.ui.adapter.BJBroadcastingStationAdapter
import com.dalravik.tingting.ui.adapter.DiscoveryPayFineAdapter
import com.dalravik.tingting.ui.adapter.RecommendSubscriptionAdapter
import com.dalravik.tingting.ui.view.CollectionTagView
import com.dalravik.tingting.ui.view.NoNetView
import com.dalravik.tingting.ui.view.ObserveScrollView
import com.dalravik.tingting.ui.view.UpgradeDownloadProgressView
import com.dalravik.tingting.ui.view.dialog.ClassDialog
import com.tt.base.ui.view.guidegallery.GuideGallery
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshBase
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshObserveScrollViewExtension
import com.dalravik.tingting.ui.view.snaphelper.GridSnapHelper
import com.dalravik.tingting.viewmodel.DiscoveryViewModel
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.lang.ref.WeakReference

/**
 * A simple [Fragment] subclass.
 */
class DiscoveryFragment : BaseHomeFragment() {
    private lateinit var fl_area_first_layout: FrameLayout
    private lateinit var fl_area_second_layout: FrameLayout
    private lateinit var sdv_first_view: SimpleDraweeView
    private lateinit var sdv_second_view: SimpleDraweeView
    /**
     * Set by the view model's class-info observer. openClassDialog reads it and falls back to the
     * preferences cache while it is still null.
     */
    internal var discovery_fragment_class_info: DiscoveryFragmentClassInfo? = null
    private lateinit var fl_live_layout: FrameLayout
    private lateinit var baseLayout: RelativeLayout
    /**
     * Created lazily by adddNoNetView on its first call and only made visible again on later
     * calls.
     */
    internal var netView: View? = null
    private lateinit var ts_bj_advert: TextSwitcher
    private lateinit var ctv_bj_broadcasting_station: CollectionTagView
    /**
     * Replaced by setAlbumCTVData. Only the first ctv_views.size entries are ever displayed.
     */
    internal var album_data: List<Category> = ArrayList()
    private lateinit var ll_discovery_ctv_bj_broadcasting_station: LinearLayout
    private lateinit var tag_bj_more: TextView
    private lateinit var fl_bj_vertical_rotation_layout: FrameLayout
    private lateinit var fl_lastest_show_layout: FrameLayout
    private lateinit var mCtvRecommend: CollectionTagView
    internal lateinit var mGuideGallery: GuideGallery
    private lateinit var llGalleryLayout: LinearLayout
    /**
     * One dot per carousel item, rebuilt by loadGrudeGalleryData. changePointView indexes it with
     * a position taken modulo carouselBeans.size, so both must have the same length.
     */
    private lateinit var tips: Array<ImageView>
    private lateinit var llPotLayout: LinearLayout
    /**
     * Last selected carousel index, already reduced modulo the item count. It is kept across
     * reloads so that setAdvertWhellToPoint can restore the page.
     */
    private var currentIndex: Int = 0
    private lateinit var rlGalleryContentLayout: RelativeLayout
    /**
     * Unset until the first non-null carousel arrives. changePointView and the gallery click
     * listener read it, so they can only run after setGrudeGalleryData.
     */
    internal lateinit var carouselBeans: List<CarouselBean>
    private lateinit var discoveryViewModel: DiscoveryViewModel
    private lateinit var mCtvPayFine: CollectionTagView
    internal lateinit var prtSV: PullToRefreshObserveScrollViewExtension
    /**
     * Natural height of the title bar, measured in initView before any layout pass.
     */
    internal var mTitleHeight: Int = 0
    /**
     * True only until the end of the first onResume, which lets that first call skip the restart
     * logic.
     */
    private var isFirst = true
    internal var quickEntryInfo: QuickEntryInfo? = null
    private lateinit var sdvQuickEntryIcon: SimpleDraweeView
    private lateinit var tvQuickEntryText: TextView
    private var upgradeDownloadProgressView: UpgradeDownloadProgressView? = null
    /**
     * Rotating banner entries, shared by setBJBroadcastingStationData, TimerHandler,
     * openProgramePlayActivity and the lifecycle callbacks. The list is cleared and rebuilt in
     * place, never replaced.
     */
    internal var programInteractInfo: MutableList<ProgramInteractInfo> = mutableListOf()
    /**
     * Index of the next banner entry to display, so the entry on screen is normally advertIndex -
     * 1.
     */
    private var advertIndex = 0
    /**
     * True while the self-rescheduling 5-second rotation loop of TimerHandler is meant to run.
     * Every start and stop flips this flag together with sending or removing message 0.
     */
    private var isTimerHandlerOpen = false
    /**
     * Exactly three album rows exist, which caps how many categories setAlbumCTVData can show.
     */
    private val ctv_ids = listOf(R.id.discovery_ctv_first, R.id.discovery_ctv_second, R.id.discovery_ctv_third)
    private var ctv_views: MutableList<CollectionTagView> = ArrayList()
    val TAG: String = Logger.makeLogTag(DiscoveryFragment::class.java)

    /**
     * Inflated with attachToRoot false, so flBaseLayout only supplies layout params and the caller
     * attaches the view.
     */
    override fun initFragmentLayout(): View {
        return LayoutInflater.from(context).inflate(R.layout.fragment_discovery, flBaseLayout, false)
    }

    override fun initFragmentView(rootView: View) {
        // Page code for statistics, set before any view setup.
        pageCode = StatisticsEventBean.TTStatisticsPageType.FX001.toString()
        initView(rootView)
        initQuickEntryView(rootView)
        // Registered with UpgradeManager so upgrade downloads can draw progress over flRootLayout.
        // onDestroy removes it again.
        upgradeDownloadProgressView = UpgradeDownloadProgressView(context, flRootLayout)
        UpgradeManager.getInstance().addProgressView(upgradeDownloadProgressView)
        initScrollView(rootView)
        initGuideGallery()
        initBJRV(rootView)
        initAlbumCTV(rootView)
        initRecommendRV(rootView)
        initPayFineRV(rootView)
        // Deferred by 500 ms on the main looper, so the start-page ad is handled only after this
        // view setup has returned.
        Handler().postDelayed({
            handleStartPageAdClick()
        }, 500)
    }

    /**
     * Observers are bound before the cached loads run, so results posted by the view model always
     * find a subscriber.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViewModel()
        loadQuickEntityData()
        loadDiscoveryData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers only once, because EventBus rejects a second registration of the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Detaches the progress view and drops every pending timerHandler message and callback,
        // including the rotation ticks and the retries tagged with retryToken.
        upgradeDownloadProgressView?.let { UpgradeManager.getInstance().removeProgressView(it) }
        timerHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Dispatches on the event type. A refresh event restarts pull-to-refresh, a live click opens
     * live playback, and types 4105 and 4151 open album details using the id carried by their
     * beans.
     */
    @Subscribe
    fun onEventMainThread(event: BusEvent) {
        if (event.type == AppConfig.refreshDiscoveryEvent()) {
            // The event can arrive before initScrollView has run, so the isInitialized check keeps
            // the lateinit access from throwing.
            synchronized(this) {
                if (this::prtSV.isInitialized) {
                    // Any refresh in progress is completed first, so the setRefreshing call below
                    // starts a fresh refresh cycle from the top of the page.
                    if (prtSV.isRefreshing()) {
                        prtSV.onRefreshComplete()
                    }
                    (prtSV.refreshableView as ObserveScrollView).scrollTo(0, 0)
                    // Puts the list back into its refreshing state after scrolling to the origin.
                    prtSV.setRefreshing()
                }
            }
        } else if (event.type == AppConfig.liveClickEvent()) {
            // The cast assumes a LiveListInfo payload for this event type and throws if another
            // type is posted.
            val liveInfo = event.data as LiveListInfo
            (mActivity as HomeActivity).gotoLive(liveInfo.content)
        } else if (event.type == 4105) {
            val discoveryAlbumBean = event.data as DiscoveryAlbumBean
            startActivity(Intent(context, AlbumDetailsActivity::class.java)
                    .putExtra("ALBUM_CLASS_ID_KEY", discoveryAlbumBean.content)
                    .putExtra("ALBUM_CLASS_TITLE_KEY", context?.resources?.getString(R.string.bottom_navigation_discovery)))
        } else if (event.type == 4151) {
            val payBean = event.data as PayBean
            startActivity(Intent(context, AlbumDetailsActivity::class.java)
                    .putExtra("ALBUM_CLASS_TITLE_KEY", context?.resources?.getString(R.string.bottom_navigation_discovery))
                    .putExtra("ALBUM_CLASS_ID_KEY", payBean.h_album_id))
        }
    }

    private fun initView(rootView: View) {
        setTopTitle(getString(R.string.bottom_navigation_discovery))
        val rl_broadcast_title_layout = rootView.findViewById<RelativeLayout>(R.id.rl_broadcast_title_layout)
        // UNSPECIFIED specs make the bar report its natural height even though the layout has not
        // been measured yet.
        rl_broadcast_title_layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        mTitleHeight = rl_broadcast_title_layout.measuredHeight
        rootView.findViewById<TextView>(R.id.tv_broadcast_title).text = getString(R.string.bottom_navigation_discovery)
        rootView.findViewById<TextView>(R.id.tv_broadcast_description).text = getString(R.string.discovery_description_message)
        fl_lastest_show_layout = rootView.findViewById(R.id.fl_lastest_show_layout)
        initAreaView(rootView)
        fl_live_layout = rootView.findViewById(R.id.fl_live_layout)
        rlGalleryContentLayout = rootView.findViewById(R.id.rl_gallery_content_layout)
        // The carousel height follows the screen width. For example, a 1080 px wide screen gives
        // (1080 * 0.41666667).toInt() = 450 px.
        rlGalleryContentLayout.layoutParams.height = (ScreenUtils.screenWidth() * 0.41666667).toInt()
        baseLayout = rootView.findViewById(R.id.rl_discovery_base_layout)
        llGalleryLayout = rootView.findViewById(R.id.ll_guide_gallery_layout) as LinearLayout
        llPotLayout = rootView.findViewById(R.id.ll_pot_layout) as LinearLayout
        rootView.findViewById<ImageButton>(R.id.ib_search).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                initSearchFragmentData()
            }
        })
    }

    /**
     * 初始化区域小方张部分
     */
    private fun initAreaView(rootView: View) {
        fl_area_first_layout = rootView.findViewById(R.id.fl_area_first_layout)
        // Inflated with a null parent and then added by hand. The inner image still gets layout
        // params from its own parent, so the height assignment below works.
        var flAreaLayout = (LayoutInflater.from(fl_area_first_layout.context).inflate(R.layout.view_area_layout, null)) as FrameLayout
        sdv_first_view = flAreaLayout.findViewById(R.id.sdv_area_layout)
        // A 1080 px screen gives (1080 * 0.33425).toInt() = 360 px. The border drawable remains as
        // a placeholder until setAreaData loads a URL.
        sdv_first_view.layoutParams.height = (ScreenUtils.screenWidth() * 0.33425).toInt()
        sdv_first_view.setImageResource(R.drawable.border_color_b4b4b4)
        fl_area_first_layout.addView(flAreaLayout)

        fl_area_second_layout = rootView.findViewById(R.id.fl_area_second_layout)
        flAreaLayout = (LayoutInflater.from(fl_area_second_layout.context).inflate(R.layout.view_area_layout, null)) as FrameLayout
        sdv_second_view = flAreaLayout.findViewById(R.id.sdv_area_layout)
        sdv_second_view.layoutParams.height = (ScreenUtils.screenWidth() * 0.33425).toInt()
        sdv_second_view.setImageResource(R.drawable.border_color_b4b4b4)
        fl_area_second_layout.addView(flAreaLayout)
    }

    /**
     * 初始化BJ首页滚动图片文字部分
     */
    private fun initBJRV(rootView: View) {
        ll_discovery_ctv_bj_broadcasting_station =
                rootView.findViewById<LinearLayout>(R.id.ll_discovery_ctv_bj_broadcasting_station)
        tag_bj_more = rootView.findViewById<TextView>(R.id.tag_bj_more)
        fl_bj_vertical_rotation_layout = rootView.findViewById<FrameLayout>(R.id.fl_bj_vertical_rotation_layout)
        ts_bj_advert = rootView.findViewById(R.id.ts_bj_advert) as TextSwitcher
        ctv_bj_broadcasting_station = rootView.findViewById(R.id.discovery_ctv_bj_broadcasting_station) as CollectionTagView
        // setBJBroadcastingStationData later casts this adapter back to
        // BJBroadcastingStationAdapter, so the adapter type must stay the same.
        ctv_bj_broadcasting_station.recyclerView.adapter = BJBroadcastingStationAdapter()
        ctv_bj_broadcasting_station.recyclerView
                .layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        ctv_bj_broadcasting_station.setOnMoreClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openAudioBook()
            }
        })
        // The collection's own title bar is hidden, and tag_bj_more below opens the same audio
        // book list instead.
        ctv_bj_broadcasting_station.setTopTitleViewVisibility(false)
        tag_bj_more.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openAudioBook()
            }
        })
        // TextSwitcher needs this factory to create the two TextViews it alternates between. Each
        // one is single-line, ellipsized at the end, and centered.
        ts_bj_advert.setFactory(object : ViewSwitcher.ViewFactory {
            override fun makeView(): View {
                val tsTextView = LayoutInflater.from(context).inflate(R.layout.view_ts_text_layout, null) as TextView
                tsTextView.ellipsize = TextUtils.TruncateAt.END
                tsTextView.maxLines = 1
                tsTextView.gravity = Gravity.CENTER
                tsTextView.setTextColor(ContextCompat.getColor(context!!, R.color.color_ffffff_50))
                // 16 dp is converted to pixels first and then applied with COMPLEX_UNIT_PX, so the
                // size does not get scaled twice.
                tsTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dipToPx(context, 16.0f).toFloat())
                return tsTextView
            }
        })
        //点击事件
        val flBjVerticalRotationLayout = rootView.findViewById<View>(R.id.fl_bj_vertical_rotation_layout)
        // Taps on the rotating banner are throttled to one per 1500 ms before
        // openProgramePlayActivity plays the entry on screen.
        RxUtils.throttleClick(flBjVerticalRotationLayout, { openProgramePlayActivity() }, 1500)
    }

    /**
     * 初始化顶部轮播图
     */
    private fun initGuideGallery() {
        // A new gallery replaces any previous one, since removeAllViews clears the container
        // first.
        mGuideGallery = GuideGallery(context)
        mGuideGallery.isSoundEffectsEnabled = false
        llGalleryLayout.removeAllViews()
        llGalleryLayout.addView(mGuideGallery)
        mGuideGallery.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, v: View, position: Int, id: Long) {
                // The adapter reports Integer.MAX_VALUE items, so the position is reduced modulo
                // the real count. For example, position 7 with 3 items opens item 1.
                val index = position % carouselBeans.size
                openGuideGalleryItem(carouselBeans[index].content_type_id, carouselBeans[index].content)
            }
        })
    }

    /**
     * 初始化推荐
     */
    private fun initRecommendRV(rootView: View) {
        mCtvRecommend = rootView.findViewById<CollectionTagView>(R.id.discovery_ctv_recommend)
        mCtvRecommend.recyclerView.adapter = RecommendSubscriptionAdapter()
        // Three rows laid out horizontally. GridSnapHelper then snaps scrolling to whole pages of
        // columns.
        mCtvRecommend.recyclerView.layoutManager = GridLayoutManager(context, 3, GridLayoutManager.HORIZONTAL, false)
        mCtvRecommend.setSnapEnabled(true)
        val mRecommendSnapHelper = GridSnapHelper()
        mRecommendSnapHelper.attachToRecyclerView(mCtvRecommend.recyclerView)
        mCtvRecommend.setOnMoreClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                gotoExquisiteAlbumActivity()
            }

        })
    }

    private fun initScrollView(rootView: View) {
        prtSV = rootView.findViewById(R.id.pull_to_refresh_scroll_view)
        // Scroll changes are observed but not acted on.
        prtSV.setOnScrollChangedListener(object : ObserveScrollView.OnScrollChangedListener {
            override fun onScrollChanged(scrollViewExtension: ObserveScrollView, l: Int, t: Int, oldL: Int, oldT: Int) {

            }
        })

        // Only pull-down does anything: it reloads every data source through loadData. Pull-up is
        // a no-op.
        prtSV.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<ObserveScrollView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ObserveScrollView>) {
                loadData()
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ObserveScrollView>) {

            }
        })
    }

    /**
     * 初始化类FM付费结构
     */
    private fun initPayFineRV(rootView: View) {
        mCtvPayFine = rootView.findViewById<CollectionTagView>(R.id.discovery_pay_fine)
        // setPayFineData casts this adapter back, so it must remain a DiscoveryPayFineAdapter.
        mCtvPayFine.recyclerView.adapter = DiscoveryPayFineAdapter()

        mCtvPayFine.recyclerView.layoutManager = GridLayoutManager(context, 3, GridLayoutManager.HORIZONTAL, false)
        mCtvPayFine.setSnapEnabled(true)
        val snapHelper = GridSnapHelper()
        snapHelper.attachToRecyclerView(mCtvPayFine.recyclerView)
        mCtvPayFine.setOnMoreClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openPayFine()
            }
        })
    }

    /**
     * 专辑目录recyclerview初始化
     */
    private fun initAlbumCTV(rootView: View) {
        for (i in ctv_ids.indices) {
            val ctv = rootView.findViewById<CollectionTagView>(ctv_ids[i])
            // All three rows get identical setup: a 3-row horizontal grid with snapping, an
            // AlbumIndexAdapter, and a 1 dp divider in color_d7d7d7.
            ctv.setLayoutAndSnap(GridLayoutManager(ctv.context, 3, GridLayoutManager.HORIZONTAL, false),
                    GridSnapHelper())
            ctv.setMoreTextVisibility(true)
            ctv.recyclerView.setHasFixedSize(true)
            ctv.recyclerView.isNestedScrollingEnabled = false
            val albumIndexAdapter = (AlbumIndexAdapter())
            albumIndexAdapter.backText = "发现"
            ctv.recyclerView.adapter = albumIndexAdapter
            // Divider thickness is 1 dp converted to pixels, and the last argument matches the
            // grid's three rows.
            ctv.recyclerView.addItemDecoration(GridDividerItemDecoration(ctv.context, ctv.resources.getColor(R.color.color_d7d7d7),
                    DensityUtils.dipToPx(ctv.context, 1f), 0f, 0f, 3))
            ctv.setSnapEnabled(true)
            ctv.setOnMoreClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val intent = Intent(context, TopicListActivity::class.java)
                    intent.putExtra("com.dalravik.tingting.topic.REQUEST_LOAD_DATA_TYPE", TopicListActivity.REQUEST_LOAD_ALL_CATEGORY)
                    startActivity(intent)
                }

            })
            // ctv_views keeps the order of ctv_ids, and setAlbumCTVData fills rows by that index.
            ctv_views.add(ctv)
        }

    }

    /**
     * Carousel adapter that appears endless. Each position maps onto advertBeans modulo its size.
     */
    inner class AdvertAdapter(private val advertBeans: List<CarouselBean>) : BaseAdapter() {
        override fun getCount(): Int {
            // A huge count lets the gallery scroll in both directions without reaching an end.
            return Integer.MAX_VALUE
        }

        /**
         * Items are resolved by position in getView, so no item object is exposed.
         */
        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            val holder: ViewHolder
            // Reuses recycled views through a ViewHolder stored in the view tag. Only the first
            // inflation looks up the image.
            if (convertView == null) {
                holder = ViewHolder()
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.advert_wheel_item, parent, false)
                holder.image = convertView!!.findViewById(R.id.gallery_image)
                convertView.tag = holder
            } else {
                holder = convertView.tag as ViewHolder
            }
            // The adapter is only built in loadGrudeGalleryData when the list is non-empty, so
            // this modulo never divides by zero. For example, position 5 with 2 beans shows bean
            // 1.
            val holderPosition = position % advertBeans.size

            holder.image?.let { ImageUtils.ImageLoader.instance.display(advertBeans[holderPosition].file_url, it) }
            // Called for every bound view so the dot indicator keeps following the gallery's
            // selected item.
            changePointView()
            return convertView
        }

        inner class ViewHolder {
            var image: SimpleDraweeView? = null
        }
    }

    /**
     * 刷新轮播条的当前页的点
     */
    fun changePointView() {
        // Also guards an empty carousel. carouselBeans itself must already be set, which holds
        // once an AdvertAdapter exists.
        if (carouselBeans.isEmpty()) {
            return
        }

        var selectedItemPosition = mGuideGallery.selectedItemPosition
        // For example, a selected position of 10 with 4 items gives index 2, so the third dot is
        // drawn as pressed and all others as normal.
        selectedItemPosition = selectedItemPosition % carouselBeans.size
        currentIndex = selectedItemPosition
        for (i in tips.indices) {
            if (i == currentIndex) {
                tips[i].setBackgroundResource(R.mipmap.home_silde_point_pressed)
            } else {
                tips[i].setBackgroundResource(R.mipmap.home_silde_point_normal)
            }
        }
    }

    private fun initQuickEntryView(rootView: View) {
        // Five quick-entry shortcuts. Only ll_live_layout depends on the server-provided
        // quickEntryInfo, whose icon and text are bound through the two views looked up below.
        rootView.findViewById<View>(R.id.ll_class_layout).bindClick {
            openClassDialog()
        }
        rootView.findViewById<View>(R.id.ll_audio_book_layout).bindClick {
            openAudioBook()
        }
        rootView.findViewById<View>(R.id.ll_listen_siingle_layout).bindClick {
            openPayFine()
        }
        rootView.findViewById<View>(R.id.ll_live_layout).bindClick {
            openLiveActivity()
        }
        rootView.findViewById<View>(R.id.ll_project_layout).bindClick {
            openProjectActivity()
        }
        sdvQuickEntryIcon = rootView.findViewById(R.id.sdv_quick_entry_icon)
        tvQuickEntryText = rootView.findViewById(R.id.tv_quick_entry_text)
    }

    /**
     * Shows the class dialog with the class info held in memory, or with the copy cached as JSON
     * under Discovery_Fragment_Class_Info.
     */
    private fun openClassDialog() {
        var infoBean: DiscoveryFragmentClassInfo? = null
        try {
            // The !! throws NullPointerException when nothing is in memory, which routes control
            // to the cache branch.
            infoBean = discovery_fragment_class_info!!
        } catch (e: NullPointerException) {
            // 内存中没有分类信息时读取缓存
            val cache = TokenHelper.prefs.getString("Discovery_Fragment_Class_Info")
            // An empty cache string yields null, and the dialog is then shown with no info.
            infoBean = if (cache.isNotEmpty()) {
                Gson().fromJson(cache, DiscoveryFragmentClassInfo::class.java)
            } else {
                null
            }
        } finally {
            // Runs in finally, so the dialog opens whichever value the lookup produced.
            // setIntentData is handed over as the dialog's callback.
            val window = ClassDialog(infoBean, activity!!, this::setIntentData)
            window.show()
        }
    }

    private fun openListenSingle() {
        val albumId = "2ZdjgWlozy"
        if (albumId.isNotEmpty()) {
            startActivity(Intent(context, AlbumDetailsActivity::class.java)
                    .putExtra("ALBUM_CLASS_TITLE_KEY", context?.resources?.getString(R.string.bottom_navigation_discovery))
                    .putExtra("ALBUM_CLASS_ID_KEY", albumId))
        }
    }

    /**
     * Without a quick entry this opens the live list. Otherwise content_type_id picks the target:
     * 1 album details, 4 program details, 5 a web page using content as the URL.
     */
    private fun openLiveActivity() {
        if (quickEntryInfo == null) {
            startActivity(Intent(context, LiveListActivity::class.java))
        } else {
            when (quickEntryInfo!!.content_type_id) {
                1 -> {
                    startActivity(Intent(context, AlbumDetailsActivity::class.java)
                            .putExtra("ALBUM_CLASS_TITLE_KEY", context?.resources?.getString(R.string.bottom_navigation_discovery))
                            .putExtra("ALBUM_CLASS_ID_KEY", quickEntryInfo!!.content))
                }
                4 -> {
                    startActivity(Intent(mActivity, ProgramDetailsActivity::class.java)
                            .putExtra("ALBUM_CLASS_TITLE_KEY", context?.resources?.getString(R.string.bottom_navigation_discovery))
                            .putExtra("ALBUM_CLASS_ID_KEY", quickEntryInfo!!.content))
                }
                5 -> {
                    startActivity(Intent(mActivity, WebActivity::class.java)
                            .putExtra("netUrl", quickEntryInfo!!.content))
                }
                else -> {
                    // Any other content type only shows the not-supported toast.
                    ToastUtils.show(mActivity?.applicationContext, context?.resources?.getString(R.string.not_support_tips))
                }
            }
        }
    }

    private fun openProjectActivity() {
        // Opens the topic list with load type 0, while the album rows' more button passes
        // REQUEST_LOAD_ALL_CATEGORY.
        startActivity(Intent(mActivity, TopicListActivity::class.java)
                .putExtra("com.dalravik.tingting.topic.REQUEST_LOAD_DATA_TYPE", 0))
    }

    private fun openAudioBook() {
        startActivity(Intent(context, BroadcastLivingListActivity::class.java))
        // Every open of the audio book list is also tracked as a statistics event.
        val eventName = StatisticsEventBean.TTStatisticsUmengEvent.FX001_novel_click.toString()
        TrackUtils.trackEvent(eventName)
    }

    private fun initViewModel() {
        // Observers are tied to the fragment's lifecycle. Discovery data re-renders the whole
        // page, while class info and the quick entry only update their own state.
        val model = obtainViewModel(DiscoveryViewModel::class.java)
        model.discoveryLiveData().observe(this, Observer {
            setAllData(it)
        })
        model.classInfoLiveData().observe(this, Observer {
            discovery_fragment_class_info = it
        })
        model.quickEntryLiveData().observe(this, Observer {
            quickEntryInfo = it
            setQuickEntryData()
        })
        // On a request error the progress dialog is dismissed and any running refresh is ended, so
        // the page is not left spinning.
        model.requestState().errorLiveData().observe(this, Observer {
            (mActivity as HomeActivity).dismissDlg()
            if (prtSV.isRefreshing()) {
                prtSV.onRefreshComplete()
            }
        })
        discoveryViewModel = model
    }

    var position = 0

    /**
     * Fires four independent requests. Results come back only through the LiveData observers set
     * up in initViewModel.
     */
    private fun loadData() {
        discoveryViewModel.loadDiscovery()
        discoveryViewModel.loadClassInfo()
        discoveryViewModel.loadQuickEntry()
        UpgradeManager.getInstance().checkUpgrade()
    }

    private fun loadDiscoveryData() {
        // Cached page JSON from the last load. With nothing cached, the progress dialog is shown
        // and the network is hit directly.
        val homePageDate = TokenHelper.prefs.getString("Discovery_New_Bean")
        if (TextUtils.isEmpty(homePageDate)) {
            (mActivity as HomeActivity).showProgressDlg()
            loadData()
        } else {
            // A non-empty cache is rendered at once, and the list then enters the refreshing state
            // for the update.
            val discoveryBean = Gson().fromJson<DiscoveryNewBean>(homePageDate, DiscoveryNewBean::class.java)
            setAllData(discoveryBean)
            prtSV.setRefreshing(true)
        }
    }

    private fun loadQuickEntityData() {
        val infoJson = TokenHelper.prefs.getString("Quick_Entry_Info")
        // The cached quick entry is used if present. A null entry makes setQuickEntryData show the
        // default live icon and text.
        quickEntryInfo = if (TextUtils.isEmpty(infoJson)) {
            null
        } else {
            Gson().fromJson<QuickEntryInfo>(infoJson, QuickEntryInfo::class.java)
        }
        setQuickEntryData()
    }

    /**
     * 加载轮播图的数据并开始轮播
     */
    private fun loadGrudeGalleryData() {
        // An empty carousel leaves the previous gallery, dots and scrolling untouched.
        if (carouselBeans.size > 0) {
            mGuideGallery.setImageContent(carouselBeans.size)
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // One params object is shared by every dot, with a 13 px left margin in raw pixels.
            params.setMargins(13, 0, 0, 0)
            llPotLayout.removeAllViews()
            // The dots are rebuilt before setAdapter, because AdvertAdapter.getView calls
            // changePointView, which indexes tips.
            tips = Array(carouselBeans.size) { ImageView(context) }
            for (i in tips.indices) {
                tips[i].layoutParams = params
                llPotLayout.addView(tips[i])
            }
            // Setting the adapter first and then restoring the old page keeps the selected dot
            // consistent with the current index.
            mGuideGallery.setAdapter(AdvertAdapter(carouselBeans))
            setAdvertWhellToPoint()
            mGuideGallery.startAutoScroll()
        }
    }

    /**
     * A null bean changes nothing, not even the progress dialog or the refresh state.
     */
    private fun setAllData(it: DiscoveryNewBean?) {
        if (it != null) {
            // Sections are filled in turn. Each setter hides its own section when its slice of the
            // bean is empty.
            setGrudeGalleryData(it)
            setBJBroadcastingStationData((it))
            setAlbumCTVData(it)

            //最新节目
            context?.let { ctx ->
                ctx.bindListView(it.new_program, fl_lastest_show_layout,
                        ProgramViewCreator::createProgramView, ProgramViewBinder::bindProgramData)
            }
            //猜你喜欢
            setRecommendData(it)
            //类fm
            setPayFineData(it)
            //大方张
            setAreaData(it.area1, fl_area_first_layout
                    , {
                // Inside this lambda, it is the area image URL passed by setAreaData, not the page
                // bean.
                ImageUtils.ImageLoader.instance.display(it, sdv_first_view)
            }, this::openAreaActivity)
            setAreaData(it.area2, fl_area_second_layout
                    , {
                ImageUtils.ImageLoader.instance.display(it, sdv_second_view)
            }, this::openAreaActivity)

            //直播
            context?.let { ctx ->
                ctx.bindListView(it.live, fl_live_layout,
                        LiveViewCreator::createLiveView, LiveViewBinder::bindLiveData)
            }
            (mActivity as HomeActivity).dismissDlg()
            // Ends the pull-to-refresh only after every section has been bound.
            if (prtSV.isRefreshing()) {
                prtSV.onRefreshComplete()
            }
        }
    }

    private fun setAlbumCTVData(it: DiscoveryNewBean) {
        // A null category list leaves the album rows exactly as they were.
        val category_recommend = it.category_recommend
        if (category_recommend != null) {
            album_data = category_recommend
            // All rows are hidden first, so rows with no matching category stay hidden.
            for (item in ctv_views) {
                item.visibility = View.GONE
            }
            if (album_data.isNotEmpty()) {
                for (i in album_data.indices) {
                    var item = album_data[i]
                    // Categories beyond the three rows are dropped. For example, 5 categories fill
                    // rows 0 to 2, while 2 categories leave the third row hidden.
                    if (i > ctv_views.size - 1) {
                        break
                    }
                    val ctv = ctv_views[i]
                    ctv.visibility = View.VISIBLE
                    ctv.setTagTitle(item.name)
                    val adapter = ctv.recyclerView.adapter as AlbumIndexAdapter
                    adapter.setData(item.data)
                }
            }
        }
    }

    /**
     * 设置北京电台数据并请求轮播文本数据
     */
    private fun setBJBroadcastingStationData(it: DiscoveryNewBean) {
        // An empty radio list hides the whole radio section and skips the interaction request.
        if (it.bj_radio.isEmpty()) {
            ll_discovery_ctv_bj_broadcasting_station.visibility = View.GONE
        } else {
            ll_discovery_ctv_bj_broadcasting_station.visibility = View.VISIBLE
            val adapter = ctv_bj_broadcasting_station.recyclerView.adapter as BJBroadcastingStationAdapter
            adapter.setData(it.bj_radio)
            // The program ids of the radio items are collected so the banner text can be requested
            // for them.
            val listData: MutableList<String> = ArrayList()
            for (bean in it.bj_radio) {
                listData.add(bean.h_program_id)
            }
            discoveryViewModel.loadProgramInteract(listData, 1, { list ->
                val bjAdapter = ctv_bj_broadcasting_station.recyclerView.adapter as BJBroadcastingStationAdapter
                if (list.isNotEmpty()) {
                    // The shared list is cleared and rebuilt in place, because TimerHandler and
                    // the adapter hold references to it.
                    programInteractInfo.clear()
                    fl_bj_vertical_rotation_layout.visibility = View.VISIBLE
                    list.forEach { item ->
                        it.bj_radio.forEach { bean ->
                            if (bean.h_program_id == item.h_program_id) {
                                // Copies the radio id of every radio item whose program id
                                // matches, so a later match overwrites an earlier one.
                                item.radio_id = bean.content
                            }
                        }
                        programInteractInfo.add(item)
                    }
                    // With more than one entry, the banner rotates. A loop that is already running
                    // has its pending tick cancelled, moves on one entry and shows the next entry
                    // at once.
                    if (programInteractInfo.size > 1) {
                        if (!isTimerHandlerOpen) {
                            isTimerHandlerOpen = true
                            timerHandler.sendEmptyMessage(0)
                        } else {
                            timerHandler.removeMessages(0)
                            advertIndex += 1
                            timerHandler.sendEmptyMessage(0)
                        }
                    } else {
                        if (isTimerHandlerOpen) {
                            isTimerHandlerOpen = false
                            timerHandler.removeMessages(0)
                        }
                        // HTML flags exist only from API 24. Older versions use the
                        // single-argument fromHtml.
                        if (Build.VERSION.SDK_INT >= 24) {
                            ts_bj_advert.setText(Html.fromHtml("<strong>" + programInteractInfo[0].program_name
                                    + "</strong> | " + programInteractInfo[0].active_topic, Html.FROM_HTML_MODE_LEGACY))
                        } else {
                            ts_bj_advert.setText(Html.fromHtml("<strong>" + programInteractInfo[0].program_name
                                    + "</strong> | " + programInteractInfo[0].active_topic))
                        }
                        // With a single entry there is no rotation. advertIndex is reset so
                        // openProgramePlayActivity resolves entry 0.
                        advertIndex = 0
                    }
                    bjAdapter.setProgramInteractInfo(programInteractInfo)
                } else {
                    // An empty result hides the banner and stops the rotation.
                    fl_bj_vertical_rotation_layout.visibility = View.GONE
                    if (isTimerHandlerOpen) {
                        isTimerHandlerOpen = false
                        timerHandler.removeMessages(0)
                    }
                    // Any pending retry is dropped first, so at most one retry is ever queued.
                    timerHandler.removeCallbacksAndMessages(retryToken)
                    // Tagged with retryToken so it can be cancelled by token. It re-runs this
                    // whole method with the same bean 10 s later.
                    timerHandler.postAtTime({
                        setBJBroadcastingStationData(it)
                    }, retryToken, SystemClock.uptimeMillis() + 10000)
                    // Clears the adapter's copy of the interaction info before the refresh below.
                    bjAdapter.programInteractInfo.clear()
                }
                // Runs for both non-empty and empty results, so the adapter always redraws with
                // its current interaction info.
                bjAdapter.notifyDataSetChanged()
            }, { customException ->
                fl_bj_vertical_rotation_layout.visibility = View.GONE
                // On a request failure the banner is hidden, the rotation is stopped and the same
                // single 10 s retry is queued.
                isTimerHandlerOpen = false
                timerHandler.removeMessages(0)
                timerHandler.removeCallbacksAndMessages(retryToken)
                timerHandler.postAtTime({
                    setBJBroadcastingStationData(it)
                }, retryToken, SystemClock.uptimeMillis() + 10000)
            })
        }
    }

    private fun setGrudeGalleryData(it: DiscoveryNewBean) {
        // A null carousel keeps the previous beans and gallery.
        val carousel = it.carousel
        if (carousel != null) {
            carouselBeans = carousel
            loadGrudeGalleryData()
        }
    }

    /**
     * Created on the main thread with the default constructor, so it runs on the main looper. It
     * shows the entry at advertIndex, steps the index and reschedules itself while the loop is
     * open.
     */
    inner class TimerHandler : Handler() {
        override fun handleMessage(msg: Message?) {
            // An empty list ends the loop silently, because no further message is scheduled.
            if (programInteractInfo.isNotEmpty()) {
                // Wraps to the start. For example, with 3 entries the sequence is 0, 1, 2, 0, and
                // so on.
                if (advertIndex >= programInteractInfo.size) {
                    advertIndex = 0
                }
                if (Build.VERSION.SDK_INT >= 24) {
                    ts_bj_advert.setText(Html.fromHtml("<strong>" + programInteractInfo[advertIndex].program_name
                            + "</strong> | " + programInteractInfo[advertIndex].active_topic, Html.FROM_HTML_MODE_LEGACY))
                } else {
                    ts_bj_advert.setText(Html.fromHtml("<strong>" + programInteractInfo[advertIndex].program_name
                            + "</strong> | " + programInteractInfo[advertIndex].active_topic))
                }
                // After the increment, advertIndex points at the next entry, which
                // openProgramePlayActivity relies on.
                advertIndex += 1
                // A cleared flag lets the current tick finish but stops any further ones.
                if (isTimerHandlerOpen) {
                    timerHandler.sendEmptyMessageDelayed(0, 5000)
                }
            }
        }
    }

    /**
     * 添加或者显示 网络布局
     */
    private fun adddNoNetView() {
        // The view is built once with handler, so NoNetView can post what 1 and what 2 messages
        // back to this fragment.
        if (netView == null) {
            // Added over the whole base layout at full size.
            netView = NoNetView.create(mActivity, handler)
            baseLayout.addView(netView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        } else {
            netView!!.visibility = View.VISIBLE
            handler.postDelayed({ }, 1000)
        }
    }

    /**
     * 设置顶部轮播图所翻到的页面并标定要显示的选中项
     */
    private fun setAdvertWhellToPoint() {
        // Index 0 is the gallery's default page, so only a non-zero index needs restoring.
        if (currentIndex != 0) {
            //循环到第几页
            if (currentIndex < carouselBeans.size) {
                // Skipped when the new carousel is too short for the old index. For example, an
                // index of 3 with 3 items is out of range.
                mGuideGallery.setSelection(currentIndex)
                changePointView()
            }
        }
    }

    /**
     * Shows an area banner only when bean.content is non-empty. l loads the image URL if one
     * exists, and m handles the click.
     */
    private fun setAreaData(bean: AdvertisingBean?, layout: FrameLayout,
                            l: (String) -> Unit, m: (AdvertisingBean) -> Unit) {
        if (bean != null && !TextUtils.isEmpty(bean.content)) {
            layout.visibility = View.VISIBLE
            // A missing file_url leaves the border placeholder in place while the banner stays
            // visible.
            bean.file_url?.let {
                l(it)
            }
            // The click listener is replaced on every load, so it always opens the latest bean.
            layout.setOnClickListener {
                m(bean)
            }
        } else {
            layout.visibility = View.GONE
        }
    }

    private fun setPayFineData(it: DiscoveryNewBean) {
        // Both a null and an empty pay list hide the row.
        val pay = it.pay
        if (pay != null && pay.isNotEmpty()) {
            mCtvPayFine.visibility = View.VISIBLE
            val adapter = mCtvPayFine.recyclerView.adapter as DiscoveryPayFineAdapter
            adapter.setData(pay)
        } else {
            mCtvPayFine.visibility = View.GONE
        }
    }

    private fun setQuickEntryData() {
        // With no quick entry, the default live icon and text are shown.
        if (quickEntryInfo == null) {
            sdvQuickEntryIcon.setActualImageResource(R.mipmap.discovery_live)
            tvQuickEntryText.text = getString(R.string.radio_player_living_text)
        } else {
            // A missing file_url keeps whatever icon is already displayed, while the text still
            // updates.
            quickEntryInfo!!.file_url?.let {
                ImageUtils.ImageLoader.instance.display(it, sdvQuickEntryIcon)
            }
            tvQuickEntryText.text = quickEntryInfo!!.name
        }
    }

    private fun setRecommendData(it: DiscoveryNewBean) {
        // An empty subscription list hides the recommendation row.
        if (it.subscribe.isEmpty()) {
            mCtvRecommend.visibility = View.GONE
        } else {
            mCtvRecommend.visibility = View.VISIBLE
            val adapter = mCtvRecommend.recyclerView.adapter as RecommendSubscriptionAdapter
            adapter.setData(it.subscribe)
        }
    }

    private fun openPayFine() {
        // Passes the discovery title as the back text for the paid-content screen.
        startActivity(Intent(context, PayFineActivity::class.java)
                .putExtra("TTFM:Pay_Fine_Back_Text_Code", context?.resources?.getString(R.string.bottom_navigation_discovery)))
    }

    private fun openGuideGalleryItem(type: Int, content: String) {
        // Shared by the carousel and the area banners. Types 1 and 4 open album or program
        // details, 2 and 3 start playback, 5 opens content as a web URL, and 6 opens live.
        // Anything else shows a toast.
        when (type) {
            1 -> {
                startActivity(Intent(context, AlbumDetailsActivity::class.java)
                        .putExtra("ALBUM_CLASS_TITLE_KEY", context?.resources?.getString(R.string.bottom_navigation_discovery))
                        .putExtra("ALBUM_CLASS_ID_KEY", content))
            }
            2 -> {
                // Plays the album directly, with an empty second argument.
                PlayerHelper.playAlbum(content, "")
            }
            3 -> {
                PlayerHelper.playRadio(content)
            }
            4 -> {
                startActivity(Intent(mActivity, ProgramDetailsActivity::class.java)
                        .putExtra("ALBUM_CLASS_TITLE_KEY", context?.resources?.getString(R.string.bottom_navigation_discovery))
                        .putExtra("ALBUM_CLASS_ID_KEY", content))
            }
            5 -> {
                startActivity(Intent(mActivity, WebActivity::class.java)
                        .putExtra("netUrl", content))
            }
            // Live content is handed to HomeActivity.
            6 -> {//直播
                (mActivity as HomeActivity).gotoLive(content)
            }
            else -> {
                ToastUtils.show(mActivity?.applicationContext, context?.resources?.getString(R.string.not_support_tips))
            }
        }
    }

    /**
     * A null bean is ignored, and any other bean uses the same type mapping as the carousel.
     */
    private fun openAreaActivity(bean: AdvertisingBean?) {
        if (bean != null) {
            openGuideGalleryItem(bean.content_type_id, bean.content)
        }
    }

    private fun openProgramePlayActivity() {
        // Works out which entry is on screen, because advertIndex points one past it.
        var lastIndex = advertIndex
        // An index of 0 or size means the last entry was shown last. For example, with 3 entries
        // an index of 0 or 3 gives 2, while an index of 1 gives 0.
        if (advertIndex == programInteractInfo.size || advertIndex == 0) {
            lastIndex = programInteractInfo.size
        }
        lastIndex -= 1
        // An empty list gives -1 and nothing is played.
        if (lastIndex in 0 until programInteractInfo.size) {
            val info = programInteractInfo[lastIndex]
            // Plays the radio for the displayed entry. Both callback methods are left empty.
            PlayerHelper.playRadio(info.radio_id, true, object : IPlayerCallback.Stub() {
                override fun onProgramDetail(infoList: ProgramPlayDetailInfoList?) {

                }

                override fun onPageInformation(pageInfo: PageInfo?) {

                }

            })
        }
    }

    fun handleStartPageAdClick() {
        // The flag is cleared before anything else, so the start-page ad is handled only once.
        if ((mActivity as HomeActivity).handleStartPage) {
            (mActivity as HomeActivity).handleStartPage = false
            val adBean = (mActivity as HomeActivity).getHandleStartPageData()
            if (adBean != null) {
                // An ad with empty content is ignored.
                if (adBean.content.length == 0) {
                    return
                }
                // SessionManager performs the actual navigation for the ad.
                SessionManager.instance.handleStartPage(context!!, adBean, mActivity!!)
            }
        }
    }

    private fun gotoPlayerActivity() {
        startActivity(Intent(mActivity, PlayerActivity::class.java)
                .putExtra("CACHE_AUDIO_ID", "")
        )
        mActivity?.overridePendingTransition(R.anim.slide_in_top, 0)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Tells HomeActivity about the hidden state. The gallery check guards against calls that
        // arrive before initGuideGallery has run.
        super.onHiddenChanged(hidden)
        Logger.debug(TAG, "onHiddenChanged:" + hidden)
        (mActivity as HomeActivity).getDiscoveryFragmentStatus(hidden)
        if (this::mGuideGallery.isInitialized) {
            if (hidden) {
                mGuideGallery.stopAutoScroll()
            } else {
                mGuideGallery.startAutoScroll()
            }
        }

        // Rotation only runs with more than one entry, so the timer is only touched in that case.
        if (hidden) {//隐藏时停止定时器
            if (programInteractInfo.isNotEmpty() && programInteractInfo.size > 1) {
                if (isTimerHandlerOpen) {
                    isTimerHandlerOpen = false
                    timerHandler.removeMessages(0)
                }
            }
        } else {//显示界面时开启定时器
            if (programInteractInfo.isNotEmpty() && programInteractInfo.size > 1) {
                if (!isTimerHandlerOpen) {
                    isTimerHandlerOpen = true
                    // When the tab is shown again, the first tick comes after 5 s rather than
                    // immediately.
                    timerHandler.sendEmptyMessageDelayed(0, 5000)
                }
            }
        }
    }

    /**
     * Stops gallery scrolling and the banner rotation while the fragment is paused.
     */
    override fun onPause() {
        super.onPause()
        (mActivity as HomeActivity).getDiscoveryFragmentLifcycle(false)
        // Unlike onHiddenChanged, this call has no isInitialized guard on mGuideGallery.
        mGuideGallery.stopAutoScroll()
        if (programInteractInfo.isNotEmpty() && programInteractInfo.size > 1) {
            if (isTimerHandlerOpen) {
                isTimerHandlerOpen = false
                timerHandler.removeMessages(0)
            }
        }
    }

    /**
     * The first call after creation only clears isFirst. Later calls notify HomeActivity and
     * restart scrolling and rotation.
     */
    override fun onResume() {
        super.onResume()
        Logger.debug(TAG, "onResume()")
        if (!isFirst) {
            (mActivity as HomeActivity).getDiscoveryFragmentLifcycle(true)
            // A fragment that is resumed while hidden keeps its gallery stopped.
            if (!isHidden) {
                mGuideGallery.startAutoScroll()
            }
            // Restarts the rotation with a 5 s delay, but only when more than one entry exists and
            // the loop is not already running.
            if (programInteractInfo.isNotEmpty() && programInteractInfo.size > 1) {
                if (!isTimerHandlerOpen) {
                    isTimerHandlerOpen = true
                    timerHandler.sendEmptyMessageDelayed(0, 5000)
                }
            }
        }
        // Cleared on every call, so only the very first resume is skipped.
        isFirst = false
    }

    /**
     * Handed to NoNetView. It posts messages that DiscoveryHandler turns into fragment calls.
     */
    val handler: Handler = DiscoveryHandler(this)
    /**
     * Carries both the rotation message 0 and the retry callbacks tagged with retryToken.
     */
    private var timerHandler = TimerHandler()
    /**
     * An identity-only token that lets retries be removed without touching message 0.
     */
    private val retryToken = Any()

    /**
     * Nested and not inner, so it has no implicit reference to the fragment.
     */
    class DiscoveryHandler(fragment: DiscoveryFragment) : Handler() {
        // A weak reference, so pending messages do not keep a destroyed fragment alive. Messages
        // for a collected fragment are dropped.
        val mFragment = WeakReference<DiscoveryFragment>(fragment)
        override fun handleMessage(msg: Message?) {
            // what 1 opens the exquisite album list and what 2 shows the no-network view. Any
            // other value is ignored.
            when (msg?.what) {
                1 -> {
                    mFragment.get()?.gotoExquisiteAlbumActivity()
                }
                2 -> {
                    mFragment.get()?.adddNoNetView()
                }
            }
        }

    }

    /**
     * Opens the exquisite album list with its default album type, both from the recommendation
     * row's more button and from message 1.
     */
    private fun gotoExquisiteAlbumActivity() {
        startActivity(Intent(mActivity, ExquisiteAlbumActivity::class.java)
                .putExtra(AppConfig.albumTypeKey(), ExquisiteAlbumActivity.defaultType()))
    }

}
