/*
 * Shows one user's programs in a pull-to-refresh list that loads page by page, using the last
 * item's apt as the cursor for the next page. newInstance stores the user id and a first-load flag
 * in the arguments, and onCreate reads them back. initViews sets up the list and its refresh
 * listener, then onActivityCreated attaches the adapter, wires the view model and may start the
 * first refresh. Results come back through updateProgramList, and failures come back through the
 * error LiveData. A host can hold back the first load and start it later with loadDataNotFirst.
 */
package com.dalravik.tingting.ui.fragment

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.View
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.DroductionDetailsInfo
import com.dalravik.tingting.bean.ProgramDoductionInfo
import com.dalravik.tingting.ui.activity.ProgramDetailsActivity
import com.dalravik.tingting.ui.adapter.BroadcastProgramAdapter
import com.dalravik.tingting.ui.view.ProgramListPtrRecyclerView
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshBase
import com.dalravik.tingting.viewmodel.BroadcastingProgramViewModel
import com.tt.base.utils.ToastUtils
import com.tt.common.net.api.ApiUrls

class BroadcastingProgramFragment : NetWorkOrBlankBaseFragment(), ProgramListCallback {


    private lateinit var mViewModel: BroadcastingProgramViewModel
    private lateinit var mProgramAdapter: BroadcastProgramAdapter
    private lateinit var listView: ProgramListPtrRecyclerView
    /**
     * Holds every page received since the last pull-down or retry; both replace it with a new
     * empty list before reloading from the start.
     */
    private var datas = mutableListOf<DroductionDetailsInfo>()
    // 上拉加载更多时传入的APT
    private var mApt = ""
    // 播客断UID
    private lateinit var userId: String
    /**
     * FIRST_LOADING means onActivityCreated starts the refresh, NON_FIRST_LOADING waits for
     * loadDataNotFirst, and DEFAULT_LOADING means nothing is pending.
     */
    private var isFirsLoading = LoadingEnum.DEFAULT_LOADING
    /**
     * Set by the host through setClickTabValue and used once by the next loadDataNotFirst call.
     */
    private var isClickTab = false
    /**
     * Becomes true after the first successful update, so later gallery errors show a toast instead
     * of replacing the content with the no-network layout.
     */
    private var isLoadData = false


