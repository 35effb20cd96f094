/*
 * Shows search results of a single type for a keyword passed in through the intent, and loads more
 * pages when the user pulls up at the end of the list. handleCreate reads the extras, builds the
 * title and the list, subscribes to SearchViewModel, and then requests the first page. Results
 * come in through the result LiveData observer, which appends each new page using the apt cursor.
 * Errors come in through the repository's error LiveData and show either a retry view or a toast.
 * isFirstLoad tells the first request apart from later pulls, and a row click acts on that row's
 * own type.
 */
package com.dalravik.tingting.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.AbsListView
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.SearchResultBeanV4
import com.dalravik.tingting.ui.activity.webview.WebActivity
import com.dalravik.tingting.ui.adapter.SearchAllAdapter
import com.dalravik.tingting.ui.view.NotNetViewHelper
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshBase
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshListView
import com.dalravik.tingting.viewmodel.SearchViewModel
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.ToastUtils
import com.tt.common.net.api.ApiUrls
import com.tt.player.audio.CommonAudioRequest

/**
 * 搜索全部
 */
class SearchAllActivity : BaseOtherActivity() {
    // 搜索类型：1 专辑 2 声音 3 电台 4 节目 5 专题
    private var type = 1
    /**
     * Cursor taken from the last appended row. It stays empty until the first page arrives and is
     * sent with every pull-up request.
     */
    private var apt = ""
    private var keyword = ""
    /**
     * Stays true until the first result callback. It decides whether errors and empty results
     * replace the whole list or only end the pull.
     */
    private var isFirstLoad = true
    /**
     * Rows gathered across all pages; the adapter receives this same list after each append.
     */
    private val searchRowBeans: MutableList<SearchResultBeanV4> = ArrayList()
    // 报错显示没网点击重新刷新
    val handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            // Acts only on this message code and only once the retry view exists. It restarts the
            // spinner on the retry image and asks for the first page again, without apt.
            if (msg?.what == 139777 && netView != null) {
                netView!!.apply {
                    NotNetViewHelper.setImageView(findViewById<View>(R.id.not_net_imageView))
                    NotNetViewHelper.startRotateAnimation(this@SearchAllActivity)
                }
                showProgressDlg()
                searchViewModel.requestSearchRows(keyword, type)
            }
        }
    }
    private var netView: View? = null
    private lateinit var searchViewModel: SearchViewModel
    private lateinit var ptrlvSearchAll: PullToRefreshListView
    private lateinit var flSearchAllLayout: FrameLayout
    private lateinit var adapter: SearchAllAdapter
    private lateinit var bottomLayout: TextView
    /**
     * Set after the first non-empty page, so that the next onScroll checks once whether every row
     * already fits on screen.
     */
    private var isScroll = false

    /**
     * initRootView must run before initPullListView because that method uses ptrlvSearchAll, and
     * the observers are registered before the first request is sent.
     */
    override fun handleCreate() {
        // A missing keyword becomes an empty string, and a missing type falls back to 1.
        keyword = intent.getStringExtra("TTFM:search_all_keyword") ?: ""
        type = intent.getIntExtra("TTFM:search_all_type", 1)
        initTitle()
        initRootView()
        initPullListView()
        initViewModel()
        showProgressDlg()
        searchViewModel.requestSearchRows(keyword, type)
    }

    private fun initTitle() {
        // A type outside 1 to 5 leaves the centre title unset.
        when (type) {
            1 -> setCenterViewContent(R.string.bottom_navigation_album)
            2 -> setCenterViewContent(getString(R.string.audio))
            3 -> setCenterViewContent(getString(R.string.broadcasting_station))
            4 -> setCenterViewContent(getString(R.string.program))
            5 -> setCenterViewContent(getString(R.string.topic_activity_title))
        }
        setLeftView2Visibility(View.VISIBLE)
        setLeftView2Content(getString(R.string.search))
    }

    /**
     * The first call creates the retry view and adds it to fill the frame, since -1 is
     * MATCH_PARENT for both sizes. Later calls show it again and stop its spinner after 1000 ms.
     */
    private fun adddNoNetView() {
        if (netView == null) {
            netView = NotNetViewHelper.createView(this, handler)
            flSearchAllLayout.addView(netView, -1, -1)
        } else {
            netView!!.visibility = View.VISIBLE
            flSearchAllLayout.postDelayed(({ NotNetViewHelper.stopRotateAnimation() }), 1000)
        }
    }

    private fun initViewModel() {
        searchViewModel = obtainViewModel(SearchViewModel::class.java)
        // The repository's errors are handled only when they come from the search-row URL; errors
        // from other URLs are ignored here.
        searchViewModel.getSearchRepository().errorLiveData.observe(this, { data ->
            data?.let {
                it.apply {
                    if (url == ApiUrls.searchRowV4Url) {
                        // On first load there is no list content yet, so the retry view covers the
                        // screen. On later loads only the pending pull is ended and the rows
                        // already shown stay.
                        if (isFirstLoad) {
                            adddNoNetView()
                            ToastUtils.showErrorCodeToast(exception.msg, exception.code)
                        } else {
                            if (ptrlvSearchAll.isRefreshing) {
                                ptrlvSearchAll.onRefreshComplete()
                            }
                            ToastUtils.showErrorCodeToast(exception.msg, exception.code)
                        }
                        dismissDlg()
                    }
                }
            }
        })

        searchViewModel.getSearchResultV4LiveData().observe(this, { data ->
            netView?.apply {
                visibility = View.GONE
                NotNetViewHelper.stopRotateAnimation()
            }
            // The pull is ended before the data is checked, so the spinner stops even when data is
            // null.
            ptrlvSearchAll.onRefreshComplete()
            data?.let {
                if (it.isNotEmpty()) {
                    val newApt = it.last().apt
                    // Only a page whose last apt differs from the stored cursor is
                    // appended. The cursor then moves to the last row's apt, and the next pull-up
                    // sends it to fetch the following page.
                    if (apt != newApt) {
                        // Inserting at index size appends the page. For example, three stored rows
                        // plus a page of two gives five rows, and apt becomes the fifth row's apt.
                        searchRowBeans.addAll(searchRowBeans.size, it)
                        apt = searchRowBeans.last().apt
                        adapter.setData(searchRowBeans)
                        adapter.notifyDataSetChanged()
                    }
                    bottomLayout.visibility = View.GONE
                    if (isFirstLoad)
                        isScroll = true
                } else {
                    // An empty first page hides the list. An empty later page means there are no
                    // more results, so pulling is disabled and the no-more footer is shown.
                    if (!isFirstLoad) {
                        if (ptrlvSearchAll.visibility == View.GONE)
                            ptrlvSearchAll.visibility = View.VISIBLE
                        ptrlvSearchAll.setMode(PullToRefreshBase.Mode.DISABLED)
                        bottomLayout.visibility = View.VISIBLE
                    } else
                        ptrlvSearchAll.visibility = View.GONE
                }
            }
            // Cleared after every callback, including one with null data, so any later error is
            // treated as a pull error.
            isFirstLoad = false
            dismissDlg()
        })
    }

    private fun initRootView() {
        ptrlvSearchAll = findViewById(R.id.ptrlv_search_all)
        flSearchAllLayout = findViewById(R.id.fl_search_all_layout)
    }

    @SuppressLint("InflateParams")
    private fun initPullListView() {
        // Audio results (type 2) use their own row layout.
        adapter = SearchAllAdapter(this,
                if (type == 2) {
                    R.layout.item_search_all_audio_lv
                } else R.layout.item_search_all_lv)
        ptrlvSearchAll.setAdapter(adapter)
        // The view is inflated without a parent, which is why the InflateParams lint warning is
        // suppressed. The footer stays hidden until the end of the results.
        val bottomView = LayoutInflater.from(this).inflate(R.layout.tt_common_botton_text, null)
        bottomLayout = bottomView.findViewById(R.id.tv_not_more)
        bottomLayout.visibility = View.GONE
        // Only pull-from-end is enabled, which is why the pull-down callback below is left empty.
        ptrlvSearchAll.setMode(PullToRefreshBase.Mode.PULL_FROM_END)
        (ptrlvSearchAll.getRefreshableView() as ListView).addFooterView(bottomView)
        ptrlvSearchAll.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<ListView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>?) {
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>?) {
                // Passing apt makes the request continue after the last row already shown.
                searchViewModel.requestSearchRows(keyword, type, apt)
            }
        })
        ptrlvSearchAll.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {

            }

            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int,
                                  totalItemCount: Int) {
                if (isScroll) {
                    isScroll = false
                    // If every row is visible, for example 6 visible out of 6 total, the first
                    // page is shorter than the screen, so pulling up is turned off. isScroll makes
                    // this check run only once.
                    if (visibleItemCount == totalItemCount) {
                        ptrlvSearchAll.setMode(PullToRefreshBase.Mode.DISABLED)
                    }
                }
            }
        })
        ptrlvSearchAll.setOnItemClickListener { parent, view, position, id ->
            if (position > 0) {
                val data = adapter.getItem(position - 1) as SearchResultBeanV4
                // The row's own type is used here, not the screen's type, to choose between
                // opening a detail screen, starting playback, loading radio programs, or opening a
                // web page.
                when (data.type) {
                    1 -> {
                        startActivity(Intent(this, AlbumDetailsActivity::class.java).putExtra("ALBUM_CLASS_ID_KEY", data.data.id))
                    }
                    2 -> {
                        CommonAudioRequest.playAlbumOrProgramsWithListener(data.data.id, "")
                    }
                    3 -> {
                        CommonAudioRequest.loadRadioPrograms(data.data.id)
                    }
                    4 -> {
                        startActivity(Intent(this, ProgramDetailsActivity::class.java).putExtra("ALBUM_CLASS_ID_KEY", data.data.id))
                    }
                    5 -> {
                        startActivity(Intent(this, WebActivity::class.java).putExtra("netUrl", data.data.url))
                    }
                }
            }
        }
    }

    override fun onCustomClick(v: View?) {
    }

    override fun initContentView(): View {
        // The layout is inflated without a parent view.
        return LayoutInflater.from(this).inflate(R.layout.activity_search_all, null)
    }
}
