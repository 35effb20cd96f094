/*
 * Builds the broadcast home page: a single-row horizontal grid of hot stations, a three-row
 * horizontal grid of live shows and a six-cell hot-program grid, all inside a pull-to-refresh
 * scroll view. initFragmentView finds the views, installs the adapters and snap helpers and
 * measures the title bar. onActivityCreated then gets the view model and fills the lists from
 * cached JSON if any exists, or shows a progress dialog and requests data. After that it attaches
 * the observers and listeners. The fragment stays registered on the default EventBus from onCreate
 * to onDestroy, and a broadcast-refresh event scrolls back to the top and restarts the refresh.
 */
package com.dalravik.tingting.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.dalravik.tingting.R
import com.dalravik.tingting.common.config.AppConfig
import com.dalravik.tingting.common.config.TokenHelper
import com.dalravik.tingting.common.event.BusEvent
import com.dalravik.tingting.common.util.Logger
import com.dalravik.tingting.bean.BroadcastBean
import com.tt.common.bean.StatisticsEventBean
import com.dalravik.tingting.ui.activity.HomeActivity
import com.dalravik.tingting.ui.adapter.HotBroadcastingAdapter
import com.dalravik.tingting.ui.adapter.IsLiveAdapter
import com.dalravik.tingting.ui.view.CollectionTagView
import com.dalravik.tingting.ui.view.GridLayoutSixView
import com.dalravik.tingting.ui.view.NoNetView
import com.dalravik.tingting.ui.view.ObserveScrollView
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshObserveScrollViewExtension
import com.dalravik.tingting.ui.view.snaphelper.GridImgSnapHelper
import com.dalravik.tingting.ui.view.snaphelper.GridSnapHelper
import com.dalravik.tingting.viewmodel.BroadcastViewModel
import com.google.gson.Gson

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 广播
 */
class BroadcastingFragment : BaseHomeFragment() {
    private val TAG = Logger.makeTag(BroadcastingFragment::class.java)

    //标题栏
    internal var mTitleHeight: Int = 0
    private lateinit var baseLayout: RelativeLayout

    //热门电台
    internal lateinit var mCtvHotBroadcasting: CollectionTagView


    //正在直播
    internal lateinit var mCtvIsLive: CollectionTagView

    //热门节目
    internal lateinit var mGridLayoutSixView: GridLayoutSixView

    //下拉
    internal lateinit var prtSV: PullToRefreshObserveScrollViewExtension

    private lateinit var broadcastViewModel: BroadcastViewModel

    /**
     * Stays null until adddNoNetView first runs, and the same view is reused after that.
     */
    internal var netView: View? = null

    /**
     * The same handler is given to NoNetView and returned by getHandler.
     */
    private val handler: Handler = FragmentHandlerCallback(this)

    /**
     * 添加无网状态
     */
    fun adddNoNetView() {
        // The first call creates the no-network view and adds it over the whole base layout. Later
        // calls only make it visible again and post HotRadioRetryRunnable.INSTANCE after 1000 ms.
        // baseLayout must already be set by initFragmentView, or the lateinit access throws.
        if (netView == null) {
            netView = NoNetView.create(activity, handler)
            baseLayout!!.addView(netView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        } else {
            netView!!.visibility = View.VISIBLE
            handler!!.postDelayed(HotRadioRetryRunnable.INSTANCE, 1000)
        }
    }

    /**
     * 加载数据
     */
    fun loadData() {
        // broadcastViewModel is set only in onActivityCreated, so calling this earlier throws
        // UninitializedPropertyAccessException.
        broadcastViewModel.requestData()
    }

    /**
     * 获取主线程handler
     */
    fun getHandler(): Handler {
        return handler
    }

    override fun initFragmentLayout(): View {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_broadcasting, getFlBaseLayout(), false)
    }

