/*
 * Shows a paged list of live-stream search results for a keyword taken from the launching intent.
 * handleCreate registers with EventBus, builds the title and list, attaches observers to
 * SearchViewModel, then sends the first request. Pulling up from the end asks for the next page
 * using the stored apt cursor. The result observer turns each row into a LiveListInfo, appends it
 * and advances apt. isFirstLoad separates first-load handling (no-network view, hidden list) from
 * later pages (stop paging, show the footer). EventBus events open a live room through
 * LiveRoomUtils, and onDestroy unregisters the activity.
 */
package com.dalravik.tingting.ui.activity

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.view.LayoutInflater
import android.view.View
import android.widget.AbsListView
import android.widget.ListView
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.LiveListInfo
import com.dalravik.tingting.chatroom.utils.LiveRoomUtils
import com.dalravik.tingting.ui.adapter.LiveListSearchAllAdapter
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshBase
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshListView
import com.dalravik.tingting.viewmodel.SearchViewModel
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tt.base.ui.activity.NetworkBaseActivity
import com.tt.base.utils.ToastUtils
import com.tt.common.eventbus.BaseEvent
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiException
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@SuppressLint("InflateParams")
class SearchAllLiveActivity : NetworkBaseActivity() {
    private lateinit var searchViewModel: SearchViewModel
    private lateinit var ptrlvSearchAllLive: PullToRefreshListView
    private var apt: String = "" // 记录上一次搜索的最后apt
    private lateinit var keyword: String
    private lateinit var adapter: LiveListSearchAllAdapter
    /**
     * Holds the rows from every page loaded so far; the adapter is handed this whole list after
     * each append.
     */
    private var searchRowBeans: MutableList<LiveListInfo> = mutableListOf()
    private lateinit var bottomLayout: TextView
    private var isScroll = false // 是否需要滚动
    private var isFirstLoad: Boolean = true // 是否是第一次加载
    private lateinit var liveRoomUtils: LiveRoomUtils

    override fun onCustomClick(v: View?) {
    }

    override fun handleCreate() {
        super.handleCreate()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // If the extra is missing, the keyword is empty and that empty keyword is still sent as
        // the search.
        keyword = intent.getStringExtra("TTFM:search_all_keyword") ?: ""
        liveRoomUtils = LiveRoomUtils()
        initTitle()
        initRootView()
        initPullListView()
        // Must run before the request below, because searchViewModel is lateinit and reading it
        // earlier would throw.
        initViewModel()
        showProgressDlg()
        searchViewModel.requestSearchRows(keyword, 6)
    }

    private fun initTitle() {
        setCenterViewContent(getString(R.string.result_search_live_title))
        setLeftView2Visibility(View.VISIBLE)
        setLeftView2Content(getString(R.string.search))
    }

    private fun initRootView() {
        ptrlvSearchAllLive = findViewById(R.id.ptrlv_search_all_live)
    }

    @Subscribe
    fun onEventMainThread(event: BaseEvent) {
        // Reacts only to events whose what equals 0x1036, and uses obj's string form as the live
        // id.
        if (event.what == 0x1036) {
            gotoLive(event.obj.toString())
        }
    }

    /**
     * 跳转直播间
     * @param liveId:直播id
     */
    private fun gotoLive(liveId: String) {
        // With no connection the request is skipped without any message.
        if (isNetConnected()) {
            liveRoomUtils.fetchLiveInfo(liveId)
        }
    }

    override fun reloadNetView() {
        // Sends no apt, so this restarts from the first page. isFirstLoad is set false only by the
        // result observer, so a retry after a first-load error is still handled as a first load.
        showProgressDlg()
        searchViewModel.requestSearchRows(keyword, 6)
    }

    override fun initContentView(): View {
        // Inflated with a null parent, which is why the class suppresses InflateParams.
        return LayoutInflater.from(this).inflate(R.layout.activity_search_all_live, null)
    }

