/*
 * Builds the album home tab. It has a horizontal, page-snapping strip of recommended albums with
 * subscribe buttons, and a column of category rows added one at a time, both inside a
 * pull-to-refresh scroll view. initFragmentView wires the views first. onActivityCreated then gets
 * AlbumViewModel, attaches its observers, and either replays cached JSON through the same data
 * observer or requests fresh data behind a progress dialog. While resumed, the fragment is
 * registered on EventBus and re-queries the subscription state of every album in mRecommendData. A
 * change in login state or a refresh event starts a pull-to-refresh.
 */
package com.dalravik.tingting.ui.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.arch.lifecycle.Observer
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.AlbumMainData
import com.dalravik.tingting.bean.AlbumMainRecommend
import com.dalravik.tingting.bean.Category
import com.tt.common.bean.Response
import com.tt.common.bean.StatisticsEventBean
import com.tt.common.bean.SubscribeDataBean
import com.tt.base.bean.SubscribeResultBean
import com.dalravik.tingting.ui.activity.AlbumCategoryActivity
import com.dalravik.tingting.ui.activity.base.BaseActivity
import com.dalravik.tingting.ui.adapter.AlbumAdapter
import com.dalravik.tingting.ui.adapter.AlbumMainRecmdAdapter
import com.dalravik.tingting.ui.view.ObserveScrollView
import com.dalravik.tingting.ui.view.NoNetView
import com.dalravik.tingting.ui.view.dialog.refactoring.CommonDialog
import com.dalravik.tingting.ui.view.classifyview.album.AlbumClassifyWindow
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshObserveScrollViewExtension
import com.dalravik.tingting.viewmodel.AlbumViewModel
import com.dalravik.tingting.app.config.AppConfig
import com.dalravik.tingting.app.config.TokenHelper
import com.dalravik.tingting.app.event.BusEvent
import com.dalravik.tingting.common.cache.UserCache
import com.dalravik.tingting.common.utils.DensityUtils
import com.dalravik.tingting.common.utils.permission.PermissionRequester
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements SubscribeRefreshable through onRefreshSubscribe, which onResume also calls directly.
 */
class AlbumFragment : BaseHomeFragment(), SubscribeRefreshable {
    private var mNetView: View? = null
    private lateinit var mllContainer: LinearLayout
    private lateinit var mListView: ListView

    private var mCategoryList: ArrayList<Category> = ArrayList()
    internal var mListAdapter: AlbumAdapter? = null

    private lateinit var mPtrScrollView: PullToRefreshObserveScrollViewExtension
    private var mClassifyWindow: AlbumClassifyWindow? = null
    /**
     * Natural height of the title bar, measured in initTitleViews before any layout pass.
     */
    private var mTitleHeight: Int = 0
    private lateinit var mBaseLayout: RelativeLayout
    //top banner view.
    private lateinit var mAutoRecyclerView: RecyclerView
    private var mRecommedAdapter: AlbumMainRecmdAdapter = AlbumMainRecmdAdapter()
    /**
     * Login state seen last. onResume compares it with the current token to notice a login or
     * logout made elsewhere.
     */
    private var mIsLogin: Boolean = false
    private lateinit var mViewModel: AlbumViewModel

    /**
     * -1 until the first subscribe click. Each click overwrites it with the tapped item's index
     * before the subscribe or unsubscribe request is sent.
     */
    internal var mSubscribeIndex: Int = -1

    /**
     * Created once as fields so that the same instances are the ones registered in
     * onActivityCreated.
     */
    private val mSubscribeObserver: Observer<Response<SubscribeResultBean>> = SubscribeObserver(this)

    private val mUnSubscribeObserver: Observer<Response<SubscribeResultBean>> = UnsubscribeObserver(this)

    /**
     * When this is null or empty, onRefreshSubscribe returns without querying anything.
     */
    internal var mRecommendData: List<AlbumMainRecommend>? = null

    override fun initFragmentLayout(): View {
        return LayoutInflater.from(context)
                .inflate(R.layout.fragment_album, flBaseLayout, false)
    }

