/*
 * Shows one user's live-stream entries in a two-column pull-to-refresh grid, loading them page by
 * page through LiveStreamingViewModel. Pulling from the start requests the first page, and pulling
 * from the end passes mApt, the apt of the last loaded item, as the cursor. Results come back
 * through updateLiveList, and errors arrive on errorLiveData. onCreate reads the arguments first,
 * and onActivityCreated relies on listView already being set by initViews. It then builds the
 * adapter and the view model, and may start the first refresh.
 */
package com.dalravik.tingting.ui.fragment

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.View
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.UserLiveInfo
import com.dalravik.tingting.ui.activity.UserHomePageActivity
import com.dalravik.tingting.ui.adapter.LiveStreamingAdapter
import com.dalravik.tingting.ui.view.ProgramListPtrRecyclerView
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshBase
import com.dalravik.tingting.viewmodel.LiveStreamingViewModel
import com.tt.base.utils.ToastUtils
import com.tt.common.net.api.ApiUrls

class LiveStreamingFragment : NetWorkOrBlankBaseFragment(), LiveListCallback {
    companion object {
        @JvmStatic
        fun create(
            userId: String,
            isFirstLoading: Boolean = true
        ): LiveStreamingFragment {
            // Arguments go in under "param1" (userId) and "param2" (isFirstLoading); onCreate
            // reads them back under the same keys.
            return LiveStreamingFragment().apply {
                arguments = Bundle().apply {
                    putString("param1", userId)
                    putBoolean("param2", isFirstLoading)
                }
            }
        }
    }

    private lateinit var userId: String
    private lateinit var mViewModel: LiveStreamingViewModel
    /**
     * Paging cursor for load-more: empty until a non-empty page arrives, then the apt of the last
     * item in datas.
     */
    private var mApt = ""
    private lateinit var mLiveStreamingAdapter: LiveStreamingAdapter
    private lateinit var listView: ProgramListPtrRecyclerView
    /**
     * Items from every page so far; refresh from start and retry replace it with a new list
     * instead of clearing it.
     */
    private var datas = mutableListOf<UserLiveInfo>()
    /**
     * Set in onCreate from param2: FIRST_LOADING starts a refresh in onActivityCreated, while
     * NON_FIRST_LOADING waits for loadDataNotFirst; both then fall back to DEFAULT_LOADING.
     */
    private var isFirsLoading: LoadingEnum = LoadingEnum.DEFAULT_LOADING
    private var isClickTab = false
    /**
     * Becomes true on the first successful response and is never reset here, so later errors show
     * a toast instead of the no-network layout.
     */
    private var isLoadData = false
    private var isRefreshFromStart = false

    private fun initViewModel() {
        mViewModel = obtainViewModel(LiveStreamingViewModel::class.java).apply {
            setListener(this@LiveStreamingFragment)
            errorLiveData.observe(this@LiveStreamingFragment, Observer {
                it?.run {
                    // Errors from other URLs change nothing except ending the refresh indicator
                    // below.
                    if (url == ApiUrls.ttUserLiveUrl) {
                        if (isLoadData) {//只有下拉刷新和上拉加载网络异常，弹toast
                            ToastUtils.showErrorCodeToast(errorInfo.message(), errorInfo.code())
                        } else {
                            showNotNetWorkLayout(errorInfo.code())
                        }
                    }
                    // Runs for every error so the refresh spinner never stays stuck.
                    listView.onRefreshComplete()
                }
            })
            liveData.observe(this@LiveStreamingFragment, liveObserver)
        }
    }

    private fun setPullToRefreshMode(mode: PullToRefreshBase.Mode?) {
        // Callers may change the mode before initViews has assigned listView; without this check,
        // the lateinit access would throw.
        if (this::listView.isInitialized) {
            listView.mode = mode
        }
    }

