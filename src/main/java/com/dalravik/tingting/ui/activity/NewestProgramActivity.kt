/*
 * Shows a paged list of the newest programs and loads one more page each time the user pulls up
 * from the end of the list. Loading goes through the view model's loadNextPage, and the results
 * come back through the PageRequestListener callbacks. reqSuc fills the adapter, failFun only ends
 * the loading state, and pageStatsFun switches to the empty view or ends paging. When there is no
 * connection, a no-network view is laid over the root, and a handler message retries the load. The
 * scroll listener turns off pull-up loading once if the first page already fits on the screen.
 */
package com.dalravik.tingting.ui.activity

import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.dalravik.tingting.R
import com.dalravik.tingting.ui.adapter.AlluseProgramAdapter
import com.dalravik.tingting.ui.view.NotNetViewHelper
import com.dalravik.tingting.ui.view.ProgramListPtrRecyclerView
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshBase
import com.dalravik.tingting.viewmodel.NewestProgramViewModel
import com.dalravik.tingting.viewmodel.PageRequestListener
import com.tt.base.ui.activity.BaseOtherActivity

/** 最新节目列表 */
class NewestProgramActivity : BaseOtherActivity(),PageRequestListener{

    /**
     * The fit-on-screen check runs only on the first onScrolled callback. This flag is cleared
     * right after that callback, so later scrolls and later pages never run the check again.
     */
    private var isFirstScroll = true