    companion object {
        @JvmStatic
        fun newInstance(userId: String, isFirstLoading: Boolean = true) =
                BroadcastingProgramFragment().apply {
                    arguments = Bundle().apply {
                        // These keys must match the ones read in onCreate.
                        putString("param1", userId)
                        putBoolean("param2", isFirstLoading)
                    }
                }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_broadcasting_program
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // The string template turns a missing id into the text "null" instead of a null value.
            userId = "${it.getString("param1")}"
            isFirsLoading = if (it.getBoolean("param2")) LoadingEnum.FIRST_LOADING else LoadingEnum.NON_FIRST_LOADING
        }
    }

    private fun initViewModel() {

        val model = obtainViewModel(BroadcastingProgramViewModel::class.java).apply {
            setSelectedId(userId)
            setProgramListListener(this@BroadcastingProgramFragment)
            // Only errors from galleryUrl change the layout, but every error stops the refresh
            // indicator.
            getErrorLiveData().observe(this@BroadcastingProgramFragment, Observer { error ->
                error?.run {
                    if (url == ApiUrls.galleryUrl) {
                        if (isLoadData) {
                            ToastUtils.showErrorCodeToast(errorInfo.message, errorInfo.code)
                        } else {
                            showNotNetWorkLayout(errorInfo.code)
                        }
                    }
                    listView.onRefreshComplete()
                }
            })
            getUserProductionLiveData().observe(this@BroadcastingProgramFragment, userProductionObserver)
        }
        mViewModel = model

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        context?.let {
            mProgramAdapter = BroadcastProgramAdapter { id ->
                startActivity(Intent(activity, ProgramDetailsActivity::class.java)
                        .putExtra("ALBUM_CLASS_ID_KEY", id))
            }


            listView.refreshableView.adapter = mProgramAdapter
        }
        // Runs after the adapter is created because updateProgramList writes to mProgramAdapter.
        initViewModel()
        if (isFirsLoading == LoadingEnum.FIRST_LOADING) {
            isFirsLoading = LoadingEnum.DEFAULT_LOADING
            // Reset before refreshing so that a later loadDataNotFirst call does not start a
            // second first load.
            listView.setRefreshing(true)
        }
    }

    override fun initViews(rootView: View) {
        listView = rootView.findViewById(R.id.fragment_broadcast_program_list_ptr_recycler_view)
        listView.setScrollingWhileRefreshingEnabled(true) // 上托下拉时是否可以滚动
        listView.refreshableView.layoutManager = LinearLayoutManager(activity)
        // 去掉刷新动画
        (listView.refreshableView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        (listView.refreshableView.itemAnimator as SimpleItemAnimator).changeDuration = 0
        listView.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                // Restores pull-up, because updateProgramList limits the mode to PULL_FROM_START
                // once the last page has arrived.
                setPullToRefreshMode(PullToRefreshBase.Mode.BOTH)
                // 清空列表数据
                datas = mutableListOf()
                mViewModel.loadUserPrograms(userId)
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                // Asks for the page after the item whose apt was stored last.
                mViewModel.loadUserPrograms(userId, mApt)
            }

        })
    }

    fun setCanPullRefreshFromEnd(value: Boolean) {
        if (::listView.isInitialized)
            listView.setCanPullToRefreshFromEnd(value)
    }

    fun setCanPullRefreshFromStart(value: Boolean) {
        if (::listView.isInitialized)
            listView.setCanPullToRefreshFromStart(value)
    }

    fun setClickTabValue(isClick: Boolean = true) {
        isClickTab = isClick
    }

    fun loadDataNotFirst() {

        // Starts a load that was held back; if the views or the view model are not ready yet, it
        // switches to FIRST_LOADING so onActivityCreated does the load instead.
        if (isFirsLoading == LoadingEnum.NON_FIRST_LOADING) {
            if (::listView.isInitialized && ::mViewModel.isInitialized) {
                isFirsLoading = LoadingEnum.DEFAULT_LOADING
                listView.setRefreshing(true)
            } else {
                // Called before onActivityCreated: the first load runs there instead.
                isFirsLoading = LoadingEnum.FIRST_LOADING
            }
        }

        // On a tab click it stops any running refresh, scrolls to the top, allows only pull-down
        // and starts a refresh after 200 ms, which reloads from the first page.
        if (isClickTab) {
            isClickTab = false
            if (::listView.isInitialized) {
                listView.run {
                    onRefreshComplete()
                    refreshableView.smoothScrollToPosition(0)
                    setPullToRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START)
                    postDelayed({
                        setRefreshing()
                    }, 200)
                }
            }
        }
    }

    private fun setPullToRefreshMode(mode: PullToRefreshBase.Mode) {
        if (::listView.isInitialized)
            listView.mode = mode
    }

    override fun updateProgramList(programInfo: ProgramDoductionInfo) {
        isLoadData = true
        listView.onRefreshComplete()
        hintNotNetWorkLayout()
        showContentLayout()
        var list: List<DroductionDetailsInfo>?
        mProgramAdapter.setProgramCount(programInfo.num)
        // For example, if the first page brings 10 items, the 10th item's apt is stored; if a
        // pull-up then returns num > 0 with an empty list, the footer is shown and pull-up is
        // turned off.
        if (programInfo.num > 0) {
            if (listView.visibility == View.GONE) {
                listView.visibility = View.VISIBLE
            }
            list = programInfo.list

            if (list.isNotEmpty()) {
                datas.addAll(list)
                mApt = datas[datas.size - 1].apt
                mProgramAdapter.setData(datas)
                mProgramAdapter.isShowFooter = false
            } else {
                listView.mode = PullToRefreshBase.Mode.PULL_FROM_START
                mProgramAdapter.isShowFooter = true
            }

        } else {
            // When num is not positive, an empty datas shows the blank layout; otherwise the pages
            // already loaded stay visible and pull-up is turned off.
            if (datas.size == 0) {
                listView.visibility = View.GONE
                mProgramAdapter.isShowFooter = false
                showBlankLayout()
            } else {
                listView.visibility = View.VISIBLE
                listView.mode = PullToRefreshBase.Mode.PULL_FROM_START
                mProgramAdapter.setData(datas)
                mProgramAdapter.isShowFooter = false
            }

        }
    }

    /**
     * Retry from the base class, which works the same way as a pull-down: it resets the mode,
     * clears the data and reloads from the first page.
     */
    override fun repeatedRequestApi() {
        setPullToRefreshMode(PullToRefreshBase.Mode.BOTH)
        // 清空列表数据
        datas = mutableListOf()
        mViewModel.loadUserPrograms(userId)
    }
}