    override fun initFragmentView(rootView: View) {
        // Statistics page code for this screen.
        pageCode = StatisticsEventBean.TTStatisticsPageType.ZJ001.toString()
        setTopTitle(resources.getString(R.string.bottom_navigation_album))
        val titleView = rootView.findViewById<View>(R.id.tv_broadcast_title) as TextView
        titleView.text = getString(R.string.bottom_navigation_album)
        val descView = rootView.findViewById<View>(R.id.tv_broadcast_description) as TextView
        descView.text = getString(R.string.album_description_message)

        rootView.findViewById<ImageButton>(R.id.ib_search).setOnClickListener(SearchClickListener2(this))
        initTitleViews(rootView)
        // First guess at login state from a non-empty token. onActivityCreated overwrites it with
        // UserCache.isLogin().
        mIsLogin = !TextUtils.isEmpty(UserCache.getToken())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        //初始化数据
        mViewModel = obtainViewModel(AlbumViewModel::class.java)
        // mDataObserver is declared further down, but property initializers run at construction,
        // so it is already set here.
        mViewModel.mainAlbumDataLiveData.observe(this,
                mDataObserver)
        mViewModel.errorLiveData.observe(this, CategoryObserver(this))
        //注册订阅监听回调
        mViewModel.subscribeRepository.subscribeLiveData.observe(this, mSubscribeObserver)
        //注册取消订阅监听回调
        mViewModel.subscribeRepository.unsubscribeLiveData.observe(this, mUnSubscribeObserver)
        //注册订阅状态监听回调
        mViewModel.subscribeRepository.subscribeStatusLiveData.observe(this, RecommendObserver(this))
        // An empty string under this key means no cached page data, so the network path is taken.
        val json = TokenHelper.Prefs.getString("AlbumArtBean")
        if (TextUtils.isEmpty(json)) {
            (activity as BaseActivity).showProgressDlg()
            mViewModel.refreshMainAlbumData()
        } else {
            // Cached path: the data is shown synchronously, with no progress dialog and no
            // request.
            handleJsonData(json)
            // ScrollRestoreTask is posted on mListView with a 300 ms delay instead of running
            // immediately.
            mListView.postDelayed(ScrollRestoreTask(this), 300)
        }
        mIsLogin = UserCache.isLogin()
    }

    private fun handleJsonData(json: String) {
        val data = Gson().fromJson(json, AlbumMainData::class.java)
        if (data != null) {
            // Cached data goes through the same observer as LiveData updates, so both sources fill
            // the views the same way.
            mDataObserver.onChanged(data)
        }
    }