    override fun initViews(rootView: View) {
        listView =
            rootView.findViewById(R.id.fragment_live_streaming_list_ptr_recycler_view)
        listView.setScrollingWhileRefreshingEnabled(true)
        listView.refreshableView.run {
            val layoutManager = GridLayoutManager(getActivity(), 2)
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    //由于grid设置了两列，当footer位置时，总共需要占两列，其他位置只需要占一列
                    val adapter = listView.refreshableView.adapter as LiveStreamingAdapter
                    // For example, with the footer shown at position 10, getSpanSize(10) returns
                    // 2, and every item returns 1.
                    return if (adapter.isShowFooter && adapter.isFooterPosition(position)) 2 else 1
                }
            }
            setLayoutManager(layoutManager)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            (listView.refreshableView.itemAnimator as SimpleItemAnimator).changeDuration = 0
        }
        listView.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<RecyclerView?> {
            override fun onRefreshFromStart(refreshView: PullToRefreshBase<RecyclerView?>?) {
                // Restores load-more, because updateLiveList narrows the mode to PULL_FROM_START
                // once the end is reached.
                setPullToRefreshMode(PullToRefreshBase.Mode.BOTH)
                // Start from a new empty list once the response arrives, because updateLiveList
                // appends each page to datas.
                isRefreshFromStart = true
                mViewModel.loadLiveList(userId)
            }

            override fun onRefreshFromEnd(refreshView: PullToRefreshBase<RecyclerView?>?) {
                isRefreshFromStart = false
                // Without the cursor this would refetch the first page and append duplicates.
                mViewModel.loadLiveList(userId, mApt)
            }
        })
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_live_streaming
    }

    fun loadDataNotFirst() {
        // NON_FIRST_LOADING, from isFirstLoading = false, defers the first refresh until this call. The
        // state is reset at once, so this happens only once.
        if (isFirsLoading === LoadingEnum.NON_FIRST_LOADING) {
            isFirsLoading = LoadingEnum.DEFAULT_LOADING
            listView.isRefreshing = true
        }
        // A tab click scrolls to the top, allows only pull-from-start and starts a refresh 200 ms
        // later; the flag is consumed so it runs once per click.
        if (isClickTab) {
            isClickTab = false
            if (this::listView.isInitialized) {
                listView.onRefreshComplete()
                listView.refreshableView.smoothScrollToPosition(0)
                setPullToRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START)
                listView.postDelayed({ listView.startRefreshing() }, 200L)
            }
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        this.getContext()?.also {
            // The item click navigates only when the host is UserHomePageActivity; in any other
            // host it does nothing.
            mLiveStreamingAdapter = LiveStreamingAdapter(it) { liveId ->
                if (this.getActivity() is UserHomePageActivity) {
                    (this.getActivity() as UserHomePageActivity).gotoLiveInfo(liveId = liveId)
                }
            }

            listView.refreshableView.adapter = mLiveStreamingAdapter
        }
        // Runs after the adapter is created, because updateLiveList writes to
        // mLiveStreamingAdapter.
        initViewModel()
        if (isFirsLoading === LoadingEnum.FIRST_LOADING) {
            isFirsLoading = LoadingEnum.DEFAULT_LOADING
            listView.isRefreshing = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            // The string template turns a missing "param1" into the text "null" rather than
            // leaving userId uninitialized.
            userId = "${getString("param1")}"
            val isLoading = getBoolean("param2")
            isFirsLoading = if (isLoading) {
                LoadingEnum.FIRST_LOADING
            } else {
                LoadingEnum.NON_FIRST_LOADING
            }
        }

    }

    override fun repeatedRequestApi() {
        setPullToRefreshMode(PullToRefreshBase.Mode.BOTH)
        // Retry from the no-network layout: it starts over at the first page with no cursor, so
        // datas starts empty.
        datas = ArrayList()
        mViewModel.loadLiveList(userId)
    }

    fun setCanPullRefreshFromEnd(canPullLoadMore: Boolean) {
        if (this::listView.isInitialized) {
            listView.setCanPullToRefreshFromEnd(canPullLoadMore)
        }
    }

    fun setCanPullRefreshFromStart(canPullRefresh: Boolean) {
        if (this::listView.isInitialized) {
            listView.setCanPullToRefreshFromStart(canPullRefresh)
        }
    }

    fun setClickTabValue(isClickTab: Boolean = true) {
        this.isClickTab = isClickTab
    }

    override fun updateLiveList(total: Int, list: List<UserLiveInfo>) {
        isLoadData = true
        if (isRefreshFromStart) {
            isRefreshFromStart = false
            datas = ArrayList()
        }
        listView.onRefreshComplete()
        hintNotNetWorkLayout()
        showContentLayout()
        // Four cases: a non-empty page is appended; an empty page with total > 0 means the end, so
        // the footer shows; total 0 with no data shows the blank layout; total 0 with earlier data
        // keeps the list.
        if (total > 0) {
            if (listView.visibility == View.GONE) {
                listView.visibility = View.VISIBLE
            }
            if (!list.isEmpty()) {
                datas.addAll(list)
                // For example, a page whose last item has apt "x" makes the next load-more send
                // "x".
                mApt = datas.last().apt
                mLiveStreamingAdapter.setData(datas)
                mLiveStreamingAdapter.isShowFooter = false
            } else {
                // Disables pull-from-end until a refresh from start sets BOTH again.
                listView.mode = PullToRefreshBase.Mode.PULL_FROM_START
                mLiveStreamingAdapter.isShowFooter = true
            }
        } else {//无数据时页面需要展示空状态
            if (datas.size == 0) {
                listView.visibility = View.GONE
                mLiveStreamingAdapter.isShowFooter = false
                showBlankLayout()
            } else {
                listView.visibility = View.VISIBLE
                // Stops further load-more while keeping the items already loaded.
                listView.mode = PullToRefreshBase.Mode.PULL_FROM_START
                mLiveStreamingAdapter.setData(datas)
                mLiveStreamingAdapter.isShowFooter = false
            }

        }
    }
}
