/*
 * Shows one of three lists, picked by the "type" intent extra: broadcast stations (types 1 and 4),
 * live broadcasts (type 2) or hot programs (type 3), with a category picker in the title bar.
 * handleCreate reads the extras, builds the list with the adapter for that type and registers the
 * error observer, then loadData subscribes to the ViewModel's LiveData. Each result shows the
 * list, the empty-data view or a no-network view, and that view's retry goes through handler back
 * into loadData. For type 3, pageToken and hotProgramListBeans hold the paging state that
 * mProgramObserver, pull-up loading and the category handler all share. Picking a category sends a
 * message to handle, which clears the list and requests it again with the new key.
 */
package com.dalravik.tingting.ui.activity

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.BroadcastingClassifyBean
import com.dalravik.tingting.bean.HotProgramListBean
import com.dalravik.tingting.ui.adapter.HotBroadcastAllAdapter
import com.dalravik.tingting.ui.adapter.HotProgramAllAdapter
import com.dalravik.tingting.ui.adapter.IsLiveAllAdapter
import com.dalravik.tingting.ui.view.classifyview.broadcasting.BroadcastingClassifyDialog
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshBase
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshListView
import com.dalravik.tingting.ui.view.NotNetViewHelper
import com.dalravik.tingting.viewmodel.BroadcastViewModel
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.ToastUtils
import com.tt.common.bean.StatisticsEventBean
import com.tt.common.log.Logger.makeLogTag
import com.tt.common.net.api.ApiUrls

/*
  description: 热门广播分类
 */
class HotBroadcastingActivity : BaseOtherActivity() {

    private val TAG = makeLogTag(HotBroadcastingActivity::class.java)

    private lateinit var broadcastViewModel: BroadcastViewModel //对应的viewModel

    private lateinit var title: String //界面title
    private var defaultClassifyText: String = "全部" //默认的分类标题
    private var key: String = "all" //分类id
    /**
     * For type 3 this holds the apt of the last item shown, and it is sent as the cursor for the
     * next page. It is reset to empty when a new category is picked.
     */
    private var pageToken: String = "" // 分页token
    /**
     * Filled by the classify observer in loadData. While it is empty the category dialog is never
     * opened.
     */
    private var broadcastingClassifyBean = mutableListOf<BroadcastingClassifyBean>()
    private var typeClassify = 1  //头部显示的不同类型 1带title,2不带title
    private var type = 1 // 列表类型：1、4广播列表 2正在直播 3热门节目
    private lateinit var tvNotDataText: RelativeLayout
    private lateinit var lvData: PullToRefreshListView
    /**
     * Every hot-program page collected so far. The adapter is always handed this whole list, not
     * just the latest page.
     */
    private var hotProgramListBeans = mutableListOf<HotProgramListBean>()
    private var isShowClassify = false  //是否显示右上角分类
    private lateinit var leftTitile: String //左上角显示标题
    /**
     * When true, the list is put into pull-from-end mode so that pulling up loads the next page.
     */
    private var isPage: Boolean = false
    /**
     * True until the first hot-program result arrives, and set back to true on a category change.
     * It decides whether an empty or failed result means "no data at all" or "no more pages".
     */
    private var isFirstLoad = true
    /**
     * A one-shot flag set after the first non-empty hot-program page. The next scroll callback
     * clears it and checks whether the whole list fits on screen.
     */
    private var isScroll = false
    private lateinit var viewBotton: TextView
    private lateinit var headLayout: RelativeLayout
    private lateinit var tvHead: TextView
    /**
     * Rebuilt on each click of the right title button, so it always gets the current category
     * text.
     */
    private lateinit var window: BroadcastingClassifyDialog
    private lateinit var flHotBroadcastingLayout: FrameLayout

    private lateinit var adapter: HotBroadcastAllAdapter
    private lateinit var liveAdapter: IsLiveAllAdapter
    private lateinit var hotProgramAdapter: HotProgramAllAdapter