    private fun initPullListView() {
        adapter = LiveListSearchAllAdapter(this)
        ptrlvSearchAllLive.setAdapter(adapter)
        val view = LayoutInflater.from(this).inflate(R.layout.tt_common_botton_text, null)
        bottomLayout = view.findViewById<TextView>(R.id.tv_not_more)
        // The footer stays hidden until a later page comes back empty.
        bottomLayout.visibility = View.GONE
        // Only a pull from the end loads more; the pull-down callback below does nothing.
        ptrlvSearchAllLive.setMode(PullToRefreshBase.Mode.PULL_FROM_END)
        (ptrlvSearchAllLive.refreshableView as ListView).addFooterView(view)
        ptrlvSearchAllLive.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<ListView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>?) {}

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>?) {
                // Passes the apt of the last row received so the next page follows it.
                searchViewModel.requestSearchRows(keyword, 6, apt)
            }
        })
        ptrlvSearchAllLive.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // 首次加载后若一屏已显示全部条目，则关闭上拉加载
                if (isScroll) {
                    isScroll = false
                    // For example, if the first page's rows and the footer all fit on screen,
                    // visible equals total and paging is turned off.
                    if (visibleItemCount == totalItemCount) {
                        ptrlvSearchAllLive.setMode(PullToRefreshBase.Mode.DISABLED)
                    }
                }
            }

            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {}

        })
        ptrlvSearchAllLive.setOnItemClickListener { parent, view, position, id ->
            if (position > 0) {
                adapter.getItem(position - 1)
            }
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    }

    private fun initViewModel() {
        searchViewModel = obtainViewModel(SearchViewModel::class.java)
        searchViewModel.getSearchRepository().errorLiveData.observe(this, Observer { it ->
            it?.let {
                val exception: ApiException = it.getException()
                // Errors from other URLs are ignored here.
                if (it.getUrl() == ApiUrls.searchRowV4Url) {
                    if (isFirstLoad) {
                        // On a first-load failure the content is replaced by the no-network view,
                        // and reloadNetView retries.
                        addNotNetworkView()
                        ToastUtils.showErrorCodeToast(exception.getErrorCode(), exception.getErrorMessage())
                    } else {
                        // On a later page, stop the pull spinner so the user can pull again.
                        if (ptrlvSearchAllLive.isRefreshing()) {
                            ptrlvSearchAllLive.onRefreshComplete()
                        }
                        ToastUtils.showErrorCodeToast(exception.getErrorCode(), exception.getErrorMessage())
                    }
                    dismissDlg()
                }
            }
        })
        searchViewModel.getSearchResultV4LiveData().observe(this, Observer { it ->
            hideNoNetworkView()
            // Runs on every result, even a null one, so the spinner always stops.
            ptrlvSearchAllLive.onRefreshComplete()
            it?.let {
                if (!it.isEmpty()) {
                    // A page whose last apt equals the stored apt is not appended. If the same
                    // page arrives twice with last apt "x", the second copy adds no duplicate
                    // rows.
                    if (apt != it.last().apt) {
                        for (bean in it) {
                            searchRowBeans.add(LiveListInfo(
                                content = bean.data.sub_title,
                                h_live_id = bean.data.h_live_id,
                                anchor = bean.data.anchor,
                                live_status = bean.data.live_status,
                                live_num = bean.data.live_num,
                                live_cover = bean.data.live_cover,
                                title = bean.data.title,
                                notice_st = bean.data.notice_st,
                                s_date = bean.data.s_date,
                                type = bean.data.type
                            ))
                        }
                        apt = it.last().apt
                        adapter.setInfos(searchRowBeans)
                        adapter.notifyDataSetChanged()
                    }
                    bottomLayout.visibility = View.GONE
                    if (isFirstLoad) {
                        // Arms the one-time check in onScroll that disables paging when the first
                        // page fits on one screen.
                        isScroll = true
                    }
                } else {
                    if (!isFirstLoad) {
                        if (ptrlvSearchAllLive.visibility == View.GONE) {
                            ptrlvSearchAllLive.visibility = View.VISIBLE
                        }
                        // An empty later page means there is nothing more, so paging stops and the
                        // footer text is shown.
                        ptrlvSearchAllLive.setMode(PullToRefreshBase.Mode.DISABLED)
                        bottomLayout.visibility = View.VISIBLE
                    } else {
                        // An empty first result hides the list entirely.
                        ptrlvSearchAllLive.visibility = View.GONE
                    }
                }
            }
            // Cleared after any result, so every later response is handled as a further page.
            isFirstLoad = false
            dismissDlg()
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in handleCreate so the bus stops delivering events to a
        // destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