    private val scrollListener = object : RecyclerView.OnScrollListener(){

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val layoutManager = recyclerView.layoutManager
            if (layoutManager is LinearLayoutManager) {
                layoutManager.findLastVisibleItemPosition()
                // This is the first visible position. For example, with 8 programs, 8 attached
                // children and position 0 at the top, the whole list is on screen, so pull-up is
                // disabled.
                val lastVisibleItem = layoutManager.findFirstVisibleItemPosition()
                val visibleItemCount = layoutManager.childCount
                // When the whole list fits on the first screen, disable pull-up loading and hide the footer
                if (isFirstScroll && lastVisibleItem == 0 && viewModel.programList.size == visibleItemCount) {
                    listView.mode = PullToRefreshBase.Mode.DISABLED
                    val adapter = (listView.refreshableView as RecyclerView).adapter as AlluseProgramAdapter
                    adapter.isShowFooter = false
                    adapter.notifyDataSetChanged()
                }
                isFirstScroll = false
            }
        }
    }

    private lateinit var viewModel: NewestProgramViewModel

    private lateinit var notDataView : RelativeLayout
    private lateinit var listView : ProgramListPtrRecyclerView
    private lateinit var rootView : FrameLayout

    /**
     * This view is created the first time a load finds no connection, and it stays in rootView
     * after that. Being non-null therefore means the no-network view has been shown at least once,
     * and the retry message depends on that.
     */
    private var netView: View? = null

    /**
     * This is a debounce flag. While it is true, retry messages are ignored, and a delayed post
     * clears it after 500 ms.
     */
    private var isClick = false

    private lateinit var backText : String

    override fun onCustomClick(v: View?) {
    }

    override fun handleCreate() {
        // This must run before setLeftView2Content, because backText is lateinit and is only set
        // here.
        getIntentFun()
        setCenterViewContent(R.string.newest_program)
        setLeftView2Visibility(View.VISIBLE)
        setLeftView2Content(backText)
        viewModel = obtainViewModel(NewestProgramViewModel::class.java)
        // The callback and observers are registered before the first getProgramData call, so the
        // first response has somewhere to go.
        initViewModel()
        notDataView = findViewById(R.id.rl_not_data_layout)
        listView = findViewById(R.id.newest_program_list)
        rootView = findViewById(R.id.newest_program_root)
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        listView.refreshableView.adapter = AlluseProgramAdapter(this)
        listView.refreshableView.layoutManager = LinearLayoutManager(this)
        // Only pulling up from the end triggers a load. The pull-down handler below is empty.
        listView.mode = PullToRefreshBase.Mode.PULL_FROM_END
        setListViewRefeshListener()
        listView.refreshableView.addOnScrollListener(scrollListener)
        // The initial load passes false to isNetConnected, while the pull-up and retry paths pass
        // true.
        getProgramData(false)
    }

    /**
     * The flag is ignored. The adapter is handed the view model's current programList and fully
     * redrawn, so the whole list is replaced each time rather than appended.
     */
    override fun reqSuc(flag: String) {
        listView.onRefreshComplete()
        dismissDlg()
        val adapter = (listView.refreshableView as RecyclerView).adapter as AlluseProgramAdapter
        adapter.setData(viewModel.programList)
        adapter.notifyDataSetChanged()
    }

    /**
     * Only the refresh indicator and the progress dialog are cleared. The list keeps whatever it
     * showed before.
     */
    override fun failFun(flag: Int) {
        listView.onRefreshComplete()
        dismissDlg()
    }

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_newest_program, null)
    }

    /**
     * Flag 0 swaps the list for the no-data layout. Flag 1 shows the adapter footer and disables
     * pull-up, so no further pages are requested. Any other flag only ends the loading state.
     */
    override fun pageStatsFun(flag: Int) {
        listView.onRefreshComplete()
        dismissDlg()
        when (flag){
            0 -> {
                notDataView.visibility = View.VISIBLE
                listView.visibility = View.GONE
            }
            1 -> {
                val adapter = (listView.refreshableView as RecyclerView).adapter as AlluseProgramAdapter
                adapter.isShowFooter = true
                adapter.notifyDataSetChanged()
                listView.mode = PullToRefreshBase.Mode.DISABLED
            }
        }
    }

    override fun processMessage(msg: Message?) {
        super.processMessage(msg)
        // A second message with this what code inside the 500 ms window returns early, so repeated
        // taps start only one load.
        if (msg?.what == 139777) {
            if (isClick) {
                return
            }
            else {
                isClick = true
                basicHandler.postDelayed({
                    isClick = false
                }, 500)
                // The retry only loads once the no-network view exists. Before that, the message
                // still sets the debounce flag.
                if(null != netView)
                    getProgramData(true)
            }
        }
    }

    /**
     * The first call builds the view and adds it at full size over rootView. Later calls only show
     * it again and stop its rotate animation after 1000 ms.
     */
    private fun addNoNetView() {
        if (null == netView) {
            netView = NotNetViewHelper.createView(this, basicHandler)
            rootView.addView(netView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        } else {
            netView?.visibility = View.VISIBLE
            basicHandler.postDelayed({
                NotNetViewHelper.stopRotateAnimation()
            }, 1000)
        }
    }

    private fun getIntentFun() {
        // A missing or empty extra falls back to R.string.back as the back label.
        backText = intent.getStringExtra("key:album_and_program_list_back_text") ?: ""
        if(TextUtils.isEmpty(backText)) {
            backText = getString(R.string.back)
        }
    }

    private fun getProgramData(isNet: Boolean) {
        if(isNetConnected(isNet)) {
            // Hiding the no-network view before loading clears an earlier offline state. The ?.
            // call does nothing if that view was never created.
            netView?.visibility = View.GONE
            getNewestData()
        }
        else{
            addNoNetView()
        }
    }

    private fun getNewestData() {
        showProgressDlg()
        // Nothing is returned here. The outcome arrives later through reqSuc, failFun or
        // pageStatsFun, and each of these dismisses the dialog shown just above.
        viewModel.loadNextPage()
    }

    private fun initViewModel() {
        viewModel.setCallBack(this)
        viewModel.getErrorLiveData().observe(this, viewModel.errorObserver)
        viewModel.getDataLiveData().observe(this, viewModel.dataObserver)
    }

    private fun setListViewRefeshListener() {
        listView.setOnRefreshListener( object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullUpToRefresh(base: PullToRefreshBase<RecyclerView>?) {
                    getProgramData(true)
            }

            override fun onPullDownToRefresh(base: PullToRefreshBase<RecyclerView>?) {
            }
        })
    }
}