    override fun handleCreate() {
        title = intent.getStringExtra("TTFM:Broadcast_title") ?: ""
        typeClassify = intent.getIntExtra("TTFM:Broadcast_classify", 1)
        type = intent.getIntExtra("TTFM:Broadcast_type", 1)
        // When an extra is missing, the elvis fallback sets these fields to an empty string, not
        // to the initializer values "全部" and "all".
        defaultClassifyText = intent.getStringExtra("TTFM:Broadcast_classify_text")
            ?: ""
        key = intent.getStringExtra("TTFM:Broadcast_key") ?: ""
        isPage = intent.getBooleanExtra("TTFM:Broadcast_is_page", false)
        isShowClassify = intent.getBooleanExtra("TTFM:Broadcast_is_show_classify", true)
        leftTitile = intent.getStringExtra("TTFM:Broadcast_left_title_key") ?: ""
        // Unknown list types get an empty page code.
        pageCode = when (type) {
            1 -> StatisticsEventBean.TTStatisticsPageType.GB002.toString()
            2 -> StatisticsEventBean.TTStatisticsPageType.GB003.toString()
            3 -> StatisticsEventBean.TTStatisticsPageType.GB004.toString()
            4 -> StatisticsEventBean.TTStatisticsPageType.GB005.toString()
            else -> ""
        }
        setLeftView2Visibility(View.VISIBLE)
        setLeftView2Content(leftTitile)
        setRightView3Visibility(if (!isShowClassify) View.GONE else View.VISIBLE)
        setRightView3Content(defaultClassifyText)
        setCenterViewContent(title)
        // When the list header is shown, it carries the title. The title bar's centre text starts
        // fully transparent and the scroll listener fades it in.
        if (typeClassify != 2) setCenterViewAlpha(0f)
        tvNotDataText = findViewById(R.id.tv_not_data_text)
        flHotBroadcastingLayout = findViewById(R.id.fl_hot_broadcasting_layout)
        // Must run before loadData. The observers there write into lvData and the adapters, which
        // are lateinit and are only created here.
        initListView()
        showProgressDlg()
        broadcastViewModel = obtainViewModel(BroadcastViewModel::class.java)
        // Errors from every request come through this one LiveData and are told apart by request
        // URL. The value is force-unwrapped, so a null emission would throw.
        broadcastViewModel.repository.errorLiveData.observe(this, Observer {
            if (netView != null) {
                netView?.visibility = View.GONE
                NotNetViewHelper.stopRotateAnimation()
            }
            val result = it!!
            // A failed category request only hides the category button. The list itself is left
            // untouched.
            if (result.url == ApiUrls.broadcastClassUrl) {
                //广播分类
                setRightView3Visibility(View.GONE)
            } else if (result.url == ApiUrls.broadcastShowingListUrl) {
                //正在直播列表
                setRightView3Visibility(View.GONE)
                adddNoNetView()
                ToastUtils.showErrorCodeToast(result.exception.errorCode, result.exception.errorMessage)
                dismissDlg()
            } else if (result.url == ApiUrls.broadcastHotRadioListUrl) {
                //热门电台列表
                setRightView3Visibility(View.GONE)
                adddNoNetView()
                ToastUtils.showErrorCodeToast(result.exception.errorCode, result.exception.errorMessage)
                dismissDlg()
            } else if (result.url == ApiUrls.hotProgramListUrl) {
                // 热门节目列表接口
                if (isFirstLoad) {
                    setRightView3Visibility(View.GONE)
                    adddNoNetView()
                    ToastUtils.showErrorCodeToast(result.exception.errorCode, result.exception.errorMessage)
                } else {
                    if (lvData.isRefreshing) lvData.onRefreshComplete()
                    ToastUtils.showErrorCodeToast(result.exception.errorCode, result.exception.errorMessage)
                }
                dismissDlg()
            }
        })
        loadData()
    }