    override fun initFragmentView(rootView: View) {
        //页面上报
        pageCode = StatisticsEventBean.TTStatisticsPageType.GB001.toString()
        setTopTitle("广播")

        val titleLayout = rootView.findViewById<View>(R.id.rl_broadcast_title_layout) as RelativeLayout
        // Measuring with UNSPECIFIED specs of 0 gives the layout's own wanted height before any
        // layout pass has run.
        titleLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        mTitleHeight = titleLayout.getMeasuredHeight()

        //热门电台
        mCtvHotBroadcasting = rootView.findViewById<View>(R.id.ctv_hot_broadcasting) as CollectionTagView
        val hotBroadcastingRecyclerView = mCtvHotBroadcasting.getRecyclerView()
        hotBroadcastingRecyclerView!!.adapter = HotBroadcastingAdapter()
        // One span with horizontal orientation gives a single row that scrolls sideways.
        hotBroadcastingRecyclerView.setLayoutManager(GridLayoutManager(getContext(), 1, RecyclerView.HORIZONTAL, false))
        mCtvHotBroadcasting!!.needNotification(true)

        val gridSnapHelper = GridImgSnapHelper()
        gridSnapHelper.attachToRecyclerView(mCtvHotBroadcasting!!.recyclerView)

        mCtvIsLive = rootView.findViewById<View>(R.id.ctv_is_live) as CollectionTagView
        val isLiveRecyclerView = mCtvIsLive.getRecyclerView()
        isLiveRecyclerView!!.adapter = IsLiveAdapter()
        // Three spans with horizontal orientation lay the live items out in three rows that scroll
        // sideways.
        isLiveRecyclerView.setLayoutManager(GridLayoutManager(getContext(), 3, RecyclerView.HORIZONTAL, false))
        mCtvIsLive!!.needNotification(true)

        val gridSnapHelper1 = GridSnapHelper()
        gridSnapHelper1.attachToRecyclerView(mCtvIsLive!!.recyclerView)

        mGridLayoutSixView = rootView.findViewById<View>(R.id.glsv_hot_program) as GridLayoutSixView
        mGridLayoutSixView.setDetailsTitle(resources.getString(R.string.bottom_navigation_broadcasting))

        prtSV = rootView.findViewById<View>(R.id.ptrosv_boradcast_layout) as PullToRefreshObserveScrollViewExtension

        baseLayout = rootView.findViewById<View>(R.id.rl_broadcast_base_layout) as RelativeLayout

        // Each category listener and the search listener gets a reference to this fragment.
        rootView.findViewById<LinearLayout>(R.id.ll_music_layout).setOnClickListener(MusicClickListener(this))

        rootView.findViewById<LinearLayout>(R.id.ll_literature_layout).setOnClickListener(LiteratureClickListener(this))

        rootView.findViewById<LinearLayout>(R.id.ll_news_layout).setOnClickListener(NewsClickListener(this))

        rootView.findViewById<LinearLayout>(R.id.ll_general_layout).setOnClickListener(GeneralClickListener(this))

        rootView.findViewById<ImageButton>(R.id.ib_search).setOnClickListener(SearchClickListener(this))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        broadcastViewModel = obtainViewModel(BroadcastViewModel::class.java)

        // Cached page data is stored as JSON under the key "BroadcastBean".
        val broadcast = TokenHelper.Prefs.getString("BroadcastBean")

        //无缓存时显示进度并请求数据，否则先显示缓存
        if (TextUtils.isEmpty(broadcast)) {
            (activity as HomeActivity).showProgressDlg()
            loadData()
        } else {
            // Malformed cached JSON makes Gson throw JsonSyntaxException here.
            val bean = Gson().fromJson(broadcast, BroadcastBean::class.java)

            val hotRadioList = bean.hot_radio
            val showingList = bean.showing

            // These casts depend on the adapters installed in initFragmentView, which must run
            // before this method.
            val hotBroadcastingAdapter = mCtvHotBroadcasting.getRecyclerView().getAdapter() as HotBroadcastingAdapter
            val showingAdapter = mCtvIsLive.getRecyclerView().getAdapter() as IsLiveAdapter

            // A null list is skipped and leaves its adapter unchanged, but hot_program is passed
            // on without a null check.
            if (hotRadioList != null) {
                hotBroadcastingAdapter.setData(hotRadioList)
            }
            if (showingList != null) {
                showingAdapter.setData(showingList)
            }
            mGridLayoutSixView.setData(bean.hot_program)
            prtSV.setRefreshing(true)
        }

        // Both observers use this fragment as lifecycle owner, so they stop receiving updates once
        // it is destroyed.
        broadcastViewModel.getDataHolder().getLiveData().observe(this, HotRadioObserver(this))

        broadcastViewModel.getStateLiveData().observe(this, ShowingObserver(this))

        mCtvHotBroadcasting.setOnMoreClickListener(HotBroadcastingMoreListener(this))

        //正在直播更多
        mCtvIsLive.setOnMoreClickListener(IsLiveMoreListener(this))

        mGridLayoutSixView.setOnMoreClickListener(HotProgramMoreListener(this))

        prtSV!!.setOnRefreshListener(RefreshListener2(this))

        //滚动
        prtSV!!.setOnScrollChangedListener(ScrollChangedListener2(this))


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The guard matters because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * With no threadMode given, EventBus calls this on the posting thread, whatever the method's
     * name suggests.
     */
    @Subscribe
    fun onEventMainThread(event: BusEvent) {
        if (event.type == AppConfig.EventTypes.getBroadcastRefresh()) {
            // Locking on the fragment makes each event finish its complete-scroll-restart sequence
            // before another event's sequence starts. A refresh that is still running is completed
            // first, so startRefresh begins from an idle state at the top of the page.
            synchronized(this) {
                if (prtSV!!.isRefreshing()) {
                    prtSV.onRefreshComplete()
                }
                val scrollView = prtSV.getRefreshableView() as ObserveScrollView
                scrollView.scrollTo(0, 0)
                prtSV.startRefresh()
            }
        }
    }

    companion object {

        /**
         * Takes no arguments, so the fragment gets no argument bundle.
         */
        fun newInstance(): BroadcastingFragment {
            return BroadcastingFragment()
        }
    }


}