    override fun onResume() {
        super.onResume()
        // Registered in onResume and unregistered in onPause so the fragment is registered exactly
        // once while visible. EventBus throws if the same subscriber is registered twice.
        EventBus.getDefault().register(this)
        onRefreshSubscribe()
        var islogin = !TextUtils.isEmpty(UserCache.getToken())
        // Example: the page was left logged out (mIsLogin false) and the user comes back logged in
        // (islogin true). The data is refreshed and then true is stored.
        if (islogin != mIsLogin) {
            refreshData()
            mIsLogin = islogin
        }
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread because refreshData touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onRefreshEvent(event: BusEvent) {
        when (event.type) {
            // Other event types are ignored.
            AppConfig.REFRESH_ALBUM_TYPE -> refreshData()
        }
    }

    private fun initTitleViews(rootView: View) {
        val topTitle = rootView.findViewById<View>(R.id.rl_broadcast_title_layout) as RelativeLayout
        // Measuring with UNSPECIFIED specs gives the wrap-content height before the view is laid
        // out.
        topTitle.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        mTitleHeight = topTitle.measuredHeight
        mBaseLayout = rootView.findViewById(R.id.fragment_base_rl)

        //init top view
        mAutoRecyclerView = rootView.findViewById(R.id.album_rcv_banner)
        mAutoRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mAutoRecyclerView.adapter = mRecommedAdapter
        (mAutoRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        (mAutoRecyclerView.itemAnimator as SimpleItemAnimator).changeDuration = 0
        mAutoRecyclerView.addItemDecoration(object : Y_DividerItemDecoration(context) {
            override fun getDivider(itemPosition: Int): Y_Divider {
                // The first card gets a 16 white left line as its leading gap. Every later card
                // gets 8.
                if (itemPosition == 0) {
                    return Y_DividerBuilder()
                            .setLeftSideLine(true, Color.WHITE, 16f, 0f, 0f)
                            .create()
                } else {
                    return Y_DividerBuilder()
                            .setLeftSideLine(true, Color.WHITE, 8f, 0f, 0f)
                            .create()
                }

            }
        })
        val snapHelper = PagerSnapHelper()
        // The strip snaps to one card per fling, like a pager.
        snapHelper.attachToRecyclerView(mAutoRecyclerView)

        //订阅按钮点击事件
        mRecommedAdapter.setOnSubscribeClickListener({ _, index, data ->
            if (!UserCache.isLogin()) {
                UserCache.login(activity!!)
                return@setOnSubscribeClickListener
            }
            //显示通知开关提示框
            if (data.is_subscribe() == 0 &&
                    !TokenHelper.Prefs.getBoolean("TTFM:first_subscription_flag") &&
                    TokenHelper.Prefs.getString(AppConfig.REG_ID_KEY) != "") {
                if (!PermissionRequester.isNotificationEnabled(activity!!)) {
                    CommonDialog.showConfirmDialog(activity!!, getString(R.string.first_show_subscription_dialog_message_text),
                            DialogConfirmListener(this), DialogCancelListener)
                }
            }
            // The index is stored before the request so the tapped position is in place while the
            // result is pending.
            mSubscribeIndex = index
            // 0 means not subscribed, so the click subscribes. Any other value unsubscribes.
            if (data.is_subscribe() == 0) {//未订阅
                mViewModel.subscribeAlbum(1, data.getH_album_id())
            } else {
                mViewModel.unsubscribeAlbum(1, data.getH_album_id())
            }
            (activity as BaseActivity).showProgressDlg()
        })
        mListView = rootView.findViewById(R.id.album_category_listview)
        // Stops the ListView inside the scroll view from taking focus.
        mListView.isFocusable = false
        mListView.isFocusableInTouchMode = false
        //initialize ptr view
        mPtrScrollView = rootView.findViewById(R.id.pull_to_refresh_scroll_view)
        (mPtrScrollView.refreshableView as ObserveScrollView).addOnScrollChangedListener(ScrollChangedListener(this))
        (mPtrScrollView.refreshableView as ObserveScrollView).scrollTo(0, 10)
        // RefreshListener receives pull-to-refresh events. refreshData also triggers it by calling
        // setRefreshing.
        mPtrScrollView.setOnRefreshListener(RefreshListener(this))

        mllContainer = rootView.findViewById(R.id.album_category_container)
        //分类title区域
        val classifyView = rootView.findViewById<View>(R.id.album_tag_view_category)
        classifyView.findViewById<TextView>(R.id.album_tag_panel_title_text_view).setText(R.string.hot_classify_text)
        //全部按钮
        val allBtn = classifyView.findViewById<TextView>(R.id.album_tag_panel_more_text_view)
        allBtn.setText(R.string.album_main_all_category)
        // The listener gets the button itself along with the fragment.
        allBtn.setOnClickListener(AllCategoryClickListener(allBtn, this))
    }

    /**
     * 初始化分类item
     */
    internal fun addCategoryViews(category: Category) {
        // The row is inflated without a parent, so XML layout params are dropped. They are set
        // explicitly at a fixed 45dp height below.
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_album_classify, null)
        val ivIc = itemView.findViewById<ImageView>(R.id.item_album_classify_ic)
        val tvText = itemView.findViewById<TextView>(R.id.item_album_classify_name)
        itemView.setOnClickListener(CategoryClickListener(this, category))
        itemView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(context, 45f))
        // An empty or missing icon URL falls back to the bundled default icon.
        if (!TextUtils.isEmpty(category.getIcon())) {
            Picasso.get().load(category.getIcon())
                    .e().into(ivIc)
        } else {
            ivIc?.setImageResource(R.mipmap.ic_dev_src_album_classify)
        }
        tvText.text = category.getName()
        mllContainer.addView(itemView)
        // Every category row is followed by its own divider, so N categories add 2N children to
        // mllContainer.
        addItemDivider(mllContainer, context!!)
    }