    //添加无网络视图的界面
    private var netView: View? = null
    /**
     * The no-network view is inflated once and added over the whole frame layout at full size.
     * After that it is only made visible again.
     */
    private fun adddNoNetView() {
        if (netView == null) {
            netView = NotNetViewHelper.createView(this, handler)
            flHotBroadcastingLayout.addView(netView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        } else {
            netView?.visibility = View.VISIBLE
            // When the view reappears, its rotation (started by a retry) is stopped one second
            // later.
            flHotBroadcastingLayout.postDelayed({
                NotNetViewHelper.stopRotateAnimation()
            }, 1000)
        }
    }

    /**
     * Lets outside code reach the handler that receives retry taps from the no-network view.
     */
    fun getHandler(): Handler = handler
    @SuppressLint("HandlerLeak")
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            if (msg != null) {
                // 无网络视图的重试点击
                if (msg.what == NotNetViewHelper.RETRY_MESSAGE) {
                    // A retry message arriving before the no-network view exists is ignored.
                    if(netView == null) return
                    NotNetViewHelper.setImageView(netView!!.findViewById(R.id.not_net_imageView))
                    NotNetViewHelper.startRotateAnimation(this@HotBroadcastingActivity)
                    showProgressDlg()
                    // A retry repeats the whole load, including the category request.
                    loadData()
                }
            }
        }
    }

    /**
     * Requests the categories, then the list for the current type. Types other than 1 to 4 get no
     * list request.
     */
    private fun loadData() {
        // Its result only matters after the first load: a successful category load shows the
        // button again, if the intent allows it, after an error hid it.
        broadcastViewModel.loadBroadcastingClassify(typeClassify).observe(this, Observer {
            //获取分类数据
            broadcastingClassifyBean = it!!.toMutableList()
            setRightView3Visibility(if (isShowClassify) View.VISIBLE else View.GONE)
        })
        when (type) {
            1, 4 -> {
                //广播列表
                broadcastViewModel.loadHotRadios(key).observe(this, Observer {
                    if (netView != null) {
                        netView?.visibility = View.GONE
                        NotNetViewHelper.stopRotateAnimation()
                    }
                    // A null value changes nothing on screen, but the progress dialog is still
                    // dismissed below.
                    if (it != null) {
                        if (it.isEmpty()) {
                            tvNotDataText.visibility = View.VISIBLE
                            lvData.visibility = View.GONE
                        } else {
                            tvNotDataText.visibility = View.GONE
                            lvData.visibility = View.VISIBLE
                            adapter.setData(it)
                            adapter.notifyDataSetChanged()
                            if (it.isNotEmpty()) {
                                val arrays = arrayListOf<String>()
                                it.forEach {
                                    arrays.add(it.h_program_id)
                                }
                                // Sends the h_program_id of each shown item and marks those the
                                // reply returns. For example, ids [a, b, c] with a reply holding b
                                // flags only item b. The error callback does nothing, so the list
                                // stays unflagged.
                                broadcastViewModel.requestProgramInteractInfo(arrays, 2, { listInfo ->
                                    if (listInfo.isNotEmpty()) {
                                        listInfo.forEach { info ->
                                            loop@ for (item in it) {
                                                if (info.h_program_id == item.h_program_id) {
                                                    item.setIsnteraction(true)
                                                    break@loop
                                                }
                                            }
                                        }
                                        adapter.setData(it)
                                    }
                                    // Runs even when the reply is empty, which redraws the list
                                    // unchanged.
                                    adapter.notifyDataSetChanged()
                                }, { errorInfo ->

                                })
                            }
                        }
                    }
                    dismissDlg()
                })
            }
            2 -> {
                //正在直播
                broadcastViewModel.loadIsLiveList(key).observe(this, Observer {
                    if (netView != null) {
                        netView?.visibility = View.GONE
                        NotNetViewHelper.stopRotateAnimation()
                    }
                    if (it != null) {
                        if(it.isEmpty()){
                            tvNotDataText.visibility = View.VISIBLE
                            lvData.visibility = View.GONE
                        } else {
                            tvNotDataText.visibility = View.GONE
                            lvData.visibility = View.VISIBLE
                            liveAdapter.setData(it)
                            liveAdapter.notifyDataSetChanged()

                            if(it.isNotEmpty()){
                                val arrays = arrayListOf<String>()
                                it.forEach {
                                    arrays.add(it.h_program_id)
                                }
                                // Same marking as the station list, but applied to the live-list
                                // adapter.
                                broadcastViewModel.requestProgramInteractInfo(arrays, 2, { listInfo ->
                                    if(listInfo.isNotEmpty()){
                                        listInfo.forEach { info ->
                                            loop@ for (item in  it){
                                                if(info.h_program_id == item.h_program_id){
                                                    item.setIsnteraction(true)
                                                    break@loop
                                                }
                                            }
                                        }
                                        liveAdapter.setData(it)
                                    }
                                    liveAdapter.notifyDataSetChanged()
                                }, { errorInfo ->

                                })
                            }

                        }
                    }
                    dismissDlg()
                })
            }
            3 -> {
                //热门节目
                broadcastViewModel.loadHotPrograms(key, pageToken).observe(this, mProgramObserver)
            }
        }
    }

    /**
     * Handles every hot-program page. It hides the no-network view, stops the pull spinner, and
     * then either appends a new page or decides the list is empty or finished.
     */
    private var mProgramObserver: Observer<List<HotProgramListBean>> = Observer {
        if (netView != null) {
            netView?.visibility = View.GONE
            NotNetViewHelper.stopRotateAnimation()
        }
        lvData.onRefreshComplete()
        if (it != null && it.isNotEmpty()) {
            if (lvData.visibility == View.GONE) {
                tvNotDataText.visibility = View.GONE
                lvData.visibility = View.VISIBLE
            }
            val last = it[it.size - 1] //最后一个数据
            // A page is appended only when the last item's apt does not equal the
            // current pageToken. The token then becomes the apt of the final accumulated item and
            // acts as the cursor for the next request.
            if (pageToken != last.apt) {
                // Worked example: pageToken is "" and a page ends with apt "A", so it is appended
                // and the token becomes "A". If the next page ends with "B", it is appended and
                // the token becomes "B". A page that again ends with "B" is skipped.
                hotProgramListBeans.addAll(hotProgramListBeans.size, it)
                pageToken =
                    hotProgramListBeans[hotProgramListBeans.size - 1].apt
                hotProgramAdapter.setData(hotProgramListBeans)
                hotProgramAdapter.notifyDataSetChanged()
            }
            viewBotton.visibility = View.GONE
            // Only after the first page does the scroll listener check whether paging is needed at
            // all.
            if (isFirstLoad) isScroll = true
        } else {
            // An empty page after the first load means no more data. Pulling is disabled so no
            // further requests are made, and the "no more" footer appears. An empty first load
            // shows the no-data view instead.
            if (!isFirstLoad) {
                if (lvData.visibility == View.GONE) {
                    tvNotDataText.visibility = View.GONE
                    lvData.visibility = View.VISIBLE
                }
                lvData.mode = PullToRefreshBase.Mode.DISABLED
                viewBotton.visibility = View.VISIBLE
            } else {
                tvNotDataText.visibility = View.VISIBLE
                lvData.visibility = View.GONE
            }
        }
        isFirstLoad = false
        dismissDlg()
    }

    /**
     * Only the adapter for the current type is created. The other two stay uninitialised, so
     * touching them for another type would throw.
     */
    private fun setListViewAdapter() {
        when (type) {
            1, 4 -> {
                //广播列表
                adapter = HotBroadcastAllAdapter(this, R.layout.item_hot_broadcasting_all)
                lvData.setAdapter(adapter)
            }
            2 -> {
                //正在直播
                liveAdapter = IsLiveAllAdapter(this, R.layout.item_is_live_list_rc)
                lvData.setAdapter(liveAdapter)
            }
            3 -> {
                //热门节目
                hotProgramAdapter = HotProgramAllAdapter(this, R.layout.item_hot_broadcasting_all)
                lvData.setAdapter(hotProgramAdapter)
            }
        }
    }

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_hot_broadcasting, null)
    }

    fun initListView() {
        // The "no more" footer is added to every list but stays hidden until paging runs out.
        val footerLayout = LayoutInflater.from(this).inflate(R.layout.tt_common_botton_text, null)
        viewBotton = footerLayout.findViewById(R.id.tv_not_more)
        viewBotton.visibility = View.GONE
        lvData = findViewById(R.id.lv_hot_broadcasting)
        setListViewAdapter()

        val listView = lvData.refreshableView as ListView
        // The header is added only when the title bar text is faded. With typeClassify 2, the
        // title is shown in the bar from the start.
        if (typeClassify != 2) {
            val viewHead =
                    LayoutInflater.from(this).inflate(R.layout.head_hot_broadcast_lv_layout, null)
            headLayout = viewHead as RelativeLayout
            tvHead = headLayout.findViewById(R.id.tv_head_lv_title)
            tvHead.text = title
            listView.addHeaderView(headLayout)
        }

        listView.addFooterView(footerLayout)
        if (isPage) {//加载更多
            lvData.mode = PullToRefreshBase.Mode.PULL_FROM_END
        }
        lvData.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {}

            override fun onScroll(
                view: AbsListView?,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {
                // The header sits at list position 0, so subtracting one gives how many header
                // heights have scrolled past.
                var firstPosition = if (view == null) 0 else view.firstVisiblePosition
                firstPosition = if (firstPosition > 0) firstPosition - 1 else 0
                if (typeClassify != 2) {
                    // Example: a 200 px header with top at -50 while still first visible gives
                    // 0*200+50 = 50, so the alpha is 50/200 = 0.25. At 200 or more the title is
                    // fully opaque.
                    val height = firstPosition * headLayout.height + -headLayout.top
                    if (height >= headLayout.height) {
                        setCenterViewContent(title)
                        setCenterViewAlpha(1f)
                    } else if (height < headLayout.height) {
                        setCenterViewAlpha(1.0f * height / headLayout.height)
                    } else {
                        if (firstVisibleItem == 0) {
                            setCenterViewContent("")
                        }
                    }
                }
                // Only for hot programs, once after the first page. If every row, including header
                // and footer, is already visible, there is nothing to pull for and pulling is
                // switched off.
                if (isScroll && type == 3) {
                    isScroll = false
                    if (visibleItemCount == totalItemCount) {
                        lvData.mode = PullToRefreshBase.Mode.DISABLED
                    }
                }
            }

        })
        lvData.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<ListView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>?) {
            }

            // Requests the next page using the apt cursor. No observer is attached here, so
            // results reach the screen only through observers registered earlier, such as
            // mProgramObserver.
            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>?) {
                broadcastViewModel.loadHotPrograms(key, pageToken)
            }

        })
    }

    override fun onCustomClick(v: View?) {
    }

    /**
     * Receives the category the user picks in BroadcastingClassifyDialog. Message what 1 must
     * carry a BroadcastingClassifyBean in obj, or the cast throws.
     */
    private val handle: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            when (msg?.what) {
                1 -> {
                    val bean = msg?.obj as BroadcastingClassifyBean
                    key = bean.key
                    defaultClassifyText = bean.value
                    setRightView3Content(defaultClassifyText)
                    when (type) {
                        1, 4 -> {
                            showProgressDlg()
                            // Empties the visible list while the request for the new category
                            // runs. The new data arrives through the observers registered in
                            // loadData.
                            adapter.setData(null)
                            adapter.notifyDataSetChanged()
                            broadcastViewModel.loadHotRadios(key)
                        }
                        2 -> {
                            showProgressDlg()
                            liveAdapter.setData(null)
                            liveAdapter.notifyDataSetChanged()
                            broadcastViewModel.loadIsLiveList(key)
                        }
                        // A category change starts paging over: the token, the collected pages,
                        // the first-load flag and the pull mode are all reset before page one is
                        // requested.
                        3 -> {
                            //分类选项，初始化
                            showProgressDlg()
                            viewBotton.visibility = View.GONE
                            isScroll = false
                            isFirstLoad = true
                            pageToken = ""
                            hotProgramListBeans.clear()
                            hotProgramAdapter.setData(hotProgramListBeans)
                            hotProgramAdapter.notifyDataSetChanged()
                            lvData.mode = PullToRefreshBase.Mode.PULL_FROM_END
                            broadcastViewModel.loadHotPrograms(key, pageToken)
                        }
                    }
                }
            }
        }
    }

    override fun onRightView3Click() {
        super.onRightView3Click()
        // The dialog opens only once categories have loaded. It gets the current category text and
        // list type, and it reports the choice through handle.
        if (broadcastingClassifyBean.isNotEmpty()) {
            window = BroadcastingClassifyDialog(this, broadcastingClassifyBean, defaultClassifyText, type)
            window.setHandler(handle)
            window.show()
        }
    }
}