    /**
     * 添加分类的item分割线。
     */
    private fun addItemDivider(viewGroup: ViewGroup, context: Context) {
        val divider = View(context)
        divider.setBackgroundColor(divider.resources.getColor(R.color.color_d7d7d7))
        // The divider is a 1 px line inset 16dp from the left to line up with the row content.
        val param = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
        param.leftMargin = DensityUtils.dp2px(context, 16f)
        divider.layoutParams = param
        viewGroup.addView(divider)
    }

    /**
     * Builds the intent for AlbumCategoryActivity, passing the category title and id under these
     * two extra keys.
     */
    internal fun newCategoryActIntent(title: String, clsID: String): Intent {
        val intent = Intent(context, AlbumCategoryActivity::class.java)
        intent.putExtra("ALBUM_CATEGORY_TITLE", title)
        intent.putExtra("ALBUM_CATEGORY_CLS_ID", clsID)
        return intent
    }

    internal fun adddNoNetView() {
        // The first call creates the no-network view and adds it to fill mBaseLayout. Later calls
        // only show it again and post NetViewDismissTask one second later.
        if (mNetView == null) {
            mNetView = NoNetView.create(activity, mHandler)
            mBaseLayout.addView(mNetView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        } else {
            mNetView!!.visibility = View.VISIBLE
            mHandler.postDelayed(NetViewDismissTask, 1000)
        }
    }

    private val mDataObserver: Observer<AlbumMainData> = DataObserver(this)

    /**
     * Shared with NoNetView and used to post NetViewDismissTask.
     */
    internal val mHandler: FragmentHandler = FragmentHandler(this)

    /**
     * 更新订阅状态。
     */
    internal fun tryRefreshSubscriptionState(data: List<AlbumMainRecommend>) {
        // Albums marked subscribed (1) get an individual cancelSubscribeAlbum call. All others are
        // collected and saved in one batch. Example: flags 1, 0, 0 give one cancel call and one
        // save with two beans.
        val dataList = ArrayList<SubscribeDataBean>()
        for (recommend in data) {
            if (recommend.is_subscribe() == 1) {// 已经订阅,本地数据取消
                mViewModel.cancelSubscribeAlbum(recommend.getH_album_id())
            } else {
                dataList.add(SubscribeDataBean(recommend.getH_album_id()))
            }
        }
        // No save call is made when every album was marked subscribed.
        if (!dataList.isEmpty()) {
            mViewModel.saveSubscribeData(dataList)
        }
    }

    private fun refreshData() {
        // Locks on the fragment so two refresh triggers cannot interleave the complete, scroll and
        // start steps.
        synchronized(this) {
            // A refresh already running is completed first, so setRefreshing below starts a fresh
            // one.
            if (mPtrScrollView.isRefreshing()) {
                mPtrScrollView.onRefreshComplete()
            }
            val scrollView = mPtrScrollView.refreshableView as ObserveScrollView
            // Scrolls back to the top so the refresh header is visible when refreshing starts.
            if (scrollView.scrollY != 0) {
                (mPtrScrollView.refreshableView as ObserveScrollView).scrollTo(0, 0)
            }
            mPtrScrollView.setRefreshing()
        }
    }

    override fun onRefreshSubscribe() {
        // Returns early when no recommendation data has been delivered yet.
        if (mRecommendData == null || mRecommendData!!.isEmpty()) {
            return
        }
        // One query per recommended album. The success and error consumers each get the album id
        // so every result can be matched to its album.
        for (data in mRecommendData!!) {
            val id = data.getH_album_id()
            mViewModel.querySubscribeData(id)
                    .b(io.reactivex.g.b_2.b())
                    .a(AndroidSchedulers.mainThread())
                    .a(SubscribeSuccessConsumer(id, this),
                            SubscribeErrorConsumer(id, this))
        }
    }
}
